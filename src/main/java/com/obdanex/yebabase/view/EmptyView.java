/*
 * Text view that shows one of three placeholder states (error, loading or empty), each a message
 * with an icon above it. setState picks the text and top drawable, while setDatas and
 * setErrorString only store values that the next setState reads. Making the view visible always
 * switches it to the empty state. A click while in error switches to loading and calls the retry
 * listener.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obdanex.yebabase.R;

public class EmptyView extends AppCompatTextView implements View.OnClickListener {
    public static final int STATE_ERROR = 0;
    public static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;

    /**
     * Starts as loading, but no text or icon is applied until setState is called.
     */
    private int state = STATE_LOADING;

    private CharSequence emptyText;
    private int emptyIconRes = R.drawable.ic_noattention;
    private Context context;
    private OnErrorRetryListener retryListener;
    private String errorString;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        emptyText = context.getString(R.string.emptyview_no_data);
        setOnClickListener(this);
    }

    public void setState(int state) {
        this.state = state;

        // Values other than the three constants are stored but change nothing on screen.
        switch (state) {
            case STATE_ERROR:
                // A null or empty error string falls back to the default error resource.
                setText(TextUtils.isEmpty(errorString) ? context.getString(R.string.emptyview_error) : errorString);
                setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_noyehua), null, null);
                break;
            case STATE_LOADING:
                setText(R.string.emptyview_loading);
                setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_loading), null, null);
                break;
            case STATE_EMPTY:
                setText(emptyText);
                // An icon value of -1 means no icon, so the current top drawable is left as it
                // was.
                if (emptyIconRes != -1) {
                    setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(emptyIconRes), null, null);
                }
        }
    }


    public void setDatas(String emptyText, int emptyIconRes) {
        this.emptyText = emptyText;
        this.emptyIconRes = emptyIconRes;
    }

    public void setDatas(@StringRes int emptyText, int emptyIconRes) {
        this.emptyText = context.getString(emptyText);
        this.emptyIconRes = emptyIconRes;
    }

    public void setDatas(CharSequence emptyText) {
        // Marks the icon as absent, so STATE_EMPTY keeps whatever drawable is already set.
        this.emptyIconRes = -1;
        this.emptyText = emptyText;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the view overrides the current state with empty. To show error or loading,
        // setState has to be called after making the view visible.
        if (visibility == VISIBLE) {
            setState(STATE_EMPTY);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Clicks in the loading or empty state do nothing.
        if (state == STATE_ERROR) {
            setState(STATE_LOADING);

            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    public void setErrorString(String s) {
        this.errorString = s;
    }

    public void setOnErrorRetryListener(OnErrorRetryListener l) {
        this.retryListener = l;
    }

    public interface OnErrorRetryListener {
        public void onRetry();
    }
}
