/*
 * Frame layout that measures its content at full width regardless of the parent, then scrolls
 * itself left by animating translationX. startScroll posts the work so the width is read after
 * layout, replaces any running animator and loops it forever. Detaching from the window cancels
 * the animation. The first child is expected to be a MagicTextView.
 */
package com.telvinia.yeba.customView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obdanex.yebabase.util.AppGlobals;

/**
 * 不受父布局宽度限制的布局(宽度为内容的完整宽度), 用于横向滚动的跑马灯文字
 */
public class UnLimitWidthLayout extends FrameLayout {

    private ObjectAnimator scrollAnimator;

    public UnLimitWidthLayout(Context context) {
        super(context);
    }

    public UnLimitWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLimitWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width lets the children take the width their content needs, and the
        // layout reports that width as well.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
    }

    /**
     * 显示文字的子控件
     */
    public MagicTextView getTvcontent() {
        // Throws ClassCastException if the first child is of another type.
        return (MagicTextView) getChildAt(0);
    }

    /**
     * 内容的完整宽度
     */
    public int getUnlimitWidth() {
        // Before the first measure the width is 0, so the layout is measured here with no limit on
        // either side.
        if (getMeasuredWidth() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return getMeasuredWidth();
    }

    /**
     * 从当前位置向左滚动到完全移出, 再从屏幕右边重新开始
     */
    public void startScroll() {
        stopScroll();
        post(new Runnable() {
            @Override
            public void run() {
                int width = getUnlimitWidth();
                float start = getTranslationX();
                // The layout moves from its current offset until its right edge passes the left
                // side. Each repeat restarts at that same starting offset.
                scrollAnimator = ObjectAnimator.ofFloat(UnLimitWidthLayout.this, "translationX", start, -width);
                scrollAnimator.setInterpolator(new LinearInterpolator());
                // Speed is one screen width per 5 seconds: start 0, width 1080 and screen width
                // 1080 give 5000 ms. max(1, ...) avoids dividing by 0.
                scrollAnimator.setDuration((long) ((start + width) * 5000.0F / Math.max(1, AppGlobals.screenWidth)));
                scrollAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scrollAnimator.start();
            }
        });
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
