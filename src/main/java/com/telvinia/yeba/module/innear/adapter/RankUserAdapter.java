/*
 * Fills a ranking list whose header shows the top three users and whose body rows show the rest,
 * labeling amounts by the ranking type chosen in the constructor. The caller passes the full list
 * to setUsers for the header, while body rows come from the adapter's own data. Clicking a header
 * card or a row avatar opens that user's page. The three top users are stored in fields while the
 * header binds, so onClick can map a card's view id back to its user.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.bean.gsonbean.LevelInfo;
import com.obdanex.yebabase.bean.gsonbean.RankUser;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.NumberUtils;
import com.obdanex.yebabase.view.CellItemView;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class RankUserAdapter extends BaseHeaderAdapter implements View.OnClickListener, BGAOnItemChildClickListener {

    private Activity activity;
    private List<RankUser> users;
    private String label;
    /**
     * Set when the header binds; a place the list does not reach leaves its field null, and
     * onClick then does nothing.
     */
    RankUser firstUser;
    RankUser secondUser;
    RankUser thirdUser;

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {
        RankUser rankUser = (RankUser) item;
        // The item is cast because BaseHeaderAdapter hands over untyped objects.
        convertTopThree(helper, position, rankUser);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object headItem) {
        RankUser user = (RankUser) headItem;
        convertRankItem(helper, position, user);
    }

    public RankUserAdapter(RecyclerView recyclerView, Activity activity, String type) {
        // item_rank is the row layout and item_rank_head the header layout.
        super(recyclerView, R.layout.item_rank, R.layout.item_rank_head);
        this.activity = activity;
        setOnItemChildClickListener(this);
        // Maps the four ranking type keys used by RankPagerAdapter to the amount label; any other
        // key gets the same label as the red packet type.
        switch (type) {
            case "土豪":
                label = activity.getString(R.string.consumed_yb);
                break;
            case "人气":
                label = activity.getString(R.string.reveiver_gift);
                break;
            case "红包":
                label = activity.getString(R.string.has_send_rp);
                break;
            case "霸屏":
                label = activity.getString(R.string.consumed_occupy);
                break;
            default:
                label = activity.getString(R.string.has_send_rp);
                break;
        }
    }

    protected void convertRankItem(BGAViewHolderHelper helper, int position, RankUser item) {
        CellItemView cellItemView = helper.getView(R.id.cellItemView);
        // Position 0 is the header, so body position 1 shows NO.4, the place after the three
        // header cards.
        cellItemView.setLeftText("NO." + (position + 3))
                .setDesc(item.getNickname())
                .setNumber("¥" + NumberUtils.formatNumber(item.getMeta().getAmount()))
                .loadAvatar(activity, item.getThumAvatar())
                .setAvatarBackground(activity, R.color.white)
                .setSexSelected(item.getGender())
                .setRankType(label);
        showLevel(cellItemView, item.getLevel());
    }

    protected void convertTopThree(BGAViewHolderHelper helper, int position, RankUser item) {
        // Returns before touching any card, so the header views keep whatever they showed before.
        if (users == null) {
            return;
        }
        int size = users.size();
        CellItemView firstItem = helper.getView(R.id.cellItemView1);
        CellItemView secondItem = helper.getView(R.id.cellItemView2);
        CellItemView thirdItem = helper.getView(R.id.cellItemView3);
        // All three cards are hidden first so a short list leaves the unfilled cards hidden; with
        // two users only the third card stays gone.
        firstItem.setVisibility(View.GONE);
        secondItem.setVisibility(View.GONE);
        thirdItem.setVisibility(View.GONE);

        if (size >= 1) {
            firstUser = users.get(0);
            String str = label + " ¥" + NumberUtils.formatNumber(firstUser.getMeta().getAmount());
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_red));
            // Only the amount part, from the end of the label to the end of the string, is red.
            // For a 4-character label the span starts at index 4 and covers the space, the ¥ sign
            // and the digits.
            spannableString.setSpan(span, label.length(), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            firstItem.setDesc(firstUser.getNickname())
                    .loadAvatar(activity, firstUser.getThumAvatar())
                    .setAvatarBackground(activity, R.color.rank1)
                    .setSexSelected(firstUser.getGender())
                    .setNumberSpannable(spannableString)
                    .setVisibility(View.VISIBLE);
            showLevel(firstItem, firstUser.getLevel());
        }
        if (size >= 2) {
            secondUser = users.get(1);
            secondItem.setLeftImage(R.drawable.ic_rank2_left)
                    .setHeadImage(R.drawable.ic_rank2_head)
                    .setFootImage(R.drawable.ic_rank2_foot)
                    .setAvatarBackground(activity, R.color.rank2)
                    .setDesc(secondUser.getNickname())
                    .setNumber("¥" + NumberUtils.formatNumber(secondUser.getMeta().getAmount()))
                    .loadAvatar(activity, secondUser.getThumAvatar())
                    .setSexSelected(secondUser.getGender())
                    .setRankType(label)
                    .setVisibility(View.VISIBLE);
            showLevel(secondItem, secondUser.getLevel());
        }
        if (size >= 3) {
            thirdUser = users.get(2);
            thirdItem.setLeftImage(R.drawable.ic_rank3_left)
                    .setHeadImage(R.drawable.ic_rank3_head)
                    .setFootImage(R.drawable.ic_rank3_foot)
                    .setAvatarBackground(activity, R.color.rank3)
                    .setDesc(thirdUser.getNickname())
                    .setNumber("¥" + NumberUtils.formatNumber(thirdUser.getMeta().getAmount()))
                    .loadAvatar(activity, thirdUser.getThumAvatar())
                    .setSexSelected(thirdUser.getGender())
                    .setRankType(label)
                    .setVisibility(View.VISIBLE);
            showLevel(thirdItem, thirdUser.getLevel());
        }
        // Listeners are attached on every bind; cards left GONE cannot receive clicks.
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
    }

    private void showLevel(CellItemView itemView, LevelInfo level) {
        // A missing level hides the badge; otherwise the global bar setting decides.
        if (level == null){
            itemView.hideLevel();
            return;
        }
        if(AppGlobals.barInfo.isShowLevel()){
            itemView.setLevel(level.getLevel_img(), level.getTitle(), level.getTitle_color_in(), level.getTitle_color_out());
        }else {
            itemView.hideLevel();
        }
    }

    public void setUsers(List<RankUser> users) {
        this.users = users;
    }

    // Registers the avatar view for child clicks
    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        holder.setItemChildClickListener(R.id.iv_avatar);
    }

    @Override
    public void onClick(View v) {
        RankUser user = null;
        switch (v.getId()) {
            case R.id.cellItemView1:
                user = firstUser;
                break;
            case R.id.cellItemView2:
                user = secondUser;
                break;
            case R.id.cellItemView3:
                user = thirdUser;
                break;
        }
        // A card with no user behind it, or an unknown view id, leads to no navigation.
        if (user != null) {
            UserActivity.start(activity, user.getId(), user.getThumAvatar(), user.getNickname(), v);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // position 0 is the top-three header
        RankUser user = (RankUser) getData().get(position - 1);
        UserActivity.start(activity, user.getId(), user.getThumAvatar(), user.getNickname(), childView);
    }
}
