/*
 * Lets subclasses handle only text changes by leaving the other two TextWatcher callbacks empty
 * and forwarding onTextChanged to an abstract method.
 */
package com.obdanex.yebabase.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需关心文字变化时使用，子类实现 {@link #onTextChangedAdapter}
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The arguments are passed through as received, so start, before and count keep their
        // TextWatcher meanings.
        onTextChangedAdapter(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onTextChangedAdapter(CharSequence s, int start, int before, int count);
}
