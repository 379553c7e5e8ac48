/*
 * Turns typed text into a search keyword by trimming surrounding whitespace; its String output is
 * the input type SearchUserFunc takes.
 */
package com.telvinia.yeba.module.gift.activity;

import rx.functions.Func1;

/**
 * 输入框的文字转为搜索关键字
 */
class SearchTextFunc implements Func1<CharSequence, String> {
    private final SendGiftActivity activity;

    SearchTextFunc(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call(CharSequence charSequence) {
        return charSequence.toString().trim();
    }
}
