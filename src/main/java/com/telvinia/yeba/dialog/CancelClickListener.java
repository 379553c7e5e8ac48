/*
 * A click listener that dismisses the TipFragmentDialog it was built with, whatever view was
 * clicked.
 */
package com.telvinia.yeba.dialog;

import android.view.View;

/**
 * Description: 提示框的取消按钮，关闭提示框
 */
class CancelClickListener implements View.OnClickListener {

    private final TipFragmentDialog dialog;

    CancelClickListener(TipFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
