/*
 * Shows a TableMenu in a bottom dialog. It displays the name, people range, price, struck-through
 * original price, tips, a circular image and a list of dishes parsed from the menu's JSON content.
 * The menu can be set before or after the views exist: initViews binds whatever menu is held, and
 * setMenu rebinds at once when the views are built and the fragment is added. Each bind creates a
 * new MenuAdapter and fills it from freshly parsed content.
 */
package com.telvinia.yeba.dialog;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.MenuContent;
import com.obdanex.yebabase.bean.gsonbean.TableMenu;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TableMenuDialog extends BaseBottomDialog {

  @Override protected void initViews(View view) {
    LogUtils.log("initview");
    // Every view field is assigned before bindMenu, which reads all of them.
    foodList = (RecyclerView) view.findViewById(R.id.rv_food);
    menuName = (TextView) view.findViewById(R.id.tv_menu);
    peopleNum = (TextView) view.findViewById(R.id.tv_people_num);
    money = (TextView) view.findViewById(R.id.tv_money);
    oldMoney = (TextView) view.findViewById(R.id.tv_old_money);
    topImage = (ImageView) view.findViewById(R.id.iv_top);
    tips = (TextView) view.findViewById(R.id.tv_tips);
    bindMenu();
  }

  /**
   * Does nothing while menu is null; a later setMenu triggers the bind.
   */
  private void bindMenu() {
    LogUtils.log("initdata");
    if (menu != null) {
      menuName.setText(menu.getMenu_name());
      // Example: a minimum of 2 and a maximum of 6 give "2 - 6人".
      peopleNum.setText(menu.getMenu_peple_min() + " - " + menu.getMenu_peple_max() + "人");
      money.setText(getString(R.string.fill_2f_symbol, menu.getMenu_price()));
      // setPaintFlags replaces all of the view's paint flags with the strike-through flag alone.
      oldMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      oldMoney.setText(getString(R.string.fill_origin_price, menu.getOriginal_price()));
      tips.setText(getString(R.string.fill_tips, menu.getMenu_tips()));
      // Lets long tips scroll inside their TextView.
      tips.setMovementMethod(ScrollingMovementMethod.getInstance());
      ImageLoader.loadCircle(getActivity(), menu.getMenu_image(), topImage, R.drawable.nopic_circle,
        DensityUtil.dp2px(getActivity(), 1.5f), getActivity().getResources().getColor(R.color.gray_table));
      // A new adapter on every bind means a repeated setMenu replaces the whole dish list instead
      // of adding to it.
      menuAdapter = new MenuAdapter(foodList);
      foodList.setAdapter(menuAdapter);
      bindMenuContent();
    }
  }

  /**
   * Parses content as a JSON array of MenuContent. The list is capped at 120 dp tall when it has
   * more than four entries, and otherwise wraps its content; for example, 5 entries give 120 dp
   * and 4 entries wrap. Null content shows an error toast instead.
   */
  private void bindMenuContent() {
    if (menu != null && menu.getContent() != null) {
      List<MenuContent> menuContents = new Gson().fromJson(menu.getContent(), new TypeToken<ArrayList<MenuContent>>() {}.getType());
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) foodList.getLayoutParams();
      layoutParams.height = menuContents.size() > 4 ? DensityUtil.dp2px(getActivity(), 120) : RelativeLayout.LayoutParams.WRAP_CONTENT;
      foodList.setLayoutParams(layoutParams);
      menuAdapter.setDatas(menuContents);
    } else {
      ToastUtils.showShortToast("出现错误");
    }
  }

  private RecyclerView foodList;
  private TextView menuName;
  private TextView peopleNum;
  private TextView money;
  private TextView oldMoney;
  private ImageView topImage;
  private MenuAdapter menuAdapter;
  private TextView tips;
  private TableMenu menu;

  /**
   * Returns this for chaining. It rebinds only when foodList exists and the fragment is added, so
   * calling it before initViews just stores the menu.
   */
  public TableMenuDialog setMenu(TableMenu menu) {
    LogUtils.log("setdata");
    this.menu = menu;
    if (foodList != null && isAdded()) {
      bindMenu();
    }
    return this;
  }

  @Override protected int getLayoutId() {
    return R.layout.dialog_table_menu;
  }

  private class MenuAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<MenuContent> {

    private MenuAdapter(RecyclerView recyclerView) {
      super(recyclerView, R.layout.item_menu_detail);
    }

    /**
     * Example: count 2 with spec "bottle" shows "x2/bottle".
     */
    @Override protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, MenuContent item) {
      helper.getTextView(R.id.tv_food).setText(item.getName());
      helper.getTextView(R.id.tv_num).setText("x" + item.getCount() + "/" + item.getSpec());
    }

    @Override public int getItemCount() {
      return super.getItemCount();
    }
  }
}
