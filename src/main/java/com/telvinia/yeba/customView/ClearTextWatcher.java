/*
 * Text watcher that shows the given delete view while the watched text is non-empty. Otherwise it
 * hides the view with GONE, so the view takes no layout space.
 */
package com.telvinia.yeba.customView;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时显示清除按钮, 没有内容时隐藏
 */
class ClearTextWatcher implements TextWatcher {

    private final EtDeleteImageView deleteView;

    ClearTextWatcher(EtDeleteImageView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the final text matters, so the check runs after each change and the other two callbacks
     * stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        deleteView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
