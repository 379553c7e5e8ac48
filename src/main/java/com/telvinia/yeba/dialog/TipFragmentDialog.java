/*
 * A title-less DialogFragment that shows a tip text with a confirm button and an optional cancel
 * button. setTip and setShowCancel store their values, which onCreateView applies; once the views
 * exist, they also update them directly. Clicks go to ConfirmClickListener and
 * CancelClickListener, which receive this fragment and can reach the package-visible callback
 * field.
 */
package com.telvinia.yeba.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppState;

public class TipFragmentDialog extends DialogFragment {

    private String tipText;
    private TextView titleView;
    Callback callback;
    private TextView confirmView;
    private TextView cancelView;
    private boolean showCancel;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog exists by onStart, so its window can be sized here: 80% of
            // AppState.screenWidth wide and wrap-content tall. For example, a width of 1080 gives
            // 864 px.
            dialog.getWindow().setLayout((int) (AppState.screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Only taps outside the dialog are blocked; the back key can still cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_tip);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(new CancelClickListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));

        // Applies values set before the view existed; tipText may be null if setTip was never
        // called.
        titleView.setText(tipText);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setTip(String tip) {
        this.tipText = tip;
        if (titleView != null) {
            titleView.setText(tip);
        }
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        if (cancelView != null) {
            cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCallback();
    }
}
