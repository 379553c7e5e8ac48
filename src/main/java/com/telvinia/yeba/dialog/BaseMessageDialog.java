/*
 * Base for bottom-docked message dialogs. onCreateView removes the title bar and background,
 * inflates getLayoutId, puts the stored message and icon on the tv_message view and then calls
 * initViews. onStart fixes the window to bottom gravity at full width with the bottom animation.
 * setMessage and setIcon only store fields, so they must run before the view is created.
 */
package com.telvinia.yeba.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvinia.yeba.R;

public abstract class BaseMessageDialog extends DialogFragment {

    private TextView messageView;
    private String message;
    private int iconRes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(getLayoutId(), container, false);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
        // The icon is drawn left of the message text at its intrinsic size. An icon of 0 means no
        // icon, and a layout without tv_message skips both steps.
        if (messageView != null && iconRes != 0) {
            messageView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        initViews(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.dialog_bottom_animation;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Unlike BaseBottomDialog, gravity and width are fixed here, with no zero-means-default
        // fields.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    public BaseMessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public BaseMessageDialog setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Pending transactions run first so isAdded is current. A show that throws
        // IllegalStateException is caught and leaves the dialog unshown.
        manager.executePendingTransactions();

        if (!isAdded()) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }
}
