/*
 * Keeps the full list of bar users and shows a filtered copy. setUsers replaces the full list and
 * setGender changes the gender filter; both then display the result of filter(). search only
 * records the keyword and returns the matches without displaying them, yet the stored keyword also
 * applies to every later setUsers and setGender call.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.YebaUser;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 酒吧里的人（旧接口 YebaUser），可按性别和昵称/ID筛选
 */
public class BarPersonAdapter extends BGARecyclerViewAdapter<YebaUser> {
    private Context context;
    private int gender;
    private String keyword;
    /**
     * Unfiltered source read by filter(); only setUsers replaces its contents.
     */
    private final List<YebaUser> allUsers = new ArrayList<>();

    public BarPersonAdapter(RecyclerView recyclerView, int itemLayoutId, Context context) {
        super(recyclerView, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, YebaUser item) {
        ImageView imageView = helper.getImageView(R.id.iv_avatar);
        ImageLoader.loadCircle(context, item.getThumAvatar(), imageView, R.drawable.nopic_circle);
        TextView textView = helper.getTextView(R.id.tv_grid_name);
        textView.setText(item.getUserName());
        // Names of users whose gender is not "1" are drawn selected, which includes users with no
        // gender value.
        textView.setSelected(!"1".equals(item.getGender()));
    }

    //初始化全部用户，按当前条件筛选后显示
    public void setUsers(List<YebaUser> users) {
        allUsers.clear();
        if (users != null) {
            allUsers.addAll(users);
        }
        setDatas(filter());
    }

    //按性别筛选，0为全部
    public void setGender(int gender) {
        this.gender = gender;
        setDatas(filter());
    }

    //按昵称或ID筛选，返回筛选结果（不改变当前显示）
    public List<YebaUser> search(String keyword) {
        this.keyword = keyword;
        return filter();
    }

    private List<YebaUser> filter() {
        List<YebaUser> userList = new ArrayList<>();
        for (YebaUser user : allUsers) {
            // Gender 0 lets everyone through; otherwise the number is compared as text, so gender
            // 2 keeps only users whose gender is "2".
            if (gender != 0 && !String.valueOf(gender).equals(user.getGender())) {
                continue;
            }
            // A null or empty keyword skips this test. Otherwise a user is kept if the name or the
            // ID contains the keyword, e.g. keyword "12" keeps ID "5123".
            if (!TextUtils.isEmpty(keyword) && !contains(user.getUserName(), keyword) && !contains(user.getUserID(), keyword)) {
                continue;
            }
            userList.add(user);
        }
        return userList;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
