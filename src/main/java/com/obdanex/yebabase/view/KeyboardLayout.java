/*
 * Watches every global layout pass of its view tree and infers whether the soft keyboard is open
 * by comparing the window's visible frame with the root view height. The listener is notified only
 * when that inferred state flips.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 描述：监听软键盘弹出/收起的根布局
 */
public class KeyboardLayout extends RelativeLayout {

    private OnKbdStateListener listener;
    private boolean keyboardShown;
    private final Rect visibleFrame = new Rect();

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    /**
     * Example: a root height of 1920 and a visible bottom of 1100 give 820 covered pixels, which
     * is above 480, so the keyboard counts as shown. keyboardShown starts false, so a first layout
     * with the keyboard closed notifies nothing.
     */
    private void checkKeyboard() {
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        // 可见区域被遮住超过1/4屏时认为软键盘弹出
        boolean shown = keyboardHeight > screenHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener != null) {
            if (shown) {
                listener.onKeyBoardShow(keyboardHeight);
            } else {
                listener.onKeyBoardHide();
            }
        }
    }

    /**
     * Replacing the listener does not replay the current state; the new listener only hears the
     * next change.
     */
    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    public interface OnKbdStateListener {
        void onKeyBoardShow(int keyboardHeight);

        void onKeyBoardHide();
    }
}
