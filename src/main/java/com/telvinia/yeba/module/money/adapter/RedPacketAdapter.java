/*
 * Lists red packets for one direction fixed at construction. With type "in", amounts show as "+x"
 * in red under the income label; any other type shows "-x" in green under the expense label. Each
 * row also shows the creation time and the bar name, or empty text when the packet has no bar.
 */
package com.telvinia.yeba.module.money.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.RedPacketGetMessage;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 我的红包
 */
public class RedPacketAdapter extends BaseFooterAdapter<NewResponse<RedPacketGetMessage>> {
    private final int packetRed;
    private final int lightGreen;
    /**
     * Only compared with "in"; any other value, including null, gets the outgoing formatting.
     */
    private String type;

    public RedPacketAdapter(RecyclerView recyclerView, String type) {
        super(recyclerView, R.layout.item_my_red_packet);
        this.type = type;

        packetRed = recyclerView.getContext().getResources().getColor(R.color.packet_red);
        lightGreen = recyclerView.getContext().getResources().getColor(R.color.light_green);

    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<RedPacketGetMessage> item) {
        RedPacketGetMessage data = item.getData();

        String barName = null;
        // barName stays null without a bar and is then shown as an empty string.
        if (data.getBar() != null) {
            barName = data.getBar().getName();
        }
        TextView tvMoney = helper.getTextView(R.id.tv_money);
        tvMoney.setText("in".equals(type) ? "+" + data.getAmount() : "-" + data.getAmount());
        helper.setText(R.id.tv_time, data.getCreated_at())
                .setText(R.id.tv_bar, barName == null ? "" : barName)
                .setText(R.id.tv_type, "in".equals(type) ? StringUtils.getString(R.string.rp_income) : StringUtils.getString(R.string.rp_expend));

        tvMoney.setTextColor("in".equals(type) ? packetRed : lightGreen);
    }


}
