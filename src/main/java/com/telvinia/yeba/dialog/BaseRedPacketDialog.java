/*
 * Base for confirm dialogs with a top image, message, description and confirm button. onCreateView
 * inflates the subclass layout and fills the views found by id from fields set through the chained
 * setters. It wires the button to dismiss and then notify listener, and calls initViews last.
 * onStart sizes the window to a fraction of AppGlobals.screenWidth and applies the red packet
 * animation.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppGlobals;

public abstract class BaseRedPacketDialog extends DialogFragment {
    protected ImageView topImage;
    protected TextView messageView;
    protected AppCompatButton confirmButton;
    protected OnConfirmListener listener;
    protected String title;
    protected String desc;
    protected int iconResId;
    private TextView descView;
    private int descColor=0;
    /**
     * Fraction of the screen width the window takes; setWidthRatio must change it before onStart
     * runs.
     */
    private float widthRatio =0.8f;

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.redpacket_dialog_animation;

        WindowManager.LayoutParams attributes = window.getAttributes();
        // With the default ratio of 0.8 and a screenWidth of 1080, the cast gives 864 pixels. Any
        // fraction is truncated, not rounded.
        attributes.width = (int) ((AppGlobals.screenWidth) * widthRatio);
        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside the window don't close this dialog, unlike the bottom dialogs.
        getDialog().setCanceledOnTouchOutside(false);
        View contentView = inflater.inflate(getLayoutId(), container, false);
        topImage = (ImageView) contentView.findViewById(R.id.fa_top);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        confirmButton = (AppCompatButton) contentView.findViewById(R.id.bt_confirm);
        if (messageView != null && title != null) {
            messageView.setText(title);
        }
        if (descView != null && desc != null) {
            descView.setText(desc);
            // descColor is a color resource id, not a color value, so 0 stands for no override and
            // the layout's color stays. It is applied only when a description is set.
            if(descColor!=0)
            descView.setTextColor(getResources().getColor(descColor));
        }
        // With no icon id the top image is set to GONE, so the layout drops its space instead of
        // showing an empty image.
        if (topImage != null) {
            if(iconResId ==0)
                topImage.setVisibility(View.GONE);
            else
                topImage.setImageResource(iconResId);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. The listener receives this
                    // fragment's tag, so one listener can tell several dialogs apart by the tag
                    // given to show.
                    dismiss();
                    if (listener != null)
                        listener.onConfirm(getTag());
                }
            });
        }
        initViews(contentView);
        return contentView;
    }

    protected abstract void initViews(View contentView);

    protected abstract int getLayoutId();

    public BaseRedPacketDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseRedPacketDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public BaseRedPacketDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public BaseRedPacketDialog setDescColor(@ColorRes int descColor) {
        this.descColor = descColor;
        return this;
    }
    public BaseRedPacketDialog setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Running pending transactions lets isAdded see a show made just before, so a second call
        // doesn't add it again. An IllegalStateException from super.show is caught and dropped.
        manager.executePendingTransactions();

        if (!isAdded()) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String tag);
    }
}
