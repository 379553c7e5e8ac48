/*
 * A confirmation dialog that back and touches outside cannot close. Confirm closes it and calls
 * the inherited listener with an empty string. Cancel closes it and calls the OnConfirmListener
 * set through setListener, also with an empty string.
 */
package com.telvinia.yeba.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telvinia.yeba.R;

public class SexDialog extends BaseBottomDialog {
    protected OnConfirmListener onSelectListener;

    private Button cancelButton;
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sex;
    }

    @Override
    protected void initViews(View view) {
        getDialog().setCanceledOnTouchOutside(false);

        //监听返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and does nothing, so only the buttons can close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        confirmButton = (Button) view.findViewById(R.id.bt_confirm);
        // setOnClickListener keeps one listener per view, so the cancel button ends up with the
        // handler set further down.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm uses the inherited listener, not onSelectListener.
                dismiss();
                if (listener != null) {
                    listener.onSelect("");
                    dismiss();
                }

            }
        });
        // Cancel closes the dialog. If an OnConfirmListener is set, it also calls onConfirm with
        // an empty string.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onConfirm("");
                    dismiss();
                }

            }
        });

    }

    public void setListener(OnConfirmListener listener) {
        this.onSelectListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }
}
