/*
 * Centered dialog that turns a Back key press into a confirm callback with an empty string, then
 * dismisses itself.
 */
package com.telvinia.yeba.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.telvinia.yeba.R;

public class BackKeyDialog extends BaseRedPacketDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_center;
    }

    @Override
    protected void initViews(View view) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Without a listener this stays false, so the dialog's default Back handling runs;
                // with one, the key is consumed after onConfirm and dismiss.
                boolean intercept = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onConfirm("");
                        dismiss();
                        intercept = true;
                    }
                }
                return intercept;
            }
        });
    }

}
