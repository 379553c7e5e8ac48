/*
 * Turns every soft-keyboard editor action into a synthetic ENTER key press, so a key listener that
 * handles KEYCODE_ENTER also runs when the IME action button is tapped.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 描述：软键盘的动作键（完成/发送）按下时，按回车键事件分发，
 * 使 setOnKeyListener 里对 KEYCODE_ENTER 的处理对软键盘同样有效
 */
public class ImeEditText extends AppCompatEditText {

    public ImeEditText(Context context) {
        super(context);
    }

    public ImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The action code is ignored and super is not called, so TextView's default action handling
     * does not run. The down and up events share one timestamp, so listeners that check either
     * action see the press.
     */
    @Override
    public void onEditorAction(int actionCode) {
        long now = SystemClock.uptimeMillis();
        dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
    }
}
