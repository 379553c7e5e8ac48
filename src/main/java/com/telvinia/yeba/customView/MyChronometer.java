/*
 * A Chronometer that always passes VISIBLE to the base class's window-visibility handling,
 * whatever visibility it actually receives.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 始终按可见处理，使计时不因窗口隐藏而停止
        super.onWindowVisibilityChanged(VISIBLE);
    }
}
