/*
 * Adds length limits, numeric caps, clear buttons and character counters to EditText fields.
 * create() returns a fresh helper, and each method returns that same helper so calls can be
 * chained. The helper holds no state itself: every effect lives in the filters and TextWatchers
 * registered on the views passed in.
 */
package com.obdanex.yebabase.util;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 输入框的常用限制：长度、数值上限、清除按钮、字数提示，可链式调用
 */
public class InputHelper {

    public static InputHelper create() {
        return new InputHelper();
    }

    /**
     * 限制最大长度
     */
    public InputHelper limitLength(EditText editText, int maxLength) {
        // setFilters replaces the whole filter array, so any filters set earlier on this EditText
        // are dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * 限制最大长度，并绑定清除按钮：有内容时显示，点击清空（按钮可为null）
     */
    public InputHelper bindClearButtonWithLimit(final EditText editText, final ImageView clearButton, int maxLength) {
        limitLength(editText, maxLength);
        if (clearButton != null) {
            // Visibility is set here first because the watcher below reacts only to later edits.
            clearButton.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                    clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            });
        }
        return this;
    }

    /**
     * 限制输入的数值不超过maxValue，超过时改为maxValue
     */
    public InputHelper limitNumberValue(final EditText editText, final int maxValue) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                long value;
                try {
                    // Parsing as a long lets oversized input such as 99999999999 still compare
                    // against maxValue; non-numeric text or values beyond long's range are left
                    // alone.
                    value = Long.parseLong(s.toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                if (value > maxValue) {
                    String max = String.valueOf(maxValue);
                    // With maxValue 100, typing 150 replaces the text with 100 and puts the cursor
                    // after it; setText fires this watcher again, but 100 is not above the cap, so
                    // the recursion stops there.
                    editText.setText(max);
                    editText.setSelection(max.length());
                }
            }
        });
        return this;
    }

    /**
     * 限制最大长度，并在counterView中显示“已输入/最大”字数
     */
    public InputHelper limitLengthWithCounter(EditText editText, final TextView counterView, final int maxLength) {
        limitLength(editText, maxLength);
        // Shows the count for any text already present, such as 12/50, before the watcher handles
        // later edits.
        counterView.setText(editText.length() + "/" + maxLength);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                counterView.setText(s.length() + "/" + maxLength);
            }
        });
        return this;
    }
}
