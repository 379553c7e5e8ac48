/*
 * Host screen whose "type" extra, a title string, decides which fragment fills the container: the
 * followed-users list or the nearby-users list. Nearby mode adds a filter button that opens a grid
 * popup. Positions 0, 2 and 4 form one group and 1, 3 and 5 another; at most one choice per group
 * stays selected, and each new choice is passed to the nearby fragment. While the popup is
 * showing, a touch only dismisses it.
 */
package com.telvinia.yeba.base;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.module.main.bar.FriendsFragment;
import com.telvinia.yeba.module.main.bar.NearUsersFragment;
import com.obdanex.yebabase.bean.gsonbean.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerFragmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in getLayoutId; initViews and getTitleText switch on it.
     */
    private String type;
    private PopupBuilder popupBuilder;
    private List<Item> items = new ArrayList<>();
    private List<String> selectedFilters = new ArrayList<>();
    private NearUsersFragment nearUsersFragment;

    public static void start(Activity activity, String title) {
        Intent starter = new Intent(activity, RecyclerFragmentActivity.class);
        starter.putExtra("type", title);
        activity.startActivity(starter);
    }

    @Override
    protected void initViews() {
        // Matched against the two literal titles; any other value leaves the container empty.
        switch (type) {
            case "关注的人":
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_contanier, new FriendsFragment()).commit();
                break;
            case "附近的人":
                // One Item per entry of near_times, each created with 0 as its first argument.
                List<String> list = Arrays.asList(getResources().getStringArray(R.array.near_times));
                for (String s : list) {
                    items.add(new Item(0, s));
                }
                optionView.setVisibility(View.VISIBLE);
                optionView.setImageResource(R.drawable.ic_classify);
                optionView.setOnClickListener(this);
                // Starts with position 0 and position 1 selected, the first option of each group.
                selectedFilters.add("0");
                selectedFilters.add("1");
                titleView.setOnClickListener(this);
                nearUsersFragment = new NearUsersFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_contanier, nearUsersFragment).commit();
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return type;
    }

    @Override
    protected int getLayoutId() {
        type = getIntent().getStringExtra("type");
        return R.layout.base_fragment_with_title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_option:
                showClassifyPopup();
                break;
            default:
                break;
        }
    }

    private void showClassifyPopup() {
        // Built and configured once, with its item listener attached; later calls reuse the same
        // popup.
        if (popupBuilder == null) {
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.near_classify));
            popupBuilder = new PopupBuilder(this).setAnchor(toolbar)
                    .setBackgroundColorRes(R.color.cell_normal_90)
                    .setContentLayout(R.layout.dialog_grid_classify)
                    .setItemLayout(R.layout.item_yehua_classify_dialog)
                    .setMode(6)
                    .setItems(list)
                    .show();
            popupBuilder.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View itemView, int position) {
                    onFilterSelected(position);
                }
            });
        }
        popupBuilder.showAsDropDown();
    }

    private void onFilterSelected(int position) {
        // Positions are stored as strings. Choosing a position that is already selected does
        // nothing, and the fragment is not filtered again.
        if (!selectedFilters.contains(position + "")) {
            nearUsersFragment.applyFilter(position);
            // E.g. the selection is ["0","1"] and the user taps 4: "0", "2" and "4" are removed,
            // leaving ["1"], and then "4" is added, giving ["1","4"].
            if (position == 0 || position == 2 || position == 4) {//0、2、4为一组，只保留一个
                selectedFilters.remove("0");
                selectedFilters.remove("2");
                selectedFilters.remove("4");
            }
            if (position == 1 || position == 3 || position == 5) {//1、3、5为一组，只保留一个
                selectedFilters.remove("1");
                selectedFilters.remove("3");
                selectedFilters.remove("5");
            }
            selectedFilters.add(position + "");
            // Passes the current selection so the popup can redraw which items are highlighted.
            popupBuilder.refreshItems(selectedFilters);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, the touch only dismisses it and returns false, so the views
        // beneath never receive it.
        boolean popDismissed = true;
        if (popupBuilder != null) {
            if (popupBuilder.isShowing()) {
                popDismissed = false;
                popupBuilder.dismiss();
            }
        }
        if (popDismissed) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

}
