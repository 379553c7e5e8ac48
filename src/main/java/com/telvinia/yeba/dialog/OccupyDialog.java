/*
 * A menu fragment with text, picture and video options plus an optional unpublish entry, each
 * passed on to an OnOccupyActionListener. onCreateView removes the title, makes the window
 * background transparent and wires all four entries. onStart then sets the window to 60% of the
 * screen width, applies the animation style, and shows or hides the unpublish entry according to
 * showUnpublish. Any tap closes the dialog before calling the listener, and show checks that the
 * fragment has not already been added.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;

public class OccupyDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvTextOccupy;
    private TextView tvPicOccupy;
    private TextView tvVideoOccupy;
    private TextView tvUnpublish;
    private View divider;
    private OnOccupyActionListener occupyListener;
    /**
     * Read in onStart, so a change takes effect the next time the dialog starts.
     */
    private boolean showUnpublish;

    public OccupyDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 60% of AppGlobals.screenWidth, truncated, so 1080 gives 648.
        layoutParams.width = (int) (AppGlobals.screenWidth * .6);
        layoutParams.windowAnimations = R.style.redpacket_dialog_animation;
        window.setAttributes(layoutParams);

        // The divider and the unpublish entry are toggled together. GONE removes both from the
        // layout instead of leaving a gap.
        if(showUnpublish){
            divider.setVisibility(View.VISIBLE);
            tvUnpublish.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            tvUnpublish.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.dialog_choose_occupy, container, false);
        tvTextOccupy = (TextView) v.findViewById(R.id.tv_text_occupyscreen);
        tvPicOccupy = (TextView) v.findViewById(R.id.tv_pic_occupy);
        tvVideoOccupy = (TextView) v.findViewById(R.id.tv_video_occupy);
        tvUnpublish = (TextView) v.findViewById(R.id.tv_occupy_unpublish);
        divider = v.findViewById(R.id.view_diver);
        tvTextOccupy.setOnClickListener(this);
        tvVideoOccupy.setOnClickListener(this);
        tvPicOccupy.setOnClickListener(this);
        tvUnpublish.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Dismiss is requested before the listener runs. A listener must be set before any tap.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_text_occupyscreen:
                occupyListener.onTextOccupy();
                break;
            case R.id.tv_pic_occupy:
                occupyListener.onPicOccupy();
                break;
            case R.id.tv_video_occupy:
                occupyListener.onVideoOccupy();
                break;
            case R.id.tv_occupy_unpublish:
                occupyListener.onUnpublish();
                break;
            default:
                break;
        }
    }

    public void setOnOccupyActionListener(OnOccupyActionListener onOccupyActionListener) {
        this.occupyListener = onOccupyActionListener;
    }

    public void setShowUnpublish(boolean showUnpublish) {
        this.showUnpublish = showUnpublish;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.executePendingTransactions(); // flush pending transactions so isAdded() is current
        // Showing a fragment that has already been added only writes a log line.
        if (isAdded()) {
            LogUtils.log("has add");
        } else {
            // Any IllegalStateException from the fragment transaction, such as one committed after
            // the state was saved, is caught. The dialog is then simply not shown.
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {

            }
        }
    }

    public interface OnOccupyActionListener {

        void onTextOccupy();

        void onPicOccupy();

        void onVideoOccupy();

        void onUnpublish();

    }

}
