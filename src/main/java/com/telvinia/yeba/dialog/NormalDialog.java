/*
 * A two-button confirmation dialog: cancel closes it, and confirm closes it and calls the
 * inherited listener with an empty string. It also fills the inherited message text and top icon
 * from the title and iconResId held by BaseBottomDialog.
 */
package com.telvinia.yeba.dialog;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;

import com.telvinia.yeba.R;

public class NormalDialog extends BaseBottomDialog {

    private Button cancelButton;
    private Button confirmButton;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_normal;
    }

    @Override
    protected void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        confirmButton = (Button) view.findViewById(R.id.bt_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and dismissed again after it
                // when a listener is set.
                dismiss();
                if (listener != null) {
                    listener.onSelect("");
                    dismiss();
                }

            }
        });
        // fab, messageView, title and iconResId are inherited, so the title and icon must be set
        // before the views are built.
        fab = (FloatingActionButton) view.findViewById(R.id.fa_top);
        messageView.setText(title);
        fab.setImageResource(iconResId);
    }
}
