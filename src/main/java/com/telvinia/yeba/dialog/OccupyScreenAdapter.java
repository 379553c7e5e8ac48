/*
 * Binds each occupy-screen package into a single TextView row, highlighting the row at
 * selectedPosition and choosing the text by the package's type, with a bracketed remark or theme
 * name appended.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

class OccupyScreenAdapter extends BGARecyclerViewAdapter<NewResponse<OccupyScreen>> {

    private int selectedPosition;
    private boolean priceMode;

    public OccupyScreenAdapter(RecyclerView recyclerView, int selectedPosition, boolean priceMode) {
        super(recyclerView, R.layout.item_occupypackage);
        this.selectedPosition = selectedPosition;
        this.priceMode = priceMode;
    }

    @Override
    protected void fillData(BGAViewHolderHelper holder, int position, NewResponse<OccupyScreen> item) {
        TextView textView = holder.getTextView(R.id.tv);
        OccupyScreen packageItem = item.getData();
        // The selected state drives the row highlight, and only the row whose position equals
        // selectedPosition gets it.
        textView.setSelected(position == selectedPosition);
        if (packageItem.getType() == 1) {
            // Type 1 shows duration and price, with the price cast to int so 9.9 displays as 9;
            // priceMode is passed through to select which price is used.
            textView.setText(textView.getContext().getString(R.string.occupy_time_money, packageItem.getDuration(), (int) packageItem.getPicPrice(priceMode)));
        } else if (packageItem.getType() == 2) {
            textView.setText(textView.getContext().getString(R.string.fill_occupy_times, packageItem.getPlay_count()));
        }
        OccupyScreen.Theme theme = packageItem.getTheme();
        // A non-empty remark wins as the bracketed suffix; the theme name is used only when the
        // remark is empty and a theme exists.
        if (TextUtils.isEmpty(packageItem.getRemark())) {
            if (theme != null) {
                textView.append("(" + theme.getTheme_name() + ")");
            }
        } else {
            textView.append("(" + packageItem.getRemark() + ")");
        }
    }

    /**
     * Rebinds every row so that both the old and the new selection redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
