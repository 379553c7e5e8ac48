/*
 * Two-button choice dialog: the confirm text can be set, the cancel button just dismisses and can
 * be relabeled, and the top bar can be hidden. The chainable setters must be called before
 * initViews runs, because it reads their fields only once.
 */
package com.telvinia.yeba.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telvinia.yeba.R;

/**
 * Description: 选择弹框
 */

public class ChooseDialog2 extends BaseRedPacketDialog {

    private String title3;
    private String buttonText;
    private boolean showTopBar = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_center_choose;
    }

    @Override
    protected void initViews(View view) {
        // confirmButton comes from the base dialog; its text changes only when setTitle2 was
        // called.
        if (title3 != null) confirmButton.setText(title3);
        Button cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (!TextUtils.isEmpty(buttonText)) {
            cancelButton.setText(buttonText);
        }
        // Without the top bar, the main area switches to the plain dialog background. The null
        // checks let layouts that lack either id still work.
        if (!showTopBar) {
            View vTop = view.findViewById(R.id.v_top);
            if (vTop != null) {
                vTop.setVisibility(View.GONE);
            }
            View rlMain = view.findViewById(R.id.rl_main);
            if (rlMain != null) {
                rlMain.setBackgroundResource(R.drawable.dialog);
            }
        }
    }

    /**
     * 设置确定按钮的文字
     */
    public ChooseDialog2 setTitle2(String title3) {
        this.title3 = title3;
        return this;
    }

    public ChooseDialog2 setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public ChooseDialog2 setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }


}
