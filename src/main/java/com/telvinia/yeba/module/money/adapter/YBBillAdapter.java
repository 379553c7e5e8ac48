/*
 * Binds each YBBill row, using trade_type to pick the amount template, icon, label and colour.
 * Credit types use fill_add_yb with red text and debit types use fill_Yb with green. Unlisted
 * types choose by the sign of getYb and show getInfo as the label. Colours are resolved once from
 * the RecyclerView's context, and every branch sets all four views, so a reused row is fully
 * overwritten.
 */
package com.telvinia.yeba.module.money.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.YBBill;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 元宝账单
 */
public class YBBillAdapter extends BaseFooterAdapter<NewResponse<YBBill>> {
    private final int packetRed;
    private final int lightGreen;

    public YBBillAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_money_detail);

        packetRed = recyclerView.getContext().getResources().getColor(R.color.packet_red);

        lightGreen = recyclerView.getContext().getResources().getColor(R.color.light_green);

    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<YBBill> item) {
        YBBill data = item.getData();

        // Unlike BillAdapter, the label for known types comes from resources, not from the
        // server's info text.
        int trade_type = data.getTrade_type();
        TextView tvMoney = helper.getTextView(R.id.tv_money);
        TextView tvType = helper.getTextView(R.id.tv_type);
        ImageView ivType = helper.getImageView(R.id.iv_type);
        switch (trade_type) {

            // Top-up credit: red text with the plus template.
            case 6://充值元宝
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_add_yb, data.getYb()));

                ivType.setImageResource(R.drawable.ic_yb_detail);

                tvType.setText(R.string.charge_yb);

                tvMoney.setTextColor(packetRed);
                break;
            case 7://礼物
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_Yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_gift_detail);

                tvType.setText(R.string.gift_expend);

                tvMoney.setTextColor(lightGreen);
                break;
            // 8, 9 and 18 share the game bet row, and all three are debits.
            case 8:
            case 9:
            case 18:
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_Yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_youxi);

                tvType.setText(R.string.game_bet);
                tvMoney.setTextColor(lightGreen);
                break;
            // 11, 12, 13, 15 and 19 all show as game refunds credited in red.
            case 11:
            case 12:
            case 13:
            case 15:
            case 19:
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_add_yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_tuikuan);

                tvType.setText(R.string.game_refund);
                tvMoney.setTextColor(packetRed);
                break;
            case 14://猜拳下注
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_Yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_caiquan_post);

                tvType.setText(R.string.caiquan_bet);
                tvMoney.setTextColor(lightGreen);
                break;
            case 16://返回猜拳收益
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_add_yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_caiquan_get);

                tvType.setText(R.string.win_by_caiquan);
                tvMoney.setTextColor(packetRed);
                break;

            case 17:
                tvMoney.setText(StringUtils.getFormattedString(R.string.fill_Yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_magic_font);

                tvType.setText(R.string.buy_magic_word);
                tvMoney.setTextColor(lightGreen);
                break;
            default:
                // The fallback chooses by sign, e.g. getYb() 20 → fill_add_yb in red, while 0 or
                // -5 → fill_Yb in green.
                tvMoney.setText(data.getYb() > 0 ? StringUtils.getFormattedString(R.string.fill_add_yb, data.getYb()) : StringUtils.getFormattedString(R.string.fill_Yb, data.getYb()));
                ivType.setImageResource(R.drawable.ic_yb_detail);

                tvType.setText("" + data.getInfo());
                tvMoney.setTextColor(data.getYb() > 0 ? packetRed : lightGreen);
                break;
        }
        // The time is set outside the switch, so it is filled for every trade type.
        helper.setText(R.id.tv_time, data.getCreated_at());
    }
}
