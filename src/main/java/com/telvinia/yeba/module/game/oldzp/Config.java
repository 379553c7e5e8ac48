/*
 * Edits the eight labels shown on the lucky wheel and stores them through WheelConfig. initToolbar
 * looks up the eight inputs and their clear buttons, turns the toolbar's right view into a save
 * button and hooks up the default button. initViews then fills the inputs from
 * WheelConfig.loadItems, so it relies on the fields that initToolbar sets. Saving goes through
 * initSwipeBack, which stores the list only when every input has text and then closes the screen.
 * The default button resets the stored list and refills the inputs from it.
 */
package com.telvinia.yeba.module.game.oldzp;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.InputHelper;

import java.util.ArrayList;

public class Config extends BaseActivity implements View.OnClickListener {
    private EditText input1, input2, input3, input4, input5, input6, input7, input8;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        input1 = (EditText) getView2(R.id.et1);
        input2 = (EditText) getView2(R.id.et2);
        input3 = (EditText) getView2(R.id.et3);
        input4 = (EditText) getView2(R.id.et4);
        input5 = (EditText) getView2(R.id.et5);
        input6 = (EditText) getView2(R.id.et6);
        input7 = (EditText) getView2(R.id.et7);
        input8 = (EditText) getView2(R.id.et8);

        ImageView iv_delete1 = (ImageView) getView2(R.id.iv_delete1);
        ImageView iv_delete2 = (ImageView) getView2(R.id.iv_delete2);
        ImageView iv_delete3 = (ImageView) getView2(R.id.iv_delete3);
        ImageView iv_delete4 = (ImageView) getView2(R.id.iv_delete4);
        ImageView iv_delete5 = (ImageView) getView2(R.id.iv_delete5);
        ImageView iv_delete6 = (ImageView) getView2(R.id.iv_delete6);
        ImageView iv_delete7 = (ImageView) getView2(R.id.iv_delete7);
        ImageView iv_delete8 = (ImageView) getView2(R.id.iv_delete8);

        // Each input is paired with the clear button of the same number, and each is passed 4 as
        // its limit.
        InputHelper.create().bindClearButtonWithLimit(input1, iv_delete1, 4)
                .bindClearButtonWithLimit(input2, iv_delete2, 4)
                .bindClearButtonWithLimit(input3, iv_delete3, 4)
                .bindClearButtonWithLimit(input4, iv_delete4, 4)
                .bindClearButtonWithLimit(input5, iv_delete5, 4)
                .bindClearButtonWithLimit(input6, iv_delete6, 4)
                .bindClearButtonWithLimit(input7, iv_delete7, 4)
                .bindClearButtonWithLimit(input8, iv_delete8, 4);

        // The right view becomes the save button, but onClick saves only for a view whose id is
        // R.id.toobar_right.
        rightView.setText(getString(R.string.ease_save));
        rightView.setVisibility(View.VISIBLE);
        rightView.setBackgroundResource(R.drawable.select_frame_radius_red);
        rightView.setTextColor(Color.WHITE);
        rightView.setOnClickListener(this);
        // Padding is 5 dp top and bottom and 10 dp left and right, converted to pixels once.
        int padding = DensityUtil.dp2px(this, 5.0f);
        rightView.setPadding(padding * 2, padding, padding * 2, padding);

        getView2(R.id.bt_default).setOnClickListener(this);
    }

    /**
     * Fills the inputs from the stored list by position, item 0 into input1 through item 7 into
     * input8; items past the eighth are ignored. It runs again after the default button resets the
     * list.
     */
    @Override
    protected void initViews() {
        ArrayList<String> currentItems = WheelConfig.loadItems(this);
        int itemSize = currentItems.size();
        // 如果有默认， 则设置上
        if (itemSize > 0) {
            // Inputs with no matching item are cleared: with five items, inputs 1 to 5 get text
            // and 6 to 8 become empty. An empty list skips all of this and leaves the inputs
            // unchanged. input1 needs no check, because a non-empty list always has item 0.
            if (itemSize >= 8) {
                input8.setText(currentItems.get(7));
            } else {
                input8.setText("");
            }
            if (itemSize >= 7) {
                input7.setText(currentItems.get(6));
            } else {
                input7.setText("");
            }
            if (itemSize >= 6) {
                input6.setText(currentItems.get(5));
            } else {
                input6.setText("");
            }
            if (itemSize >= 5) {
                input5.setText(currentItems.get(4));
            } else {
                input5.setText("");
            }
            if (itemSize >= 4) {
                input4.setText(currentItems.get(3));
            } else {
                input4.setText("");
            }
            if (itemSize >= 3) {
                input3.setText(currentItems.get(2));
            } else {
                input3.setText("");
            }
            if (itemSize >= 2) {
                input2.setText(currentItems.get(1));
            } else {
                input2.setText("");
            }
            input1.setText(currentItems.get(0));
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.custom_zp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_zp_config;
    }

    /**
     * 保存
     */
    private void initSwipeBack() {
        // Checks the inputs in order and stops at the first empty one with a toast, so nothing is
        // saved unless all eight have text. TextUtils.isEmpty rejects only zero length, so an
        // input of spaces passes.
        String s1 = input1.getText().toString();
        if (TextUtils.isEmpty(s1)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s2 = input2.getText().toString();
        if (TextUtils.isEmpty(s2)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s3 = input3.getText().toString();
        if (TextUtils.isEmpty(s3)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s4 = input4.getText().toString();
        if (TextUtils.isEmpty(s4)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s5 = input5.getText().toString();
        if (TextUtils.isEmpty(s5)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s6 = input6.getText().toString();
        if (TextUtils.isEmpty(s6)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s7 = input7.getText().toString();
        if (TextUtils.isEmpty(s7)) {
            showToastRes(R.string.empty_input);
            return;
        }
        String s8 = input8.getText().toString();
        if (TextUtils.isEmpty(s8)) {
            showToastRes(R.string.empty_input);
            return;
        }

        // The list keeps input order, which is the order initViews reads back and the order the
        // wheel draws its labels in.
        ArrayList<String> preference = new ArrayList<>();
        preference.add(s1);
        preference.add(s2);
        preference.add(s3);
        preference.add(s4);
        preference.add(s5);
        preference.add(s6);
        preference.add(s7);
        preference.add(s8);
        WheelConfig.saveItems(this, preference);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The default button resets the stored list and then reruns initViews, so the inputs show
        // the reset values instead of the old text.
        switch (v.getId()) {
            case R.id.toobar_right:
                initSwipeBack();
                break;
            case R.id.bt_default:
                WheelConfig.resetItems(this);
                initViews();
                break;
            default:
                break;
        }
    }
}
