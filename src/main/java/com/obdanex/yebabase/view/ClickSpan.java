/*
 * Adapts a View.OnClickListener to a ClickableSpan, so a tap on the span is passed to that
 * listener along with the clicked widget.
 */
package com.obdanex.yebabase.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述：点击时回调 View.OnClickListener 的文字span
 */
public class ClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public ClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
