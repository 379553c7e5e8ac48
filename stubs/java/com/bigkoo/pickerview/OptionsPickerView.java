// Stand-in for pickerview's OptionsPickerView (com.bigkoo.pickerview.OptionsPickerView), which no registry here
// serves. Own code written from the callers (PhoneCodeVerityActivity, SendRedPacketActivity): a bottom dialog with
// cancel and confirm buttons over one wheel (a NumberPicker).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick one of a list of options; an option is shown by its toString(). */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final WheelView wheel;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        listener = builder.listener;
        int padding = dp(context, 15);

        RelativeLayout topBar = new RelativeLayout(context);
        if (builder.titleBgColor != 0) {
            topBar.setBackgroundColor(builder.titleBgColor);
        }
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setPadding(padding, padding / 2, padding, padding / 2);
        if (builder.cancelColor != 0) {
            cancelView.setTextColor(builder.cancelColor);
        }
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(cancelView, cancelParams);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(titleView, titleParams);

        final TextView submitView = new TextView(context);
        submitView.setText("确定");
        submitView.setPadding(padding, padding / 2, padding, padding / 2);
        if (builder.submitColor != 0) {
            submitView.setTextColor(builder.submitColor);
        }
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        submitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(submitView, submitParams);

        wheel = new WheelView(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (builder.wheelBgColor != 0) {
            wheel.setBackgroundColor(builder.wheelBgColor);
        }
        // NumberPicker only accepts a text size and colour from API 29, so on older devices the
        // content size and centre colour are dropped here. The pickerview wheel applies them on
        // every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                    context.getResources().getDisplayMetrics()));
            if (builder.textColorCenter != 0) {
                wheel.setTextColor(builder.textColorCenter);
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !items.isEmpty()) {
                    // The second and third indices are always 0 because this stub has a single
                    // wheel. The pickerview picker can show up to three linked wheels and reports
                    // an index for each one.
                    listener.onOptionsSelect(wheel.getValue(), 0, 0, submitView);
                }
                dialog.dismiss();
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        String[] labels = new String[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            wheel.setDisplayedValues(labels);
        }
        wheel.setValue(0);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(option1);
    }

    public void show() {
        dialog.show();
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor;
        private int cancelColor;
        private int wheelBgColor;
        private int titleBgColor;
        private int titleSize = 18;
        private int contentSize = 18;
        private int textColorCenter;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        /** The wheel's background. */
        public Builder setBgColor(int color) {
            wheelBgColor = color;
            return this;
        }

        /** The button bar's background. */
        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /** In sp. */
        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** The NumberPicker draws all items in one color, the center one. */
        public Builder setTextColorOut(int color) {
            return this;
        }

        /** The NumberPicker keeps its own spacing. */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** The NumberPicker draws its own dividers. */
        public Builder setDividerType(WheelView.DividerType dividerType) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
