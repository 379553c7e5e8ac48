/*
 * Shows a centered dialog holding one message and one confirm button. The caller picks the message
 * with setStatus before the dialog starts. initViews binds the views, and onStart then writes the
 * message and button text into them. Pressing the button passes an empty string to the listener
 * and dismisses the dialog.
 */
package com.telvinia.yeba.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.StringUtils;

public class ResumeStatusDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Bound in initViews and filled in onStart, so it is non-null by the time onStart writes to
     * it.
     */
    private TextView messageView2;
    private Button confirmButton;
    /**
     * Null means onStart uses the default confirm string; only status 5 in setStatus sets it.
     */
    private String confirmText;
    private String message;

    public static final int STATUS_EMPTY_RESUME = 5;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.dialog_bottom_animation;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centers the window and wraps its width; setAttributes applies both changes.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // If setStatus was never called, or was called with a value outside 2 to 6, message is
        // still null and the tip text shows empty.
        messageView2.setText(message);
        // keep a button text chosen by setStatus
        if (confirmText == null) {
            confirmText = getString(R.string.confirm);
        }
        confirmButton.setText(confirmText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_resume_status;
    }

    @Override
    protected void initViews(View contentView) {
        messageView2 = (TextView) contentView.findViewById(R.id.tv_tip);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_confirm:
                // The button carries no choice, so onSelect always receives an empty string.
                if (listener != null) listener.onSelect("");
                dismiss();
                break;
        }
    }

    /**
     * Must run before onStart, which reads message and confirmText. An unmatched value such as 1
     * or 7 leaves both fields unchanged. For example, status 5 sets the empty_resume message and
     * also renames the button to create_resume.
     */
    public void setStatus(int status) {
        if (status == 2) {
            message = StringUtils.getString(R.string.violation_offline);
        } else if (status == 3) {
            message = StringUtils.getString(R.string.resume_submit_succeed);
        } else if (status == 4) {
            message = "您的简历未通过审核\n请修改后重新申请发布";
        } else if (status == STATUS_EMPTY_RESUME) {
            message = StringUtils.getString(R.string.empty_resume);
            confirmText = StringUtils.getString(R.string.create_resume);
        } else if (status == 6) {
            message = StringUtils.getString(R.string.reusme_offline);
        }
    }
}
