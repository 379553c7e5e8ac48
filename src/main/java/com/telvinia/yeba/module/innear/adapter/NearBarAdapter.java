/*
 * Shows nearby users as an avatar and name grid, filtered by gender and a search keyword. setUsers
 * keeps a master copy, allUsers, and the filters always rebuild from that copy. filterByGender
 * stores the gender, applies both filters and displays the result. filterByKeyword stores the
 * keyword and returns the filtered list without displaying it. Because both filters share the
 * stored gender and keyword fields, each one applies the other's last value.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class NearBarAdapter extends BGARecyclerViewAdapter<User> {
    private Context context;
    /**
     * 0 means any gender; other values are compared against User.getGender exactly.
     */
    private int gender;
    /**
     * Empty or null means no keyword filter. A match is a case-sensitive substring of the nickname
     * or the id, so "12" keeps a user with id "3125".
     */
    private String keyword;
    private List<User> allUsers = new ArrayList<>();

    public NearBarAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.item_bar_near);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, User item) {
        ImageView imageView = helper.getImageView(R.id.iv_avatar);
        ImageLoader.loadCircle(context, item.getThumAvatar(), imageView, R.drawable.nopic_circle);
        TextView textView = helper.getTextView(R.id.tv_grid_name);
        textView.setText(item.getNickname());
        textView.setSelected(item.getBooleanGender());
    }

    //筛选
    public void filterByGender(int gender) {
        this.gender = gender;
        List<User> userList = new ArrayList<>();
        if (allUsers != null) {
            for (User user : allUsers) {
                if (gender == 0 || user.getGender() == gender) {
                    if (!TextUtils.isEmpty(keyword) && (!user.getNickname().contains(keyword) && !user.getId().contains(keyword))) {
                        continue;
                    }
                    userList.add(user);
                }
            }
            setDatas(userList);
        }
    }

    //筛选
    public List<User> filterByKeyword(String keyword) {
        this.keyword = keyword;
        List<User> userList = new ArrayList<>();
        if (allUsers == null) {
            userList = null;
        } else {
            for (User user : allUsers) {
                if (gender == 0 || user.getGender() == gender) {
                    if (!TextUtils.isEmpty(this.keyword) && (!user.getNickname().contains(this.keyword) && !user.getId().contains(this.keyword))) {
                        continue;
                    }
                    userList.add(user);
                }
            }
        }
        return userList;
    }

    //初始化
    public void setUsers(List<User> users) {
        // Copies the given list, so later changes to the caller's list do not affect the master
        // copy. The gender filter is reset to 0, but the stored keyword still applies.
        allUsers.clear();
        allUsers.addAll(users);
        filterByGender(0);
    }
}
