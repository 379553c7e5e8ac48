/*
 * Runs the horse-race betting screen: the user picks up to a server-set number of horses at a
 * fixed price each, then one stake request is sent per picked horse. Loading is a chain of status,
 * then the horse list, then the user's existing stakes, with the loading dialog closed in the last
 * step; a closed game shows a toast and finishes instead. horseItems, totalBet, selectedCount and
 * hasStaked are shared by the tap handlers and the staking thread, and once hasStaked is set, taps
 * on the grid are ignored and the stake button opens the chat room. Gold comes from AppState.gold,
 * refreshed from the server alongside the chain and lowered locally after staking.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.DialogListener;
import com.telvinia.yeba.dialog.InputDialog;
import com.telvinia.yeba.module.game.adapter.HorseAdapter;
import com.telvinia.yeba.module.innear.activity.ChatroomActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.obdanex.yebabase.bean.event.GameStatusEvent;
import com.obdanex.yebabase.bean.gsonbean.Gold;
import com.obdanex.yebabase.bean.gsonbean.HorseItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStakeItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStatus;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GameHorseActivity extends BaseInnearActivity implements View.OnClickListener, BGAOnRVItemClickListener {

    private RecyclerView recyclerView;

    private HorseAdapter horseAdapter;
    private ImageView awardImage;
    private TextView awardText;
    private TextView costText;
    private Button stakeButton, cancelButton;
    /**
     * Highest number of horses that can be picked at once, from status entry 3.
     */
    private int maxKinds;
    /**
     * Price per picked horse, from status entry 5; it stays 1 until the status arrives.
     */
    private int unitPrice = 1;
    private int stakeResult;
    private TextView goldHaveText, goldBetText;
    private LinearLayout goldBetLayout;
    private InputDialog chargeDialog;

    /**
     * Set once the user has a stake on record, either loaded from the server or placed here; it
     * locks the selection.
     */
    private boolean hasStaked = false;
    /**
     * Sum of unitPrice over the picked horses, e.g. three picks at 2 give 6.
     */
    private int totalBet = 0;

    private List<HorseItem> horseItems = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GameHorseActivity.class));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        goldHaveText = getView2(R.id.tv_gold_have);
        goldBetText = getView2(R.id.tv_gold_bet);
        goldBetLayout = getView2(R.id.ll_gold_bet);
        cancelButton = getView2(R.id.bt_cancel);
        stakeButton = getView2(R.id.bt_stake);
        stakeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        awardImage = getView2(R.id.iv_award);
        awardText = getView2(R.id.tv_award);
        costText = getView2(R.id.tv_cost);

        recyclerView = getView2(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        horseAdapter = new HorseAdapter(recyclerView);
        recyclerView.setAdapter(horseAdapter);
        horseAdapter.setOnRVItemClickListener(this);

        rightView.setVisibility(View.VISIBLE);
        rightView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        // Shows the cached gold until the refresh in initViews replaces it.
        rightView.setText(AppState.gold + "");
        rightView.setTextColor(getResources().getColor(R.color.orange));
        rightView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gold), null, null, null);
        rightView.setOnClickListener(this);
        goldHaveText.setText(AppState.gold + "");
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.horse);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_horse;
    }

    /**
     * The loading dialog shown here is closed by dismissLoadingDialog at the end of loadStakes.
     */
    @Override
    protected void initViews() {
        showLoadingDialog();
        subscribeStatus();
        ApiSubscriber<Gold> goldSubscriber = new ApiSubscriber<Gold>() {
            @Override
            public void onNext(Gold gold) {
                AppState.gold = gold.getGold();
                rightView.setText(AppState.gold + "");
                goldHaveText.setText(AppState.gold + "");
            }
        };
        // Runs alongside the status chain and rewrites both gold labels when it returns.
        ApiClient.getInstance().refreshUserGold(AppGlobals.currentUser.getId()).subscribe(goldSubscriber);
        addSubscription(goldSubscriber);
    }

    private void subscribeStatus() {

        ProgressSubscriber<List<HorseStatus>> statusSubscriber = new ProgressSubscriber<List<HorseStatus>>(this) {
            @Override
            public void onNext(List<HorseStatus> statusDetails) {
                handleStatus(statusDetails);
            }

            // The status list is read by position: 0 is the open flag, 1 the award text, 2 the
            // award image source, 3 maxKinds and 5 unitPrice. A shorter list throws on get, and a
            // non-numeric 3 or 5 throws in Integer.valueOf.
            public void handleStatus(List<HorseStatus> statusDetails) {
                if (statusDetails.get(0).getCValue().equals("1")) {
                    awardText.setText(statusDetails.get(1).getCValue());
                    ImageLoader.load(GameHorseActivity.this, statusDetails.get(2).getCValue(), awardImage);

                    maxKinds = Integer.valueOf(statusDetails.get(3).getCValue());
                    unitPrice = Integer.valueOf(statusDetails.get(5).getCValue());
                    costText.setText(unitPrice + "Y币");

                    // The horse list is requested only when the game is open.
                    loadHorses();
                } else {
                    showToast(getString(R.string.game_stop));
                    finish();
                }
            }
        };
        ApiClient.getInstance().getHorseStatus().subscribe(statusSubscriber);
        addSubscription(statusSubscriber);
    }

    private void loadHorses() {
        ProgressSubscriber<List<HorseItem>> itemsSubscriber = new ProgressSubscriber<List<HorseItem>>(this) {
            @Override
            public void onNext(List<HorseItem> horseItems) {
                handleHorses(horseItems);
            }

            public void handleHorses(List<HorseItem> items) {
                // Replaces the shared list, so the selection flags set from stakes below land on
                // these objects.
                horseItems = items;
                horseAdapter.setDatas(horseItems);
                loadStakes();
            }

        };
        ApiClient.getInstance().getHorses().subscribe(itemsSubscriber);
        addSubscription(itemsSubscriber);
    }

    private void loadStakes() {
        ProgressSubscriber<List<HorseStakeItem>> stakeSubscriber = new ProgressSubscriber<List<HorseStakeItem>>(this) {
            @Override
            public void onNext(List<HorseStakeItem> horseStakeItems) {
                handleStakes(horseStakeItems);
            }

            public void handleStakes(List<HorseStakeItem> list) {
                // Each stake record marks every horse with a matching id as selected; an empty
                // list leaves hasStaked false and the screen open for betting.
                for (HorseStakeItem item : list) {
                    int horseId = item.getHorseid();
                    for (HorseItem horse : horseItems) {
                        if (horse.getId() == horseId) {
                            horse.setSelect(true);
                        }
                    }
                    hasStaked = true;
                }
                horseAdapter.notifyDataSetChanged();
                if (hasStaked) {
                    showToast(getString(R.string.magic_cube_has_stake));
                    stakeButton.setText(getResources().getString(R.string.goto_chatroom));
                    goldBetLayout.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
                // Closes the dialog opened in initViews, ending the load chain.
                dismissLoadingDialog();

            }
        };
        ApiClient.getInstance().getHorseStakes(AppGlobals.currentUser.getId()).subscribe(stakeSubscriber);
        addSubscription(stakeSubscriber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStatus(GameStatusEvent event) {
        // Only a horse-game stop ends this screen; magic cube events and horse events without
        // stopped are ignored.
        if (!event.magicCube && event.stopped) {
            showToast(getString(R.string.game_stop));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toobar_right:
                MyYBActivity.start(this);
                break;
            // An existing stake goes to the chat room, no picks gives a toast, and otherwise the
            // picks are staked off the main thread.
            case R.id.bt_stake:
                if (hasStaked) {
                    ChatroomActivity.launch(this);
                    break;
                }
                if (selectedCount == 0) {
                    showToast("请先选择马匹");
                    break;
                }
                // Disabled until the thread reports back, so a second tap cannot start a parallel
                // round.
                stakeButton.setEnabled(false);
                // stake blocks on the network, so the loop runs on a plain thread and posts its
                // outcome with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int staked = 0;
                        boolean failed = false;
                        // An exception stops the loop at that horse; stakes already counted stay
                        // in staked.
                        try {
                            for (HorseItem item : horseItems) {
                                if (item.isSelect()) {
                                    if (stake(item.getId()) == 1) {
                                        staked++;
                                    } else {
                                        failed = true;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            failed = true;
                        }
                        final int stakedCount = staked;
                        // True only when every picked horse returned res 1.
                        final boolean allStaked = !failed && staked > 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stakeButton.setEnabled(true);
                                // Even a partial success switches the screen to the staked state,
                                // after which the button leads to the chat room.
                                if (stakedCount > 0) {
                                    showToast(getString(allStaked ? R.string.stake_success : R.string.stake_error));
                                    stakeButton.setText(getString(R.string.goto_chatroom));
                                    cancelButton.setVisibility(View.GONE);
                                    goldBetLayout.setVisibility(View.GONE);
                                    // Full success subtracts totalBet; partial success subtracts
                                    // only what went through, e.g. 3 picks at 2 with 2 successes
                                    // subtracts 4 instead of 6.
                                    AppState.gold -= allStaked ? totalBet : stakedCount * unitPrice;
                                    hasStaked = true;
                                    rightView.setText(AppState.gold + "");
                                } else {
                                    showToast(getString(R.string.stake_error));
                                }
                            }
                        });
                    }
                }).start();

                break;
            case R.id.bt_cancel:
                // With no pending bet there is nothing to clear.
                if (totalBet == 0) {
                    break;
                }
                // Clears the flags and every running total together, so selectedCount and totalBet
                // stay in step with the flags.
                for (HorseItem item : horseItems) {
                    item.setSelect(false);
                }
                horseAdapter.notifyDataSetChanged();
                totalBet = 0;
                goldBetText.setText("0");
                goldHaveText.setText(AppState.gold + "");
                cancelButton.setBackgroundResource(R.drawable.frame_normal_gray);
                selectedCount = 0;
                break;
        }

    }

    /**
     * Sends one stake for the given horse id, passed as horseid, and returns the server's res
     * field, where 1 means accepted. A body that is not JSON or has no res throws, which the
     * caller counts as a failure.
     */
    private int stake(int position) throws Exception {
        Map params = new HashMap<>();
        params.put("uid", AppGlobals.currentUser.getId());
        params.put("uname", AppGlobals.currentUser.getNickname());
        params.put("uavtar", AppGlobals.currentUser.getThumAvatar());
        params.put("horseid", position + "");
        params.put("money", "1");
        // Returns the raw body straight from the call, so this method has to run off the main
        // thread.
        ResponseBody response = ApiClient.getInstance().stakeHorse(params);
        JSONObject object = new JSONObject(response.string());
        return object.getInt("res");
    }

    /**
     * Number of horses picked; the tap and cancel handlers keep it equal to the count of selected
     * flags.
     */
    private int selectedCount;

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {

        //已下注，就不能改了，啦啦啦
        if (hasStaked) {
            return;
        }

        HorseItem horseItem = horseItems.get(position);

        // Example: gold 5, totalBet 4 and unitPrice 2 give 5 - 4 - 2 = -1, so the charge dialog
        // opens and nothing is toggled.
        if (cannotAfford(unitPrice)) {
            showChargeDialog();
            return;
        }

        if (horseItem.isSelect()) {
            horseItem.setSelect(false);
            totalBet -= unitPrice;
            selectedCount--;
            if (selectedCount == 0) {
                cancelButton.setBackgroundResource(R.drawable.frame_normal_gray);
            }

        } else {
            // The count is raised first and lowered again when it passes maxKinds, e.g. with
            // maxKinds 2 a third pick shows kind_over and leaves two picks.
            selectedCount++;

            if (selectedCount > maxKinds) {
                showToast(getString(R.string.kind_over, maxKinds));
                selectedCount--;
                return;
            }
            horseItem.setSelect(true);
            totalBet += unitPrice;
            cancelButton.setBackgroundResource(R.drawable.select_frame_radius_red);
        }
        horseAdapter.notifyDataSetChanged();
        goldBetText.setText(totalBet + "");
        // Shows the gold left after the pending bet, which has not been charged yet.
        goldHaveText.setText((AppState.gold - totalBet) + "");
    }

    /**
     * The dialog is built on the first call and reused after that.
     */
    private void showChargeDialog() {
        if (chargeDialog == null) {
            chargeDialog = new InputDialog();
            chargeDialog.setConfirmText("去充值");
            chargeDialog.setMessage("您Y币不够啦~快去充值吧!");
            chargeDialog.setListener(new DialogListener.DialogClickListener() {
                @Override
                public void onClick(String s) {
                    MyYBActivity.start(GameHorseActivity.this);
                }
            });
        }
        chargeDialog.show(getSupportFragmentManager(), "charge");
    }

    /**
     * True when gold minus the pending bet minus one more price would drop below zero; reaching
     * exactly zero is still allowed.
     */
    private boolean cannotAfford(int unitPrice) {
        return AppState.gold - totalBet - unitPrice < 0;
    }
}
