/*
 * Binds one wallet bill row per NewResponse<Bill>: an icon chosen by trade_type, the signed amount
 * coloured by its sign, the info text and the creation time. Both colours are resolved once in the
 * constructor from the RecyclerView's context.
 */
package com.telvinia.yeba.module.money.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.Bill;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;

/**
 * 钱袋账单
 */
public class BillAdapter extends BaseFooterAdapter<NewResponse<Bill>> {
    private final int packetRed;
    private final int lightGreen;

    public BillAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_money_detail);

        packetRed = recyclerView.getContext().getResources().getColor(R.color.packet_red);

        lightGreen = recyclerView.getContext().getResources().getColor(R.color.light_green);

    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<Bill> item) {
        Bill data = item.getData();

        // Codes 3 and 4 share the red packet icon, and unknown codes fall back to the top-up icon,
        // so a new trade type still renders.
        int trade_type = data.getTrade_type();
        TextView tvMoney = helper.getTextView(R.id.tv_money);
        TextView tvType = helper.getTextView(R.id.tv_type);
        ImageView ivType = helper.getImageView(R.id.iv_type);
        switch (trade_type) {
            case 1:
                ivType.setImageResource(R.drawable.ic_charge);//充值
                break;
            case 2:
                ivType.setImageResource(R.drawable.ic_getmoney);//提现
                break;

            case 3://红包
                ivType.setImageResource(R.drawable.ic_redpacket);
                break;
            case 4://红包
                ivType.setImageResource(R.drawable.ic_redpacket);
                break;
            case 5://退款
                ivType.setImageResource(R.drawable.ic_tuikuan);
                break;
            case 6://充值元宝
                ivType.setImageResource(R.drawable.ic_yb_detail);
                break;
            case 7://礼物
                ivType.setImageResource(R.drawable.ic_gift_detail);
                break;
            case 19://占座
                ivType.setImageResource(R.drawable.ic_occupy_detail);
                break;
            default:
                ivType.setImageResource(R.drawable.ic_charge);
                break;
        }
        double amount = data.getAmount();
        // Positive amounts get a leading "+", while zero and negatives print as they are, e.g.
        // 12.5 → "+12.5", -3.0 → "-3.0". A zero amount is coloured green, like an expense.
        tvMoney.setText(amount > 0 ? "+" + amount : "" + amount);
        tvType.setText(data.getInfo());
        tvMoney.setTextColor(amount > 0 ? packetRed : lightGreen);
        helper.setText(R.id.tv_time, data.getCreated_at());
    }
}
