/*
 * Shows a centered notice that the user cannot grab the red packet yet; the confirm button is its
 * only control and simply closes it.
 */
package com.telvinia.yeba.dialog;

import android.view.Gravity;
import android.view.View;

import com.telvinia.yeba.R;

/**
 * Description: 暂时不能抢红包的提示框（先说句话或发红包活跃下气氛）
 */
public class CantGetMoneyDialog extends BaseBottomDialog {

    public CantGetMoneyDialog() {
        setGravity(Gravity.CENTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cant_get_money;
    }

    @Override
    protected void initViews(View view) {
        // No callback is fired, so confirming only dismisses the notice.
        view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
