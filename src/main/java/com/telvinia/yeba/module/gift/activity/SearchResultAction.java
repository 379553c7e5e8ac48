/*
 * Shows a search result by putting the given users straight into the adapter's displayed data; the
 * adapter's full user list is not replaced.
 */
package com.telvinia.yeba.module.gift.activity;

import com.obdanex.yebabase.bean.gsonbean.YebaUser;

import java.util.List;

import rx.functions.Action1;

/**
 * 显示搜索结果
 */
class SearchResultAction implements Action1<List<YebaUser>> {
    private final SendGiftActivity activity;

    SearchResultAction(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<YebaUser> users) {
        activity.userAdapter.setDatas(users);
    }
}
