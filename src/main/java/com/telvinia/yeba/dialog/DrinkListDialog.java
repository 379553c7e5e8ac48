/*
 * Shows the drinks chosen in DrinkListActivity as rows, each with add and delete buttons that
 * change its sale count. The dialog keeps the list passed to setDrinks and changes those Drink
 * objects in place, calling back into the activity as it does. Complete asks the activity to clear
 * the drinks and empties the list, while continue just closes the dialog. Closing through dismiss
 * or cancel calls setupSwipeListener on the activity.
 */
package com.telvinia.yeba.dialog;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.LinearDividerDecoration;
import com.telvinia.yeba.module.innear.activity.DrinkListActivity;
import com.obdanex.yebabase.bean.gsonbean.Drink;

import java.util.List;

public class DrinkListDialog extends BaseBottomDialog implements View.OnClickListener,
        cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener {

    private List<Drink> drinks;
    private DrinkAdapter drinkAdapter;
    /**
     * Host activity, cast in initViews. If the dialog is shown from any other activity, that cast
     * throws.
     */
    private DrinkListActivity drinkListActivity;


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams window_params = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        window_params.dimAmount = 0f;
        window.setAttributes(window_params);
        // Rebinds every row each time the dialog starts.
        drinkAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_drink;
    }

    @Override
    protected void initViews(View view) {
        drinkListActivity = (DrinkListActivity) getActivity();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearDividerDecoration(getActivity()));
        drinkAdapter = new DrinkAdapter(recyclerView);
        drinkAdapter.setOnItemChildClickListener(this);
        // setDrinks must be called before the views are built, because the list is handed to the
        // adapter here.
        drinkAdapter.setDatas(drinks);

        view.findViewById(R.id.tv_complete).setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);

        recyclerView.setAdapter(drinkAdapter);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog through this class's dismiss, which restores the
                // activity's swipe listener. Menu is consumed with no action, and every other key
                // is passed on.
                boolean handled = true;
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dismiss();
                } else if (KeyEvent.KEYCODE_MENU == keyCode) {
                } else {
                    handled = false;
                }
                return handled;
            }
        });
    }

    public BaseBottomDialog setDrinks(List<Drink> drinks) {
        this.drinks = drinks;
        return this;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.iv_add:
                // Adding a drink tells the activity through initSwipeBack. It then updates only
                // this row's count text, found under the button's parent view, instead of
                // rebinding the row.
                drinks.get(position).addSaleNum();
                drinkListActivity.initSwipeBack();
                drinkAdapter.updateNum(drinks.get(position).getSaleNum(), (View) childView.getParent());
                break;
            case R.id.iv_delete:
                // Deleting lowers the count and reports the changed drink to the activity before
                // the row is updated.
                drinks.get(position).deleteSaleNum();
                drinkListActivity.updateDrinkItem(drinks.get(position));
                // When a count reaches zero, its row is removed. If the list is then empty, the
                // dialog closes.
                if (drinks.get(position).getSaleNum() == 0) {
                    drinkAdapter.removeItem(position);
                    if (drinks.size() == 0)
                        dismiss();
                } else {
                    drinkAdapter.updateNum(drinks.get(position).getSaleNum(), (View) childView.getParent());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                // Complete hands the list to the activity to clear, empties the adapter, and then
                // closes the dialog.
                drinkListActivity.clearDrinks(drinks);
                drinkAdapter.clear();
                dismiss();
                break;
            case R.id.tv_continue:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling does not go through dismiss here, so it restores the activity's swipe
        // listener itself.
        drinkListActivity.setupSwipeListener();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        drinkListActivity.setupSwipeListener();
    }

    /**
     * Binds each drink's name, formatted price and count, and routes the add and delete buttons to
     * onItemChildClick.
     */
    class DrinkAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<Drink> {
        public DrinkAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout
                    .item_drinklist_dialog);
        }

        @Override
        protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, Drink item) {
            helper.setText(R.id.tv_drinkname, (CharSequence) item.getGoods_name());
            helper.setText(R.id.tv_price, (CharSequence) getActivity().getString(R.string.price, item.getGoods_price()));

            int saleNum = item.getSaleNum();
            helper.setText(R.id.tv_num, (CharSequence) (saleNum + ""));
            // When the count is zero or less, the delete button is hidden but keeps its space in
            // the layout.
            helper.setVisibility(R.id.iv_delete, saleNum <= 0 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        protected void setItemChildListener(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper) {
            helper.setItemChildClickListener(R.id.iv_add);
            helper.setItemChildClickListener(R.id.iv_delete);
        }

        /**
         * Writes the count straight into an existing row view without rebinding it.
         */
        public void updateNum(int saleNum, View rootView) {
            ((TextView) rootView.findViewById(R.id.tv_num)).setText(saleNum + "");
        }
    }

}
