/*
 * A bottom dialog for a three-round hand game, where the user picks one gesture on each of three
 * looping image reels. A sponsor also sets a stake on a seek bar; a joiner gets the sponsor's
 * fixed stake instead. initViews builds each reel through setupRecycler. Scroll callbacks keep the
 * per-reel offsets and positions arrays up to date, and updateAlpha fades the edge items. Confirm
 * turns each reel's resting position into a code from 1 to 3 and sends it through startCaiquan or
 * joinCaiquan, locking the controls until an error or a reply arrives. setSponsor and setCaiquan
 * feed onStart, and onDestroy unsubscribes every pending request.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.CaiQuanSeekBar;
import com.telvinia.yeba.customView.CaiquanSeekBarBackView;
import com.telvinia.yeba.customView.CircleProgressBar;
import com.telvinia.yeba.customView.EdgeMaskDecoration;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CaiquanDialog extends BaseBottomDialog implements View.OnClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

    /**
     * Per-reel state, indexed 0 to 2 in the same order as the reel views rv1 to rv3.
     */
    private RecyclerView[] recyclerViews = new RecyclerView[3];
    private LoopImageAdapter[] adapters = new LoopImageAdapter[3];
    /**
     * Running sum of dy for each reel since setup; updateAlpha takes its absolute value modulo
     * itemSize to find how far the reel sits between two items.
     */
    private int[] offsets = new int[3];
    /**
     * Adapter position of each reel's middle item, saved when the reel stops scrolling. 0 means
     * the reel has not come to rest yet, which setupRecycler uses to decide on the opening spin.
     */
    private int[] positions = new int[3];
    private int itemSize;//item 的大小
    private CaiQuanSeekBar seekBar;
    private Random random = new Random();
    /**
     * Lowest alpha given to the top and bottom visible items; updateAlpha blends between this
     * value and 1.
     */
    private float alphaRatio = 0.4f;
    private Button cancelButton;
    private Button confirmButton;
    private TextView moneyText;
    private TextView goldText;
    private TextView nicknameText;
    private CircleProgressBar progressBar;

    /**
     * 是否为发起人
     */
    private boolean isSponsor = true;
    private Caiquan caiquan;
    private ChatroomEaseActivity activity;
    private CompositeSubscription subscriptions;
    private CaiquanSeekBarBackView seekBarBackView;
    private RelativeLayout betLayout;
    private LinearLayout oppositeLayout;

    /**
     * Read in onStart to choose between the bet panel (sponsor) and the opponent panel, and in
     * unlockControls to decide whether the seek bar becomes usable again.
     */
    public void setSponsor(boolean sponsor) {
        isSponsor = sponsor;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_caiquan;
    }


    @Override
    public void onStart() {
        super.onStart();
        moneyText.setText(AppGlobals.ybCount + "");
        oppositeLayout.setVisibility(isSponsor ? View.GONE : View.VISIBLE);
        betLayout.setVisibility(isSponsor ? View.VISIBLE : View.GONE);
        seekBar.setEnabled(true);
        // When joining a game, the seek bar is set to the sponsor's stake and then disabled, so
        // the joiner cannot change the amount.
        if (caiquan != null) {
            nicknameText.setText(caiquan.getSponsor().getNickname());
            nicknameText.setSelected(caiquan.getSponsor().getGender() != 1);
            goldText.setText(getString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
            seekBar.setProgressForValue(caiquan.getSponsor_bet_yb());
            seekBar.setEnabled(false);

        }
    }

    @Override
    protected void initViews(View view) {
        // The host activity must be a ChatroomEaseActivity, or this cast throws.
        activity = (ChatroomEaseActivity) getActivity();
        seekBar = (CaiQuanSeekBar) view.findViewById(R.id.seekBar);
        progressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
        seekBarBackView = (CaiquanSeekBarBackView) view.findViewById(R.id.seekBarBackView);
        seekBar.setCaiquanSeekBarBackView(seekBarBackView);
        for (int i = 0; i < 3; i++) {
            // The array slots are still null here; setupRecycler looks up each reel view and
            // stores it and its adapter back into recyclerViews and adapters.
            setupRecycler(view, recyclerViews[i], adapters[i], i);
        }
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        confirmButton = (Button) view.findViewById(R.id.bt_confirm);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        goldText = (TextView) view.findViewById(R.id.tv_gold);
        oppositeLayout = (LinearLayout) view.findViewById(R.id.ll_opposite);
        betLayout = (RelativeLayout) view.findViewById(R.id.rl_bet);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        view.findViewById(R.id.ll_rule).setOnClickListener(this);
        view.findViewById(R.id.tv_charge).setOnClickListener(this);
        // Computed after setupRecycler, but only read by scroll callbacks and the delayed spin,
        // which run after layout. updateAlpha takes a modulus by this value, so it must be
        // non-zero before any scrolling starts.
        itemSize = DensityUtil.dp2px(getContext(), 70.0f);

    }

    private void setupRecycler(View view, RecyclerView recyclerView, LoopImageAdapter adapter, int i) {
        final int index = i;
        // Reel views are found by the resource names rv1, rv2 and rv3, so the layout must define
        // those ids.
        int rvId = getResources().getIdentifier("rv" + (i + 1), "id", getContext().getPackageName());
        recyclerView = (RecyclerView) view.findViewById(rvId);
        recyclerViews[i] = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new EdgeMaskDecoration(getContext()));
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);

        // Every reel gets the same three images. The confirm path turns a reel's resting position
        // into a gesture code with position % 3 + 1.
        List<Integer> images = new ArrayList<>(3);
        images.add(R.drawable.ic_scissor);
        images.add(R.drawable.ic_stone);
        images.add(R.drawable.ic_cloth);
        adapter = new LoopImageAdapter(recyclerView);
        adapters[i] = adapter;
        adapter.setOnRVItemClickListener(this);
        adapter.setDatas(images);
        recyclerView.setAdapter(adapter);
        final RecyclerView finalRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateAlpha(dy, index);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                    // The saved selection is the item just below the first visible one, treated as
                    // the middle row of the reel.
                    positions[index] = llManager.findFirstVisibleItemPosition() + 1;
                }
            }
        });
        // Only a reel that has never come to rest gets the opening spin.
        if (positions[i] == 0) {
            // Posted first but runs 100 ms later, after the jump below. It smooth-scrolls 20.5
            // item heights, for example 4305 px when itemSize is 210 px, and the snap helper
            // aligns the reel when it stops.
            finalRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalRecyclerView.smoothScrollBy(0, (int) (itemSize * 20.5));
                }
            }, 100);
            // Runs at once: jumps to position 9982 (3328 * 3 - 2), where 9982 % 3 == 1.
            finalRecyclerView.scrollToPosition(3328 * 3 - 2);
        }
    }

    /**
     * Sets alpha on the three visible items from the scroll phase within one item. Example with
     * itemSize 210 and a total offset of 315: mod is 105, offsetPercent is 0.5, and alphaFirst is
     * 0. The edge items then get 0.4 and the middle item 1. At mod 0, alphaFirst is 0.5 and all
     * three items get 0.7.
     */
    private void updateAlpha(int dy, int index) {
        offsets[index] += dy;
        // The absolute value gives upward and downward totals the same phase.
        int stride = Math.abs(offsets[index]);
        int mod = stride % itemSize;
        double offsetPercent = mod * 1.0 / itemSize;
        float alphaSelected = (float) Math.abs(0.5 - offsetPercent);
        float alphaFirst = alphaSelected;
        LogUtils.log(alphaFirst + "--");

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViews[index].getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View itemView0 = layoutManager.findViewByPosition(position);
        View itemView1 = layoutManager.findViewByPosition(position + 1);
        View itemView2 = layoutManager.findViewByPosition(position + 2);
        if (itemView0 != null)
            itemView0.setAlpha(alphaFirst * (1 - alphaRatio) + alphaRatio);//计算透明度
        // Mirror of the edge formula: the middle item is fully opaque when alphaFirst is 0 and
        // drops toward the edge value as alphaFirst grows.
        if (itemView1 != null)
            itemView1.setAlpha(1 + alphaFirst * (alphaRatio - 1));
        if (itemView2 != null)
            itemView2.setAlpha(alphaFirst * (1 - alphaRatio) + alphaRatio);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge:
                MyYBActivity.start(getActivity());
                break;
            case R.id.bt_confirm:
                // The stake is read from the seek bar's background view. If it is more than the
                // balance, the top-up screen opens with that amount and the controls stay
                // unlocked.
                if (seekBarBackView.getGold() > AppGlobals.ybCount) {
                    ToastUtils.showShortToast(R.string.lack_Yb);
                    MyYBActivity.startWithYb(getActivity(), seekBarBackView.getGold());
                    break;
                }
                // Locking before the request blocks a second submit; only the error paths unlock
                // again.
                lockControls();


                if (isSponsor) {//创建游戏
                    createGame();
                } else {
                    joinGame();
                }
                break;
            case R.id.bt_cancel:
                for (int i = 0; i < 3; i++) {
                    //随机滚动5到19格
                    int randomOffset = random.nextInt(15) + 5;
                    // Each distance is a whole number of item heights, so every reel moves by
                    // whole items before the snap helper settles it.
                    recyclerViews[i].smoothScrollBy(0, randomOffset * itemSize);
                }
                break;
            case R.id.ll_rule:
                ProblemActivity.startFromActivity(getActivity(), new WebViewUrl(getString(R.string.caiquan_rules), "http://m.host.example/morra_rule.html"));
                break;
        }
    }

    /**
     * Joins the game stored by setCaiquan, which must be non-null here, because handleResult reads
     * its sponsor.
     */
    private void joinGame() {
        ArrayList<Integer> myGestures = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            // Maps each resting position to a code from 1 to 3. For example, position 9983 gives
            // 9983 % 3 + 1 = 3, and a reel still at 0 gives 1.
            int gesture = positions[i] % 3 + 1;
            myGestures.add(gesture);
        }

        ErrorSubscriber<Caiquan> subscriber = new ErrorSubscriber<Caiquan>() {
            @Override
            public void onNext(Caiquan response) {
                handleResult(response);
            }

            public void handleResult(Caiquan response) {
                response.setSponsor(caiquan.getSponsor());
                response.setChallenger(AppGlobals.currentUser);
                // Joining charges the sponsor's stake locally, then resets the gift count and
                // stamps the update time.
                AppGlobals.ybCount -= response.getSponsor_bet_yb();
                AppGlobals.giftCount = 0;
                AppGlobals.lastUpdateTime = System.currentTimeMillis();
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // After the base handling, any failure makes the controls usable again.
                super.onError(e);
                unlockControls();
            }

            @Override
            public void handleApiError(APIError e) {
                switch (e.getCode()) {
                    // Code 21002 replaces the base handling: the dialog closes and shows the
                    // game-full message. Every other code falls back to the default handling.
                    case 21002:
                        dismiss();
                        ToastUtils.showShortToast(R.string.game_full);
                        break;
                    default:
                        super.handleApiError(e);
                }
            }
        };

        ApiClient.getInstance().joinCaiquan(caiquan, myGestures).subscribe(subscriber);
        addSubscription(subscriber);

    }

    /**
     * Starts a new game with the stake from the seek bar and the three reel codes, worked out the
     * same way as in joinGame.
     */
    private void createGame() {

        ArrayList<Integer> myGestures = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            int gesture = positions[i] % 3 + 1;
            myGestures.add(gesture);
        }

        ErrorSubscriber<Caiquan> subscriber = new ErrorSubscriber<Caiquan>() {
            @Override
            public void onNext(Caiquan response) {
                handleResult(response);
            }

            public void handleResult(Caiquan response) {
                // The stake is read again here. The seek bar is disabled while the request runs,
                // so this is the same amount that was sent.
                AppGlobals.ybCount -= seekBarBackView.getGold();
                ToastUtils.showShortToast(R.string.punch_succeed);
                AppGlobals.giftCount = 0;
                AppGlobals.lastUpdateTime = System.currentTimeMillis();
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                unlockControls();
            }

            @Override
            public void handleApiError(APIError e) {
                // Unlike joinGame, the base handling always runs first; code 21004 also closes the
                // dialog.
                super.handleApiError(e);
                switch (e.getCode()) {
                    case 21004:
                        dismiss();
                        break;
                }
            }
        };
        ApiClient.getInstance().startCaiquan(seekBarBackView.getGold(), myGestures)
                .subscribe(subscriber);

        addSubscription(subscriber);
    }

    /**
     * Created lazily, so the first request, or one made after onDestroy cleared the field, starts
     * a new composite.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }


    /**
     * Unsubscribing drops pending replies, so no callback calls dismiss or touches views after the
     * dialog is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        caiquan = null;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
    }


    /**
     * Shows the spinner and disables every input while a request is in flight.
     */
    private void lockControls() {
        progressBar.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
        seekBar.setEnabled(false);
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.setEnabled(false);
        }
    }

    private void unlockControls() {
        progressBar.setVisibility(View.GONE);
        cancelButton.setEnabled(true);
        confirmButton.setEnabled(true);
        // A joiner's stake is fixed by the sponsor, so only a sponsor gets the seek bar back.
        if (isSponsor)
            seekBar.setEnabled(true);
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.setEnabled(true);
        }
    }

    /**
     * Set before showing: onStart uses it to fill in the sponsor's name and stake, and joinGame
     * sends it to the server.
     */
    public void setCaiquan(Caiquan caiquan) {
        this.caiquan = caiquan;
    }

    /**
     * A tap on the first visible item scrolls the reel by +itemSize and a tap on the third by
     * -itemSize; a tap on the middle item does nothing.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        LogUtils.log(position + "--");
        RecyclerView recyclerView = (RecyclerView) parent;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (position == firstPosition) {
            recyclerView.smoothScrollBy(0, itemSize);
        } else if (position == firstPosition + 2) {
            recyclerView.smoothScrollBy(0, -itemSize);
        }
    }
}
