/*
 * Shows up to three bar tag strings, each on a rounded background whose color is picked by the
 * tag's position from three preloaded colors.
 */
package com.telvinia.yeba.module.user.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.BarTag;
import com.obdanex.yebabase.util.DensityUtil;

public class BarTagAdapter extends BGARecyclerViewAdapter<String> {
    private Context context;
    private int cornerRadius;
    private int[] colors;

    public BarTagAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_coming_bar_simple);
        Context context = recyclerView.getContext();
        this.context = context;
        // A corner radius of 4 dp is converted to pixels once and reused for every tag.
        cornerRadius = DensityUtil.dp2px(context, 4);
        // The three colors are read once here; fillData indexes this array by position, which is
        // why getItemCount caps the list at 3.
        colors = new int[3];
        colors[0] = context.getResources().getColor(R.color.comingbar1);
        colors[1] = context.getResources().getColor(R.color.comingbar2);
        colors[2] = context.getResources().getColor(R.color.comingbar3);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String item) {
        TextView textView = helper.getTextView(R.id.tv);
        textView.setText(item);
        // Every bind creates a new rounded drawable, so position 0, 1 and 2 get the first, second
        // and third color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(colors[position]);
        textView.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        // Returns at most 3, so positions never go past the color array; five tags show only the
        // first three.
        return super.getItemCount() < 3 ? super.getItemCount() : 3;
    }
}
