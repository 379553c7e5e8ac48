/*
 * Click handler that empties the edit text held by the given EtDeleteImageView, and does nothing
 * when that reference is null.
 */
package com.telvinia.yeba.customView;

import android.view.View;

/**
 * 点击清除按钮时清空输入框
 */
class ClearClickListener implements View.OnClickListener {

    private final EtDeleteImageView deleteView;

    ClearClickListener(EtDeleteImageView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void onClick(View v) {
        if (deleteView.editText != null) {
            // Clearing goes through setText, so the field's text watchers are notified as for any
            // other edit.
            deleteView.editText.setText("");
        }
    }
}
