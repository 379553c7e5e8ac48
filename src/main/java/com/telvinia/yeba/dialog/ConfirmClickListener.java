/*
 * Confirm-button handler for tip dialogs: it closes the given TipFragmentDialog, then runs that
 * dialog's callback if one is set.
 */
package com.telvinia.yeba.dialog;

import android.view.View;

/**
 * Description: 提示框的确定按钮，关闭提示框并回调
 */
class ConfirmClickListener implements View.OnClickListener {

    private final TipFragmentDialog dialog;

    ConfirmClickListener(TipFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onCallback();
        }
    }
}
