/*
 * Shows a drop-down popup of payment methods under an anchor view and reports the chosen one. The
 * row for the current pay type is hidden, so the list offers only the other choices, and the
 * charge row is also hidden in temporary mode. A click selects the type, saves it to preferences
 * unless temporary, calls the PayCallback and closes the popup.
 */
package com.telvinia.yeba.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.NumberUtils;

public class PayPopup implements View.OnClickListener {

    /**
     * Pay type codes passed to PayCallback and stored through AppPreferences.
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_WXPAY = 2;
    public static final int TYPE_CHARGE = 3;
    private PopupWindow popupWindow;
    private int payType = TYPE_WXPAY;
    private RelativeLayout wxpayLayout;
    private RelativeLayout alipayLayout;
    private View anchorView;
    /**
     * When true, the choice is neither loaded from nor saved to preferences and the charge option
     * is never offered.
     */
    private boolean temporary;
    private PayCallback listener;
    private TextView changeTextView;
    private RelativeLayout chargepayLayout;
    private boolean isRedPacket;
    private double amount;

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    public PayPopup(View anchor) {
        this(anchor, false, false);
    }

    public PayPopup(View anchor, boolean temp) {
        this(anchor, temp, false);
    }

    public PayPopup(View anchor, boolean temp, boolean isRedPacket) {
        init(anchor, temp, isRedPacket);
    }

    private void init(View anchor, boolean temp, boolean isRedPacket) {
        temporary = temp;
        anchorView = anchor;
        this.isRedPacket = isRedPacket;
        View contentView;
        // The red-packet variant is 30 dp narrower than the screen and starts from the saved pay
        // type; the plain variant fills the width and starts from TYPE_WXPAY. When temp is true,
        // both branches keep the field default TYPE_WXPAY.
        if (isRedPacket) {
            contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popupwindow_pay_redpacket, null);
            int width = AppGlobals.screenWidth - DensityUtil.dp2px(anchor.getContext(), 30);
            popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!temp) {
                payType = AppPreferences.getInstance().getPayType();
            }
        } else {
            contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popupwindow_pay, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!temp) {
                payType = TYPE_WXPAY;
            }
        }
        alipayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_alipay);
        wxpayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wxpay);
        chargepayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_chargepay);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        chargepayLayout.setOnClickListener(this);

        changeTextView = (TextView) contentView.findViewById(R.id.tv_change);

        // Applies the starting type so that its row is already hidden when the popup first shows.
        selectPayType(payType);
    }

    private void selectPayType(int payType) {
        this.payType = payType;
        // E.g. TYPE_ALIPAY with temporary false hides the alipay row and shows the wxpay and
        // charge rows.
        alipayLayout.setVisibility(payType == TYPE_ALIPAY ? View.GONE : View.VISIBLE);
        wxpayLayout.setVisibility(payType == TYPE_WXPAY ? View.GONE : View.VISIBLE);
        chargepayLayout.setVisibility(temporary || payType == TYPE_CHARGE ? View.GONE : View.VISIBLE);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show() {
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * digree is a vertical offset in pixels below the anchor, passed to showAsDropDown as y.
     */
    public void showWithOffset(int digree) {
        popupWindow.showAsDropDown(anchorView, 0, digree);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wxpay:
                selectPayType(TYPE_WXPAY);
                break;
            case R.id.rl_alipay:
                selectPayType(TYPE_ALIPAY);
                break;
            case R.id.rl_chargepay:
                selectPayType(TYPE_CHARGE);
                break;
        }
        // This runs after the type has changed, so both the saved value and the callback get the
        // new selection.
        if (!temporary) {
            AppPreferences.getInstance().setPayType(payType);
        }
        if (listener != null) {
            listener.onPayTypeSelected(payType);
        }
        dismiss();
    }

    public void setAmount(double amount) {
        this.amount = amount;
        // tv_change may be missing from the inflated layout, so the text is set only when the view
        // was found; the amount field is stored either way.
        if (changeTextView != null) {
            changeTextView.setText("¥" + NumberUtils.formatNumber(amount));
        }
    }

    public interface PayCallback {
        void onPayTypeSelected(int type);
    }
}
