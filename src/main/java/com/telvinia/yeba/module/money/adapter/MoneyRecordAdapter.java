/*
 * Binds each withdrawal record: the amount formatted into the getmoney_wx string, the creation
 * time, and a status label coloured by the status code. The context and three colours are captured
 * from the RecyclerView in the constructor.
 */
package com.telvinia.yeba.module.money.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.GetMoney;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;

/**
 * 提现记录
 */
public class MoneyRecordAdapter extends BaseFooterAdapter<NewResponse<GetMoney>> {

    private Context context;
    private final int lightGreen;
    private final int packetRed;
    private final int textWhite;

    public MoneyRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_money_record);

        context = recyclerView.getContext();
        lightGreen = context.getResources().getColor(R.color.light_green);
        packetRed = context.getResources().getColor(R.color.packet_red);
        textWhite = context.getResources().getColor(R.color.text_white);
    }


    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<GetMoney> item) {
        GetMoney data = item.getData();

        // The amount is inserted into the getmoney_wx template with String.format.
        helper.getTextView(R.id.tv_money).setText(String.format(context.getResources().getString(R.string.getmoney_wx), data.getAmount()));

        helper.setText(R.id.tv_time, data.getCreated_at());

        TextView tvState = helper.getTextView(R.id.tv_state);
        // 0, 2 and 3 show as in progress in white, 1 as success in green and -1 as failure in red.
        // Any other code sets nothing, so the view keeps its previous text and colour.
        switch (data.getStatus()) {
            case 0:
                tvState.setText(R.string.dealing);
                tvState.setTextColor(textWhite);
                break;
            case 1://成功
                tvState.setText(R.string.withdraw_succeed);
                tvState.setTextColor(lightGreen);
                break;
            case -1:
                tvState.setText(R.string.withdraw_failed);
                tvState.setTextColor(packetRed);
                break;
            case 2:
            case 3:
                tvState.setText(R.string.dealing);
                tvState.setTextColor(textWhite);

                break;
        }

    }

}
