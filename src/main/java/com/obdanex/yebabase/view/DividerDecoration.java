/*
 * Wraps the decoration-package DividerDecoration in a fluent Builder. The Builder creates one
 * instance for the given RecyclerView, each setter forwards to the inherited method of the same
 * name and returns the Builder, and build() calls the inherited build before returning that same
 * instance.
 */
package com.obdanex.yebabase.view;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;

/**
 * 描述：用Builder配置的RecyclerView分割线，效果同 {@link com.obdanex.yebabase.view.decoration.DividerDecoration}
 */
public class DividerDecoration extends com.obdanex.yebabase.view.decoration.DividerDecoration {

    /**
     * Private, so instances come only from Builder.
     */
    private DividerDecoration(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public static class Builder {
        /**
         * The one instance that every setter changes and that build() returns.
         */
        private final DividerDecoration decoration;

        public Builder(RecyclerView recyclerView) {
            decoration = new DividerDecoration(recyclerView);
        }

        /**
         * 分割线图片
         */
        public Builder setDrawable(@DrawableRes int drawableRes) {
            decoration.setDrawable(drawableRes);
            return this;
        }

        /**
         * 分割线颜色
         */
        public Builder color(@ColorInt int color) {
            decoration.color(color);
            return this;
        }

        /**
         * 分割线高度（横向列表为宽度），dp
         */
        public Builder height(float height) {
            decoration.height(height);
            return this;
        }

        /**
         * 添加到RecyclerView
         */
        public DividerDecoration build() {
            decoration.build();
            return decoration;
        }
    }
}
