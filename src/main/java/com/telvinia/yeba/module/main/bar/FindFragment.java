/*
 * Builds the discovery tab as a two-column grid of image tiles, each backed by a TabFindItem in
 * the items list that FindAdapter is built with. initData creates the grid and the adapter.
 * afterInit then fills the list and requests nearby users, and the adapter receives that result
 * through updateNearList. A tap is routed by the tapped item's drawable id: an analytics event is
 * recorded and the matching screen opens. Dice tiles open a web page in ProblemActivity, with its
 * URL read from a Config.
 */
package com.telvinia.yeba.module.main.bar;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.base.RecyclerFragmentActivity;
import com.telvinia.yeba.module.LED.activity.LEDActivity;
import com.telvinia.yeba.module.game.activity.GameZPActivity;
import com.telvinia.yeba.module.game.activity.TruthOrDareActivity;
import com.telvinia.yeba.module.goddess.activity.GoddessShowActivity;
import com.telvinia.yeba.module.main.adapter.FindAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.module.recruit.activity.RecruitHomeActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.TabFindItem;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements FindAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private FindAdapter adapter;
    private BaseActivity hostActivity;
    private TabFindItem bigDiceItem;
    private TabFindItem recruitItem;
    // row without an image; the big dice item is inserted right after it
    private TabFindItem anchorItem;

    /**
     * Tiles appear in list order. initItems appends to this list and the add methods insert into
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<TabFindItem> items = new ArrayList<>();
    @Override
    protected void afterInit() {
        // initItems calls adapter.notifyDataSetChanged, so initData must already have set adapter
        // before this runs.
        initItems();
        loadUsers();
    }

    private void initItems() {
        items.add(new TabFindItem(R.drawable.find_near, 2));
        items.add(new TabFindItem(R.drawable.find_yeping, 4));
        items.add(new TabFindItem(R.drawable.find_barshow, 4));
        // Its drawable id of -1 matches no case in onItemClick, so tapping this row does nothing.
        // It sits at index 3 unless addRecruitItem inserts before it.
        anchorItem = new TabFindItem(-1, 3);
        items.add(anchorItem);
        items.add(new TabFindItem(R.drawable.find_big_dice, 4));
        items.add(new TabFindItem(R.drawable.find_truth, 4));
        items.add(new TabFindItem(R.drawable.find_zp, 4));
        items.add(new TabFindItem(R.drawable.find_led, 4));
        adapter.notifyDataSetChanged();
    }
    public void   addRecruitItem( ){
        // Uses the same drawable as the recruit row already in the list, so onItemClick opens
        // RecruitHomeActivity for both. Each call inserts one more row at index 1, right after the
        // nearby tile.
        recruitItem = new TabFindItem(R.drawable.find_yeping, 4);
        items.add(1, recruitItem);
        adapter.notifyDataSetChanged();
    }
    public void addBigDiceItem( ){
        // The anchor's position comes from the adapter, and -1 means it was not found, so nothing
        // is inserted. With the initial list the anchor is at 3, so the new tile goes to 4 and the
        // existing big dice tile moves to 5, or each shifts one further if a recruit tile was
        // added first.
        int index = adapter.indexOfItem(anchorItem);
        if( index == -1) return;
        bigDiceItem = new TabFindItem(R.drawable.find_big_dice, 4);
        items.add(index+1, bigDiceItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        hostActivity = (BaseActivity) getActivity();
        ((TextView) findView(R.id.toolbar_title)).setText(R.string.find);
        findView(R.id.iv_toolbar_back).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findView(R.id.rv);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        DividerDecoration decoration = new DividerDecoration(recyclerView).setColumnSpace(15).height(15);
        decoration.build();
        // The adapter is given the same list object that initItems and the add methods later
        // change.
        adapter = new FindAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_find;
    }

    private void loadUsers() {
        // onError is not overridden here, so only a successful result reaches the adapter.
        ErrorSubscriber<MetaData<List<MetaData<User, DoubleResult>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<MetaData<User, DoubleResult>>, Page>>() {
            @Override
            public void onNext(MetaData<List<MetaData<User, DoubleResult>>, Page> data) {
                onNearUsersLoaded(data);
            }

            private void onNearUsersLoaded(MetaData<List<MetaData<User, DoubleResult>>, Page> data) {
                adapter.updateNearList(data.getData());
            }
        };
        // Requests nearby users and passes the subscriber to addSubscription, as every request in
        // these fragments does.
        ApiClient.getInstance().getNearbyUsers("0", "", 1).subscribe(subscriber);
        addSubscription(subscriber);
    }
    @Override
    public void onItemClick(View v, int position) {
        // Keys on the tapped item's drawable id rather than its position, so inserted rows do not
        // shift the mapping. Items with no matching case, such as the anchor row, do nothing.
        switch (items.get(position).getResId()){
            case R.drawable.find_barshow:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_BarShow");
                GoddessShowActivity.start(getActivity());
                break;
            case R.drawable.find_big_dice:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_Dice");
                // Uses the Config already held in ConfigUtils.config instead of fetching one, and
                // openDiceGame reads its games section directly.
                openDiceGame(2, ConfigUtils.config);
                break;
            case R.drawable.find_dice:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_Dice");
                openDiceGame(1, ConfigUtils.config);
                break;
            case R.drawable.find_led:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_LED");
                LEDActivity.start(getActivity());
                break;
            case R.drawable.find_near:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_Near");
                RecyclerFragmentActivity.start(getActivity(), "附近的人");
                break;
            case R.drawable.find_truth:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_TruthOrBrave");
                TruthOrDareActivity.start(getActivity());
                break;
            case R.drawable.find_yeping:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_Recruitment");
                RecruitHomeActivity.start(getActivity());
                break;
            case R.drawable.find_zp:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Discovery_Click_SpinWin");
                GameZPActivity.start(getActivity());
                break;
        }
    }
    private void loadDiceConfig(final int type) {
        // The dialog is dismissed only in onNext, just before the game of the given type opens
        // with the freshly fetched Config.
        hostActivity.showLoadingDialog();
        ProgressSubscriber<Config> subscriber = new ProgressSubscriber<Config>(hostActivity) {
            @Override
            public void onNext(Config c) {
                onConfigLoaded(c);
            }
            private void onConfigLoaded(Config config) {
                hostActivity.dismissLoadingDialog();
                openDiceGame(type, config);
            }
        };
        ApiClient.getInstance().getConfig().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void openDiceGame(int type, Config config) {
        // Type 1 opens the offline dice URL and type 2 the online one, each with the page toolbar
        // hidden. Any other type opens nothing.
        if (type == 1) {
            WebViewUrl webViewUrl = new WebViewUrl("骰子", config.getGames().getOffline_dice_game_url());
            webViewUrl.setShowToolbar(false);
            ProblemActivity.startFromActivity(hostActivity, webViewUrl);
        } else if (type == 2) {
            WebViewUrl webViewUrl = new WebViewUrl("大话骰", config.getGames().getOnline_dice_game_url());
            webViewUrl.setShowToolbar(false);
            ProblemActivity.startFromActivity(hostActivity, webViewUrl);
        }
    }
}
