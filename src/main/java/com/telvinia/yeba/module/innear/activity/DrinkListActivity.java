/*
 * Loads the bar's drink categories into one tab page each and keeps a cart of the drinks the user
 * has picked. addDrink, removeDrink, updateDrinkItem and clearDrinks change the cart or the pages.
 * Each of them recomputes or resets the count badge and price label at the bottom. The checkout
 * button opens a bottom dialog listing the selection. setupSwipeListener puts the checkout
 * controls back to their first state.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.DrinkListDialog;
import com.telvinia.yeba.module.innear.adapter.DrinkPagerAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.bean.gsonbean.DrinkList;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒水列表
 */

public class DrinkListActivity extends BaseInnearActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private DrinkPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView cartCountView;
    private TextView totalPriceView;
    private TextView checkoutButton;
    private TextView continueButton;
    /**
     * Each Drink carries its own quantity in saleNum. The cart count is therefore the sum of those
     * quantities, not the list size.
     */
    private List<Drink> selectedDrinks = new ArrayList<>();
    private BaseBottomDialog cartDialog;
    private View cartMask;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, DrinkListActivity.class));
    }
    @Override
    protected void initViews() {
        ErrorSubscriber subscriber = new ErrorSubscriber<List<DrinkList>>() {
            @Override
            public void onNext(List<DrinkList> value) {
                showDrinkLists(value);
            }

            private void showDrinkLists(List<DrinkList> value) {
                pagerAdapter = new DrinkPagerAdapter(getSupportFragmentManager(), value);
                // The offscreen limit equals the number of categories, so every category page is
                // kept alive while the user switches tabs.
                viewPager.setOffscreenPageLimit(value.size());
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        };
        // The request is keyed on AppGlobals.barId, and the pager is only built when the response
        // arrives.
        ApiClient.getInstance().getDrinkLists(AppGlobals.barId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewPager = (ViewPager) getView2(R.id.vPager);
        tabLayout = (TabLayout) getView2(R.id.tabs);
        checkoutButton = (TextView) getView2(R.id.tv_complete);
        continueButton = (TextView) getView2(R.id.tv_continue);
        cartCountView = (TextView) getView2(R.id.tv_shopcart);
        totalPriceView = (TextView) getView2(R.id.tv_price);
        checkoutButton.setOnClickListener(this);
        cartMask = getView2(R.id.view);
        getView2(R.id.rl_shopcart).setOnClickListener(this);
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.drinkList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drinklist;
    }

    /**
     * Adds the drink and then refreshes the labels from the whole cart. For example, a drink with
     * saleNum 2 at 15.0 plus one with saleNum 1 at 30.0 gives totals {3, 60.0}, shown as "¥60.0"
     * and "3".
     */
    public void addDrink(Drink drink){
        selectedDrinks.add(drink);
        double[] totals = computeTotals();
        totalPriceView.setText("¥" + totals[1]);
        cartCountView.setText("" + (int)totals[0]);
        cartCountView.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.VISIBLE);
    }
    /**
     * remove drops only the first entry equal to the given drink. When the remaining count is 0,
     * the badge and checkout button are hidden and the price text is cleared.
     */
    public void removeDrink(Drink drink){
        selectedDrinks.remove(drink);
        double[] totals = computeTotals();
        totalPriceView.setText("¥" + totals[1]);
        cartCountView.setText("" + (int)totals[0]);
        if (totals[0] == 0) {
            cartCountView.setVisibility(View.INVISIBLE);
            checkoutButton.setVisibility(View.GONE);
            totalPriceView.setText("");
        }
    }

    /**
     * Returns the cart totals as an array of {total quantity, total price}. Callers cast index 0
     * back to int for display. An empty cart gives {0, 0}.
     */
    private double[] computeTotals(){
        double[] totals = new double[2];
        double totalPrice = 0;
        int totalNum  = 0;
        for (Drink d : selectedDrinks) {
            totalPrice += d.getSaleNum() * d.getGoods_price();
            totalNum += d.getSaleNum();
        }
        totals[0] = totalNum;
        totals[1] = totalPrice;
        return totals;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shopcart:
                // Tapping the cart area acts exactly like tapping the checkout button.
                checkoutButton.performClick();
                break;
            case R.id.tv_complete:
                // With an empty cart nothing happens. Otherwise the dialog opens, the continue
                // button appears and checkout is relabelled.
                if (selectedDrinks.size() != 0) {
                    showCartDialog();
                    continueButton.setVisibility(View.VISIBLE);
                    checkoutButton.setText(getString(R.string.complete));
                }
                break;
        }
    }

    private void showCartDialog() {
        // The dialog is built once, with the selectedDrinks list, and then reused on every later
        // open.
        if(cartDialog == null){
            cartDialog = new DrinkListDialog()
                    .setDrinks(selectedDrinks)
                    .setIconResId(R.drawable.ic_shopcart);
        }
        cartDialog.show(getSupportFragmentManager(), getString(R.string.nickname));
        cartMask.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes price and count from the cart and shows the count badge, without the zero-count
     * check that removeDrink applies.
     */
    public void initSwipeBack() {
        double[] totals = computeTotals();
        totalPriceView.setText("¥" + totals[1]);
        cartCountView.setText("" + (int)totals[0]);
        cartCountView.setVisibility(View.VISIBLE);
        cartCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the changed drink to the pager pages first, then refreshes the labels with the same
     * zero-count handling as removeDrink.
     */
    public void updateDrinkItem(Drink drink) {
        pagerAdapter.updateDrink(drink);
        double[] totals = computeTotals();
        totalPriceView.setText("¥" + totals[1]);
        cartCountView.setText("" + (int)totals[0]);
        if (totals[0] == 0) {
            cartCountView.setVisibility(View.INVISIBLE);
            checkoutButton.setVisibility(View.GONE);
            totalPriceView.setText("");
        }
    }

    /**
     * Undoes the changes made when the cart dialog opened: hides the continue button, restores the
     * checkout label and hides the mask.
     */
    public void setupSwipeListener() {
        continueButton.setVisibility(View.GONE);
        checkoutButton.setText(getString(R.string.choose_ok));
        cartMask.setVisibility(View.GONE);
    }

    /**
     * Sets each drink's quantity to 0 and pushes it to the pages. The drinks stay in
     * selectedDrinks, so later totals count them as 0. The checkout button's visibility is not
     * changed here.
     */
    public void clearDrinks(List<Drink> drinksToClear) {
        for (Drink drink: drinksToClear) {
            drink.setSaleNum(0);
            pagerAdapter.updateDrink(drink);
        }
        totalPriceView.setText("");
        cartCountView.setText("0");
        cartCountView.setVisibility(View.INVISIBLE);
    }
}
