/*
 * A single-line input dialog that opens the soft keyboard shortly after its views are built and
 * limits input to 30 characters. It offers two callbacks: a click listener that receives the text
 * when confirm is pressed, and an action listener for the keyboard's send action. Confirm
 * dismisses the dialog after notifying, whether or not a listener is set.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.InputHelper;

public class InputDialog extends BaseBottomDialog {
    protected EditText inputEdit;
    private OnInputActionListener actionListener;
    private String confirmText;
    private DialogListener.DialogClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_g_input;
    }

    @Override
    protected void initViews(View view) {
        inputEdit = (EditText) view.findViewById(R.id.et);
        // The keyboard is requested 400 ms later rather than during initViews.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 400);

        InputHelper.create().limitLength(inputEdit, 30);

        TextView confirmView = (TextView) view.findViewById(R.id.bt_confirm);
        // The button keeps its text from the layout unless setConfirmText was called before the
        // views were built.
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(inputEdit.getText().toString());
                }
                dismiss();
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is passed on. Returning false lets the default handling run
                // for every action, including send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (actionListener != null) {
                        actionListener.onEditorAction2(InputDialog.this, v, actionId, event);
                    }
                }
                return false;
            }
        });
    }

    public void setListener(OnInputActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Overload of setListener. Which field gets set depends on the type of the argument.
     */
    public void setListener(DialogListener.DialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置确定按钮的文字
     */
    public InputDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public interface OnInputActionListener {

        void onEditorAction2(BaseBottomDialog dialog, TextView v, int actionId, KeyEvent event);
    }
}
