/*
 * A text entry dialog with a clear icon and an optional length limit. The entered text goes to the
 * inherited listener when confirm or the Enter key is pressed. Options are set before showing:
 * setMaxLength drives both the hint and the limit, setInitialText refills the field each time the
 * dialog starts, and setAllowEmpty decides whether blank input may be submitted.
 */
package com.telvinia.yeba.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.ImeEditText;

public class TextInputDialog extends BaseBottomDialog implements View.OnClickListener {

    private ImeEditText inputEdit;
    private ImageView deleteIcon;
    private String initialText;
    private boolean allowEmpty;
    /**
     * Integer.MAX_VALUE stands for no limit, and in that case no length hint is shown.
     */
    private int maxLength = Integer.MAX_VALUE;

    @Override
    public void onStart() {
        super.onStart();
        // Applied again on every start, replacing whatever the field held.
        if (initialText != null)
            inputEdit.setText(initialText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_input;
    }

    @Override
    protected void initViews(View view) {
        // Asks for the soft keyboard to be shown whenever the window gets input focus.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        inputEdit = (ImeEditText) view.findViewById(R.id.et_input);
        if (maxLength != Integer.MAX_VALUE) {
            inputEdit.setHint(getString(R.string.input_max, maxLength));
        }
        InputHelper.create().bindClearButtonWithLimit(inputEdit, deleteIcon, maxLength);

        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);

        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits. The key-up and every other key are left to
                // the field.
                if ((keyCode != KeyEvent.KEYCODE_ENTER) || (event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                submit();
                return true;
            }
        });
    }

    public BaseBottomDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public TextInputDialog setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // Cancel empties the field before closing.
                inputEdit.setText("");
                dismiss();
                break;

            case R.id.bt_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        // Blank is judged after trimming, so "  " is rejected unless allowEmpty is set. Text that
        // passes is sent untrimmed.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim()) && !allowEmpty) {
            ToastUtils.showShortToast(R.string.empty_input);
        } else {
            // The field is cleared only when a listener has received the text. The dialog closes
            // either way.
            if (listener != null) {
                listener.onSelect(inputEdit.getText().toString());
                inputEdit.setText("");
            }
            dismiss();
        }
    }
}
