/*
 * Shows a loading message or a centered retry button over its own content, switching between them
 * on request. The loading and empty text views come from an inflated layout merged into this view.
 * The retry button is inflated separately and attached only when showRetry asks for it.
 * showLoading, showEmpty and showRetry change nothing once sethasData(true) has been called, so a
 * screen that already has content is not covered by these states.
 */
package com.telvinia.yeba.customView.LoadEmptyRetry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class LoadEmptyRetryLayout extends RelativeLayout implements View.OnClickListener {
    private Button retryButton;
    private TextView loadingView, emptyView;
    private boolean hasData;
    private OnRetryListener retryListener;

    public LoadEmptyRetryLayout(Context context) {
        this(context, null);
    }

    public LoadEmptyRetryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadEmptyRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.load_empty_retry_layout, this);
        // Inflated with no parent, so the button stays outside the hierarchy until addRetryButton
        // attaches it, and any layout params on its root element are dropped.
        retryButton = (Button) from.inflate(R.layout.bt_retry, null);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, a click leaves the button in place and does nothing.
        if (retryListener != null) {
            retryListener.onRetry();
            removeView(retryButton);
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void sethasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void showLoading() {
        if (!hasData) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void showEmpty() {
        // Only hides the loading text; the empty view keeps whatever visibility the inflated
        // layout gave it.
        if (!hasData) loadingView.setVisibility(GONE);
    }

    public void showRetry() {
        if (!hasData) {
            addRetryButton(retryButton);
            loadingView.setVisibility(GONE);
        }
    }

    private void addRetryButton(Button retryButton) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The button is removed before it is added because addView throws when a view already has
        // a parent, so repeated showRetry calls still work.
        removeView(retryButton);
        addView(retryButton, params);
    }

    public void setOnRetryClickListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
