/*
 * Fills nearby-user rows in a CellItemView with the avatar, sex text built from gender and
 * birthday, the nickname, the distance and a relative last-active time. The row layout comes from
 * the caller and must contain cellItemView. A BaseFooterAdapter footer follows the rows.
 */
package com.telvinia.yeba.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class NearUserAdapter extends BaseFooterAdapter<MetaData<User, DoubleResult>> {

    private Activity activity;

    public NearUserAdapter(RecyclerView recyclerView, int layoutRes, Activity activity) {
        super(recyclerView, layoutRes);
        this.activity = activity;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, MetaData<User, DoubleResult> item) {
        // last_actively_at is parsed to a date and then turned into elapsed-time text. getMeta()
        // must be non-null for the distance.
        User user = item.getData();
        ((CellItemView)helper.getView(R.id.cellItemView))
                .loadAvatar(activity, user.getThumAvatar()).setSexWithText(user.getGender(), user.getBirthday())
                .setDesc(user.getNickname()).setDistance(StringUtils.formatDistance(item.getMeta().getDistance()))
                .setDate(DateUtils2.timeAgoFromDate(DateUtils2.parseDateTime(user.getLast_actively_at())));
    }
}
