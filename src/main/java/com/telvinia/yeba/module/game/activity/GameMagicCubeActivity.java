/*
 * Runs the magic cube betting screen. initViews fetches the game status first, which gives the
 * limit on distinct items and the per-item cap. It then fetches the user's stake list: an empty
 * list loads the bet options and the user's gold, and any other list shows the placed bets locked.
 * Grid taps add one bet unit and delete taps remove one, with selectedKinds and totalBet kept in
 * step. The stake button sends every item with a bet. A GameStatusEvent that reports the magic
 * cube as stopped closes the screen.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.dialog.DialogListener;
import com.telvinia.yeba.dialog.InputDialog;
import com.telvinia.yeba.module.game.adapter.MagicCubeAdapter;
import com.telvinia.yeba.module.innear.activity.ChatroomActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.obdanex.yebabase.bean.event.GameStatusEvent;
import com.obdanex.yebabase.bean.gsonbean.GameResponse;
import com.obdanex.yebabase.bean.gsonbean.MagicCubeData;
import com.obdanex.yebabase.bean.gsonbean.MagicCubeItem;
import com.obdanex.yebabase.bean.gsonbean.Response;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DensityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameMagicCubeActivity extends BaseInnearActivity implements
        View.OnClickListener,
        BGAOnItemChildClickListener,
        BGAOnRVItemClickListener {

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameMagicCubeActivity.class);
        activity.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private MagicCubeAdapter magicCubeAdapter;

    private Button stakeButton;
    private Button cancelButton;
    private LinearLayout goldBetLayout;
    private TextView goldBetView, goldHaveView;

    private InputDialog chargeDialog;
    /**
     * maxNum limits how many distinct items may carry a bet, and maxBet caps the bet count of a
     * single item; both come from the status response.
     */
    private int maxNum;
    private int maxBet;
    /**
     * Equals the number of items whose bet count is above zero; addBet, removeBet and cancel keep
     * it in step.
     */
    private int selectedKinds; //押注选项种类
    private boolean hasStaked = false; //是否已下注
    /**
     * Equals the sum of betGold times bet count over all items; the gold shown as left is
     * AppState.gold minus this.
     */
    private int totalBet = 0;   //已下注的总Y币

    @Override
    protected void initViews() {
        // The dialog stays up across the chained requests and is dismissed in loadMagicCubeList or
        // in the staked branch of loadStakeList.
        showLoadingDialog();
        loadGameStatus();
    }

    private void loadGameStatus() {
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {

            @Override
            public void onNext(Object object) {
                GameResponse gameResponse = (GameResponse) object;
                // Result 1 means the game is open. The limits are stored and passed to the adapter
                // before the stake list is requested, so the checks in addBet already have them;
                // any other result shows the tip and closes the screen.
                if (gameResponse.getResult() == 1) {
                    maxNum = gameResponse.getMax_num();
                    maxBet = gameResponse.getMax_money();
                    magicCubeAdapter.setMaxBet(maxBet);
                    loadStakeList();
                } else {
                    showToast(gameResponse.getTip());
                    finish();
                }
            }
        };
        ApiClient.getInstance().getMagicCubeStatus().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void loadStakeList() {
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {

            @Override
            public void onNext(Object object) {
                ResponseBody responseBody = (ResponseBody) object;
                String listString = "";
                try {
                    listString = responseBody.string();
                } catch (IOException e) {

                }
                // Only the literal body "[]" counts as no stake this round; it loads the bet
                // options and shows cancel. Any other body is parsed as placed bets and the screen
                // is locked.
                if ("[]".equals(listString)) {
                    loadMagicCubeList();
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setOnClickListener(GameMagicCubeActivity.this);
                } else {
                    // Once set, addBet and removeBet return at once and the stake button becomes a
                    // link to the chatroom.
                    hasStaked = true;
                    List<MagicCubeItem> magicCubeItems = MagicCubeItem.getStakeList(listString);
                    magicCubeAdapter.setStaked(true);
                    magicCubeAdapter.setItems(magicCubeItems);
                    goldBetLayout.setVisibility(View.GONE);
                    stakeButton.setText(getString(R.string.goto_chatroom));
                    dismissLoadingDialog();
                }
            }
        };
        ApiClient.getInstance().getStakeList(AppGlobals.currentUser.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }


    private void loadMagicCubeList() {
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {

            @Override
            public void onNext(Object object) {
                MagicCubeData list = (MagicCubeData) object;
                magicCubeAdapter.setItems(list.getData());
                // hasGold arrives as a string; Integer.parseInt throws NumberFormatException if it
                // is not a whole number.
                AppState.gold = Integer.parseInt(list.getHasGold());
                rightView.setText(AppState.gold + "");
                goldHaveView.setText(AppState.gold + "");
                dismissLoadingDialog();
            }
        };
        ApiClient.getInstance().getMagicCubeList(AppGlobals.currentUser.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        goldHaveView = (TextView) getView2(R.id.tv_gold_have);
        goldHaveView = (TextView) getView2(R.id.tv_gold_have);
        goldBetView = (TextView) getView2(R.id.tv_gold_bet);
        cancelButton = (Button) getView2(R.id.bt_cancel);
        goldBetLayout = (LinearLayout) getView2(R.id.ll_gold_bet);

        recyclerView = (RecyclerView) getView2(R.id.rv);
        // Three-column grid with 5dp spacing between cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(this, 5.0F), true));
        // Both listeners point back here: a row tap adds a bet unit and the delete child removes
        // one.
        magicCubeAdapter = new MagicCubeAdapter(recyclerView, this);
        recyclerView.setAdapter(magicCubeAdapter);
        magicCubeAdapter.setOnItemChildClickListener(this);
        magicCubeAdapter.setOnRVItemClickListener(this);

        stakeButton = (Button) getView2(R.id.bt_stake);
        stakeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Shows the current gold with a gold icon; onClick opens MyYBActivity for the
        // toolbar_right id.
        rightView.setVisibility(View.VISIBLE);
        rightView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        rightView.setText(AppState.gold + "");
        rightView.setTextColor(getResources().getColor(R.color.orange));
        Drawable goldDrawable = getResources().getDrawable(R.drawable.gold);
        rightView.setCompoundDrawablesWithIntrinsicBounds(goldDrawable, null, null, null);
        rightView.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.magic_cube);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_magiccube;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_stake:
                // After staking, the same button only navigates to the chatroom.
                if (hasStaked) {
                    ChatroomActivity.launch(this);
                    return;
                }
                if (selectedKinds == 0) {
                    showToast(getString(R.string.no_choose));
                } else {
                    Map<String, String> map = new HashMap<>();
                    // The form holds a fixed TableNo of 1, the UserID, and one entry per item with
                    // bets, keyed "Bets[itemID-betGold]" with the count as value; item 4 at 10
                    // gold with 3 bets gives Bets[4-10]=3.
                    map.put("TableNo", 1 + "");
                    map.put("UserID", AppGlobals.currentUser.getId());
                    for (MagicCubeItem item : magicCubeAdapter.getItems()) {
                        if (item.getBetNum() > 0) {
                            map.put("Bets[" + item.getItemID() + "-" + item.getBetGold() + "]", item.getBetNum() + "");
                        }
                    }
                    showLoadingDialog("押注中");
                    submitBet(map);
                }
                break;
            case R.id.bt_cancel:
                // Zeroes every item count and both totals together, so selectedKinds and totalBet
                // stay consistent with the items.
                for (MagicCubeItem item : magicCubeAdapter.getItems())
                    item.setBetNum(0);
                magicCubeAdapter.notifyDataChanged();
                totalBet = 0;
                selectedKinds = 0;
                goldBetView.setText(totalBet + "");
                goldHaveView.setText((AppState.gold - totalBet) + "");
                cancelButton.setBackgroundResource(R.drawable.frame_normal_gray);
                break;
            case R.id.toobar_right:
                MyYBActivity.start(this);
                break;
        }
    }

    private void submitBet(Map<String, String> map) {
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {

            @Override
            public void onNext(Object object) {
                handleSubmitResult((Response) object);
            }

            public void handleSubmitResult(Response response) {
                dismissLoadingDialog();
                if (response.getResult() == 1) {
                    showToast(response.getTip());
                    // The local gold is reduced by the submitted total without refetching;
                    // totalBet keeps its value.
                    AppState.gold -= totalBet;
                    hasStaked = true;
                    cancelButton.setVisibility(View.GONE);
                    stakeButton.setText(getString(R.string.goto_chatroom));
                    magicCubeAdapter.setStaked(true);
                    rightView.setText(AppState.gold + "");
                    // Items with no bet are dropped in place through the iterator, which avoids a
                    // ConcurrentModificationException, so only the placed bets remain listed.
                    List<MagicCubeItem> result = magicCubeAdapter.getItems();
                    Iterator<MagicCubeItem> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getBetNum() == 0)
                            iterator.remove();
                    }
                    magicCubeAdapter.notifyDataChanged();
                } else
                    showToast(response.getTip());
            }
        };
        ApiClient.getInstance().placeBet(map).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Delivered on the main thread by EventBus; only an event that is for the magic cube and
     * marked stopped closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStatus(GameStatusEvent event) {
        LogUtils.log(event.magicCube + "--" + event.stopped);
        if (event.magicCube && event.stopped) {
            showToast(getString(R.string.game_stop));
            finish();
        }
    }

    /**
     * @return Y币是否不足以下这一注
     */
    private boolean canAffordBet(int gold) {
        // Returns true when the gold left after the current total and this unit would go below
        // zero, meaning the bet cannot be afforded. Example: gold 100, totalBet 95 and a unit of
        // 10 give -5, so the result is true.
        return AppState.gold - totalBet - gold < 0;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // The delete icon's parent is the row view passed on to the adapter for redrawing.
                removeBet(position, (View) view.getParent());
                break;
        }
    }

    private void showChargeDialog() {
        // Built once and reused on later calls; its button opens MyYBActivity and ignores the text
        // argument.
        if (chargeDialog == null) {
            chargeDialog = new InputDialog();
            chargeDialog.setTitle("去充值");
            chargeDialog.setMessage("您Y币不够啦~快去充值吧!");
            chargeDialog.setListener(new DialogListener.DialogClickListener() {

                @Override
                public void onClick(String text) {
                    MyYBActivity.start(GameMagicCubeActivity.this);
                }
            });
        }
        chargeDialog.show(getSupportFragmentManager(), "charge");
    }

    private void addBet(int position, View parentView) {
        if (hasStaked) return;
        MagicCubeItem item = (MagicCubeItem) magicCubeAdapter.getItem(position);
        int betGold = item.getBetGold();
        // A true result means there is too little gold, so the recharge dialog is shown instead.
        if (canAffordBet(betGold))
            showChargeDialog();
        else {
            //计算已下注的类别数
            if (item.getBetNum() == 0)
                selectedKinds++;
            // A first bet on an item raises the kind count tentatively, then rolls it back if it
            // exceeds maxNum. Example: with maxNum 3 and three items bet, a fourth item lifts the
            // count to 4, shows the toast and drops it back to 3.
            if (selectedKinds > maxNum) {
                showToast(getString(R.string.kind_over, maxNum));
                selectedKinds--;
                return;
            }
            //计算每一项知否超出上限
            if (item.getBetNum() >= maxBet) {
                // An item already at maxBet is rejected before its count changes.
                showToast(getString(R.string.per_over, maxBet));
                return;
            }
            item.increaseBetNum();
            magicCubeAdapter.updateItem(item, parentView);
            // Totals change only after the item count has gone up; the red cancel background marks
            // pending bets.
            totalBet += betGold;
            goldBetView.setText(totalBet + "");
            goldHaveView.setText((AppState.gold - totalBet) + "");
            cancelButton.setBackgroundResource(R.drawable.select_frame_radius_red);
        }
    }

    private void removeBet(int position, View parentView) {
        if (hasStaked) return;
        MagicCubeItem item = (MagicCubeItem) magicCubeAdapter.getItem(position);
        int betGold = item.getBetGold();
        // A zero count is ignored, so repeated deletes cannot push totalBet or selectedKinds below
        // their true values.
        if (item.getBetNum() != 0) {
            item.decreaseBetNum();
            magicCubeAdapter.updateItem(item, parentView);
            if (item.getBetNum() == 0)
                selectedKinds--;
            // With no item left holding a bet, the cancel button returns to gray.
            if (selectedKinds == 0)
                cancelButton.setBackgroundResource(R.drawable.frame_normal_gray);
            totalBet -= betGold;
            goldBetView.setText(totalBet + "");
            goldHaveView.setText((AppState.gold - totalBet) + "");
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // A row tap adds one bet unit for that item.
        addBet(position, view);
    }
}
