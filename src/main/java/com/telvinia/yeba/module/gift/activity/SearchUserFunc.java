/*
 * Looks up a keyword through the activity's user adapter and returns the matching users; its list
 * output is the type SearchResultAction displays.
 */
package com.telvinia.yeba.module.gift.activity;

import com.obdanex.yebabase.bean.gsonbean.YebaUser;

import java.util.List;

import rx.functions.Func1;

/**
 * 按昵称或ID在酒吧里的人中搜索
 */
class SearchUserFunc implements Func1<String, List<YebaUser>> {
    private final SendGiftActivity activity;

    SearchUserFunc(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<YebaUser> call(String keyword) {
        return activity.userAdapter.search(keyword);
    }
}
