/*
 * Shows the receipt for a paid table order and lets the user share it or leave. The order arrives
 * as a Parcelable "data" extra, is read in initViews and shown by initSwipeBack. onClick then uses
 * the same order to build the share text and link, or to open the bar detail screen or the order
 * list and close this one. initViews uses the views that initToolbar finds, so that step has to
 * run first.
 */
package com.telvinia.yeba.module.counter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.util.DateUtils2;

import java.util.Random;

/**
 * 订单支付成功页面
 */

public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout detailLayout;
    private ResumeTextView barText;
    private Button shareButton;
    private Button backButton2;
    private TextView timeText;
    private TextView priceText;
    private TextView contentText;
    private TextView userText;
    private TextView phoneText;
    private TextView remarkText;

    private BarOrder order;
    private ShareDialog shareDialog;

    /**
     * Stores the order under the "data" key, which initViews reads back.
     */
    public static void start(Activity activity, BarOrder order) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra("data", order);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.pay_succeed);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_succeed;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        detailLayout = (ConstraintLayout) getView2(R.id.cl_detail);
        barText = (ResumeTextView) getView2(R.id.rtv_bar);
        shareButton = (Button) getView2(R.id.btn_share);
        backButton2 = (Button) getView2(R.id.btn_back);
        timeText = (TextView) getView2(R.id.tv_time);
        priceText = (TextView) getView2(R.id.tv_price);
        contentText = (TextView) getView2(R.id.tv_content);
        userText = (TextView) getView2(R.id.tv_user);
        phoneText = (TextView) getView2(R.id.tv_phone);
        remarkText = (TextView) getView2(R.id.tv_remark);
        shareButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        barText.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        order = getIntent().getParcelableExtra("data");
        initSwipeBack();
    }

    private void initSwipeBack() {
        // Fills every receipt field straight from the order read in initViews.
        barText.setLeftText(order.getBar().getName());
        timeText.setText(order.getPayed_at());
        priceText.setText(getString(R.string.fill_yuan, order.getMenu_price()));
        contentText.setText(order.getMenu_name());
        userText.setText(order.getUser_name());
        phoneText.setText(order.getUser_mobile());
        // An empty or null remark is shown as the "nothing" string, and either value is then
        // wrapped by the fill_remark format.
        String remark = TextUtils.isEmpty(order.getUser_remark()) ? getString(R.string.nothing) : order.getUser_remark();
        remarkText.setText(getString(R.string.fill_remark, remark));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                setupSwipeListener();
                break;

            // Back and the bar name both lead to the bar detail screen. The order's table menu is
            // copied onto the bar first, so that screen receives it along with the bar, and then
            // this screen closes.
            case R.id.btn_back:
            case R.id.rtv_bar:
                BarInfo bar = order.getBar();
                bar.setTable_menu(order.getTable_menu());
                BarDetailActivity.start(this, bar);
                finish();
                break;

            // Tapping the order details opens the order list and closes this receipt.
            case R.id.cl_detail:
                BarOrderActivity.start(this);
                finish();
                break;
        }
    }

    private void setupSwipeListener() {
        // Picks one order_after text at random and fills its XX with the bar name and YY with the
        // arrival date as month and day. For example, with three entries nextInt(3) yields index
        // 0, 1 or 2.
        String arriveTime = DateUtils2.formatMonthDay(order.getArrive_at());
        String[] orderAfterTexts = getResources().getStringArray(R.array.order_after);
        String content = orderAfterTexts[new Random().nextInt(orderAfterTexts.length)];
        content = content.replace("XX", order.getBar().getName()).replace("YY", arriveTime);
        // The dialog is built once with share pending set and kept, so repeated shares reuse the
        // same instance.
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
            shareDialog.setSharePending(true);
        }
        String title = order.getBar().getName() + " · 订台";

        // The link is the table share URL with "orderID=" and the id appended directly. Any
        // separator before it has to be part of the stored URL. The menu image serves as the
        // picture.
        shareDialog.shareLink(this, title, content, order.getTable_share_url() + "orderID=" + order.getId(), order.getTable_menu().getMenu_image());
        shareDialog.show(getSupportFragmentManager(), "share");
    }
}
