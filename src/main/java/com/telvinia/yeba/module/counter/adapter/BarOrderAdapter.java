/*
 * Binds one bar booking per row: bar logo and name, a status label looked up by code in a string
 * array, menu, amount and arrival time. It then shows action buttons based on the status and on
 * whether the signed-in user is a marketer. Clicks on the bar area and on the four buttons are
 * wired through item-child click listeners when each holder is set up.
 */
package com.telvinia.yeba.module.counter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;

/**
 * 订台订单列表
 * 状态：1待付款 2待消费 3已消费 4已退订
 * 普通用户可支付、退订、联系商家；营销人员可确认消耗、联系订台用户
 */
public class BarOrderAdapter extends BaseFooterAdapter<BarOrder> {

    private String[] statusTexts;

    public BarOrderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_bar_order);
        // Loaded once, and indexed directly by status code, so status 2 reads element 2 of the
        // array.
        statusTexts = recyclerView.getContext().getResources().getStringArray(R.array.order_status);
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        holder.setItemChildClickListener(R.id.fl_bar);
        holder.setItemChildClickListener(R.id.tv_confirm);
        holder.setItemChildClickListener(R.id.tv_contact);
        holder.setItemChildClickListener(R.id.tv_unsubscribe);
        holder.setItemChildClickListener(R.id.tv_subscribe);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, BarOrder item) {
        // Decided again on each bind from the global current user.
        boolean marketer = isMarketer();
        int status = item.getStatus();

        // Logo and name are set only when the order has a bar.
        if (item.getBar() != null) {
            ImageView ivBar = helper.getImageView(R.id.iv_bar);
            ImageLoader.loadRounded(context, item.getBar().getThumLogo(), ivBar, R.drawable.nopic_round);
            helper.setText(R.id.tv_bar, item.getBar().getName());
        }
        // Out-of-range codes, such as -1 or any value at or beyond the array length, show an empty
        // label instead of throwing.
        helper.setText(R.id.tv_status, status >= 0 && status < statusTexts.length ? statusTexts[status] : "");
        helper.setText(R.id.tv_menu, item.getMenu_name());
        helper.setText(R.id.tv_price, context.getString(R.string.fill_price_mark, item.getAmount()));
        helper.setText(R.id.tv_time, item.getArrive_at());
        TextView tvUser = helper.getTextView(R.id.tv_user);
        if (marketer) {
            tvUser.setVisibility(View.VISIBLE);
            tvUser.setText(item.getUser_name() + " " + item.getUser_mobile());
        } else {
            tvUser.setVisibility(View.GONE);
        }

        TextView tvConfirm = helper.getTextView(R.id.tv_confirm);
        TextView tvUnsubscribe = helper.getTextView(R.id.tv_unsubscribe);
        TextView tvSubscribe = helper.getTextView(R.id.tv_subscribe);
        TextView tvContact = helper.getTextView(R.id.tv_contact);
        // Every button starts hidden on each bind, so a recycled row never keeps buttons left over
        // from another status.
        tvConfirm.setVisibility(View.GONE);
        tvUnsubscribe.setVisibility(View.GONE);
        tvSubscribe.setVisibility(View.GONE);
        // Contact is offered for every status except 4.
        tvContact.setVisibility(status == 4 ? View.GONE : View.VISIBLE);
        // Marketer: only status 2 shows the confirm button, labelled as consume. Customer: status
        // 1 shows confirm as pay plus subscribe, and status 2 shows unsubscribe and subscribe.
        // Because the one confirm button carries two meanings, its click handler must use the same
        // role and status to tell them apart.
        if (marketer) {
            if (status == 2) {
                // 消耗
                tvConfirm.setText(R.string.order_consume);
                tvConfirm.setVisibility(View.VISIBLE);
            }
        } else {
            if (status == 1) {
                // 支付
                tvConfirm.setText(R.string.order_pay_now);
                tvConfirm.setVisibility(View.VISIBLE);
                tvSubscribe.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                tvUnsubscribe.setVisibility(View.VISIBLE);
                tvSubscribe.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isMarketer() {
        // Reads AppGlobals.currentUser without a null check, so a current user must be set before
        // binding; a null or empty marketer list means not a marketer.
        return AppGlobals.currentUser.getBarMarketers() != null
                && AppGlobals.currentUser.getBarMarketers().size() > 0;
    }
}
