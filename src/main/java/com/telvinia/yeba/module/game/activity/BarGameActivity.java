/*
 * Shows the in-bar game list with two entries, the magic cube at position 0 and horse racing at
 * position 1, and opens a game's screen only when its entry is marked open. initToolbar binds the
 * RecyclerView and initViews then builds the adapter around it, so initToolbar has to run first.
 * The open flags are set from two server status requests at start and changed later by
 * GameStatusEvent posts on the main thread. The list order, the setOpened indexes and the click
 * switch all use the same position numbers, so reordering the entries means changing all three.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.module.game.adapter.GameEntryAdapter;
import com.telvinia.yeba.module.game.adapter.GameEntryAdapter.GameEntry;
import com.obdanex.yebabase.bean.event.GameStatusEvent;
import com.obdanex.yebabase.bean.gsonbean.GameResponse;
import com.obdanex.yebabase.bean.gsonbean.HorseStatus;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarGameActivity extends BaseInnearActivity implements BGAOnRVItemClickListener {
    /**
     * Index 0 is the magic cube and index 1 the horse game; onRVItemClick reads each entry's
     * opened flag by that index.
     */
    List<GameEntry> items;

    private RecyclerView recyclerView;
    private GameEntryAdapter adapter;

    @Override
    protected void initViews() {
        items = new ArrayList<>();
        items.add(new GameEntry(R.drawable.ic_zdmf, getString(R.string.magic_cube), getString(R.string.magic_cube_desc)));
        items.add(new GameEntry(R.drawable.ic_horse, getString(R.string.horse), getString(R.string.horse_desc)));

        //状态未知
        adapter = new GameEntryAdapter(recyclerView);
        adapter.setDatas(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);

        subscribeStatus();

    }

    /**
     * Starts both status requests at once; they finish independently and each updates only its own
     * entry. Both subscribers are handed to addSubscription so the base activity holds them.
     */
    private void subscribeStatus() {
        ApiSubscriber<GameResponse> subscriber = new ApiSubscriber<GameResponse>() {
            @Override
            public void onNext(GameResponse gameResponse) {
                handleResponse(gameResponse);
            }

            public void handleResponse(GameResponse response) {
                // A result of exactly 1 means open; any other value, including 0, marks the entry
                // closed.
                adapter.setOpened(0, response.getResult() == 1);
            }
        };
        ApiClient.getInstance().getMagicCubeStatus().subscribe(subscriber);
        addSubscription(subscriber);

        ApiSubscriber<List<HorseStatus>> horseSubscriber = new ApiSubscriber<List<HorseStatus>>() {
            @Override
            public void onNext(List<HorseStatus> statusDetails) {
                handleStatus(statusDetails);
            }

            public void handleStatus(List<HorseStatus> list) {
                // Only the first status record decides, open when its value is the string "1"; an
                // empty list makes get(0) throw.
                adapter.setOpened(1, list.get(0).getCValue().equals("1"));
            }
        };
        ApiClient.getInstance().getHorseStatus().subscribe(horseSubscriber);
        addSubscription(horseSubscriber);

    }


    /**
     * magicCube true targets entry 0; every other event is taken as the horse game and targets
     * entry 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStatus(GameStatusEvent event) {
        if (event.magicCube) {
            adapter.setOpened(0, event.open);
        } else {
            adapter.setOpened(1, event.open);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Bound here rather than in initViews, because initViews builds the adapter around this
        // view.
        recyclerView = getView2(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, setOpened updates redraw rows without change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bar_game);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar_game;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BarGameActivity.class));
    }

    /**
     * A closed game only shows a toast; the opened flag keeps its initial value until a status
     * response or an event changes it.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        switch (position) {
            case 0:
                if (!items.get(position).opened) {
                    showToast("游戏未启动");
                    break;
                }
                GameMagicCubeActivity.start(this);
                break;
            case 1:
                if (!items.get(position).opened) {
                    showToast("游戏未启动");
                    break;
                }
                GameHorseActivity.start(this);
                break;
            case 2:
                if (items.get(position).opened) {
                    GameShakeActivity.start(this);
                }
                break;
            case 3:
                GameBjcActivity.start(this);
                break;
        }
    }
}
