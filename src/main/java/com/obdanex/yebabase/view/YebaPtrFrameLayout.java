/*
 * Pull-to-refresh layout that installs its own header in every constructor. The header is
 * registered both as the header view and as a UI handler. The library's refresh callbacks then
 * start the wave view when a refresh begins and stop it on completion or reset.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 描述：夜吧下拉刷新布局，头部为波浪填充的夜吧图标 ({@link CircleWaveView})
 */
public class YebaPtrFrameLayout extends PtrFrameLayout {

    public YebaPtrFrameLayout(Context context) {
        this(context, null);
    }

    public YebaPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YebaPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        // setHeaderView places the view, and addPtrUIHandler routes the refresh lifecycle
        // callbacks to it.
        RefreshHeader header = new RefreshHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * 刷新头：刷新时波浪动画，结束时停止
     */
    private static class RefreshHeader extends FrameLayout implements PtrUIHandler {
        private final CircleWaveView waveView;

        RefreshHeader(Context context) {
            super(context);
            // Adds 12 dp of vertical padding converted to pixels; at density 3 that is 36 px above
            // and below the wave view.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            waveView = new CircleWaveView(context);
            addView(waveView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // Stops here as well as in onUIRefreshComplete, so the wave is stopped whenever the
            // header is reset.
            waveView.stop();
        }

        /**
         * Preparing and position changes need no visual change; only begin, complete and reset
         * touch the wave view.
         */
        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            waveView.start();
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            waveView.stop();
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        }
    }
}
