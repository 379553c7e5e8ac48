/*
 * Lists the drinks of one category for the current bar, taking the category id from the fragment
 * arguments. initData builds the list and its empty view, and afterInit then fetches the drinks
 * into the adapter; retry repeats that fetch. Tapping a row lets the adapter toggle that drink's
 * sale state, and refreshDrink lets the host redraw a single changed drink.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.activity.DrinkListActivity;
import com.telvinia.yeba.module.innear.adapter.DrinkListAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

public class DrinkListFragment extends BaseFragment
    implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

  /**
   * Argument key holding the category id as a String; afterInit fails if the fragment has no
   * arguments.
   */
  public static final String ARG_CAT_ID = "catId";
  private DrinkListAdapter drinkAdapter;

  @Override protected void afterInit() {
    loadDrinks(getArguments().getString(ARG_CAT_ID));
  }

  /**
   * The host must be a DrinkListActivity, because the cast result is handed to the adapter.
   */
  @Override protected void initData() {
    DrinkListActivity activity = (DrinkListActivity)getActivity();
    recyclerView = (LoadRecyclerView)findView(R.id.rv);
    emptyView = (EmptyView)findView(R.id.tv_empty);
    emptyView.setDatas(getString(R.string.no_drink), R.drawable.ic_noattention);
    emptyView.setOnErrorRetryListener(this);
    recyclerView.setEmptyView(emptyView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    new DividerDecoration(recyclerView).setDrawable(R.drawable.diver_matchparent_windowbg).build();
    // With no item animator, notifyItemChanged from refreshDrink redraws the row in place without
    // a change animation.
    recyclerView.setItemAnimator(null);
    drinkAdapter = new DrinkListAdapter(recyclerView, activity);
    drinkAdapter.setOnRVItemClickListener(this);
    recyclerView.setAdapter(drinkAdapter);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_drinklist;
  }

  /**
   * The bar id is read from AppGlobals at call time; each response replaces the whole adapter
   * list.
   */
  private void loadDrinks(String catId) {
    ErrorSubscriber<List<Drink>> subscriber = new ErrorSubscriber<List<Drink>>() {
      @Override public void onNext(List<Drink> drinks) {
        drinkAdapter.setDatas(drinks);
      }
    };
    ApiClient.getInstance().getDrinkList(catId, AppGlobals.barId).subscribe(subscriber);
    addSubscription(subscriber);
  }

  /**
   * The drink is looked up with indexOf, so it must equal an item in the adapter; a drink that is
   * not present gives -1 and nothing is redrawn.
   */
  public void refreshDrink(Drink until) {
    int indexOf = drinkAdapter.getDatas().indexOf(until);
    if (indexOf >= 0) drinkAdapter.notifyItemChanged(indexOf);
  }

  @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    this.drinkAdapter.toggleSale(position, itemView);
  }

  /**
   * Reads the category argument again and repeats the fetch.
   */
  @Override public void onRetry() {
    afterInit();
  }
}
