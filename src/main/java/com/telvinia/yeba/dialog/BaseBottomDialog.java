/*
 * Base for fragment dialogs that dock to the bottom of the screen. onCreateView strips the title
 * bar and background and inflates the subclass layout from getLayoutId. It then fills the optional
 * views with ids fa_top, tv_message and tv_title from the values stored by the chained setters,
 * and hands the root to initViews. onStart applies the animation, gravity and width to the window.
 * The setters only store fields, so they must run before the view is created.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvinia.yeba.R;

public abstract class BaseBottomDialog extends DialogFragment {
    protected OnTitleSelectListener listener;
    protected String title;
    protected String titleText;
    /**
     * A zero in gravity or width means use the default chosen in onStart.
     */
    protected int gravity=0;
    protected int width=0;
    protected int iconResId;
    protected FloatingActionButton fab;
    protected TextView messageView;
    protected TextView titleView;

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        // getAttributes returns the window's own parameter object, so this change is carried by
        // the setAttributes call below.
        window.getAttributes().windowAnimations = R.style.dialog_bottom_animation;

        WindowManager.LayoutParams attributes = window.getAttributes();
        // With gravity left at 0 the dialog docks to Gravity.BOTTOM and width becomes
        // MATCH_PARENT; a nonzero gravity from setGravity, such as Gravity.CENTER, is used as
        // given.
        attributes.gravity=gravity==0?Gravity.BOTTOM:gravity;
        attributes.width = width==0?WindowManager.LayoutParams.MATCH_PARENT:width;
        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View contentView = inflater.inflate(getLayoutId(), container, false);
        fab = (FloatingActionButton) contentView.findViewById(R.id.fa_top);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        // Each view is optional in the layout, and a missing id or unset value leaves the layout's
        // own content. The message string lives in the field named title, while setTitle fills
        // titleText.
        if (messageView != null && title != null) {
            messageView.setText(title);
        }
        if (fab != null && iconResId != 0) {
            fab.setImageResource(iconResId);
        }
        if (titleView != null && !TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        // Runs last, so subclasses see the views above already filled.
        initViews(contentView);
        return contentView;
    }

    protected abstract void initViews(View contentView);

    protected abstract int getLayoutId();

    public BaseBottomDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public BaseBottomDialog setGravity(int gravity) {
        this.gravity= gravity;
        return this;
    }
    public BaseBottomDialog setMessage(String message) {
        this.title = message;
        return this;
    }
    public BaseBottomDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public void setListener(OnTitleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Running pending transactions first lets isAdded see a show committed just before, so a
        // repeated call doesn't add the fragment twice. An IllegalStateException from super.show
        // is caught, and the dialog then stays unshown.
        manager.executePendingTransactions();

        if (!isAdded()) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }

    public interface OnTitleSelectListener {
        void onSelect(String tag);
    }
}
