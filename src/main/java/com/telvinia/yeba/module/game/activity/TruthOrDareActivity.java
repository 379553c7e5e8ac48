/*
 * Runs the truth-or-dare board: fourteen cells show texts loaded from LocalStore for the chosen
 * mode, and the play button spins a highlight around them. A popup then shows the cell the
 * highlight stops on. A spin has two phases: startRoll steps the highlight every 40 ms on an Rx
 * interval up to the last cell, then startFinalCountdown uses the Handler with growing delays to
 * stop on a random cell, whose value also picks the truth or brave image. isIdle switches between
 * the play panel and the mode buttons. The option menu can draw random texts, open
 * GameTruthCustomActivity for editing, or show the mode buttons.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GameTruthModel;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 真心话和大冒险
 */
public class TruthOrDareActivity extends BaseActivity implements View.OnClickListener, OccupyPopup.OnItemSelectListener {

    /**
     * Number of laps the fast phase counts toward: it runs until the highlight value reaches 14 ×
     * 3 = 42.
     */
    private final int CELL_MULTIPLIER = 3;
    private TextView[] cells;
    /**
     * 1-based highlight value during the slow phase; reset to 1 when that phase starts.
     */
    private int step = 0;
    /**
     * Where the last spin stopped: 15–28 after a spin, 0 before the first. The next fast phase
     * starts just after it, and the popup reads it to choose the cell and the image.
     */
    private int targetIndex = 0;
    /**
     * Created in the constructor and nulled in onDestroy; it carries the slow-phase steps.
     */
    private Handler handler;
    private ImageView playButton;

    /**
     * Usable board width and height in pixels, set in initData. Each cell is a quarter of the
     * width and a fifth of the height.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    private TextView cell1;
    private TextView cell2;
    private TextView cell3;
    private TextView cell4;
    private TextView cell5;
    private TextView cell6;
    private TextView cell7;
    private TextView cell8;
    private TextView cell9;
    private TextView cell10;
    private TextView cell11;
    private TextView cell12;
    private TextView cell13;
    private TextView cell14;
    private RelativeLayout playLayout;
    private RelativeLayout truthLayout;

    /**
     * True while the play panel is shown, false while the mode buttons are; back handling depends
     * on it.
     */
    boolean isIdle = true;
    private PopupWindow popupWindow;
    private ImageView typeImage;
    private TextView fruitText;
    private ImageView passImage;
    private View popupView;
    private ArrayList<GameTruthModel> truthList;
    private LocalStore api;
    private ImageView normalButton;
    private ImageView stimulusButton;
    private ImageView crazyButton;
    /**
     * Orange, used as the text colour of cells that are not selected.
     */
    private int highlightColor;
    /**
     * Mode key sent to loadTruths: "1" normal, "2" stimulus, "3" crazy.
     */
    private String mode = "1";
    private OccupyPopup optionMenu;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TruthOrDareActivity.class));
    }

    public TruthOrDareActivity() {
        handler = new Handler();
    }

    @Override
    protected void initData() {
        super.initData();
        this.api = LocalStore.getInstance();
        // Example at 3 px per dp on a 1080 px wide screen: 25 dp is 75 px, so cellWidth is 1005
        // and each cell is 251 px wide.
        this.cellWidth = AppGlobals.screenWidth - DensityUtil.dp2px(this, 25.0F);
        this.cellHeight = AppGlobals.screenHeight - DensityUtil.dp2px(this, 95.0F) - DensityUtil.getStatusBarHeight(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepare;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.truth_brave);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Binds the cells and fills the cells array that layoutCells needs, so this call must come
        // first. layoutCells also needs cellWidth and cellHeight from initData.
        setupSwipeListener();
        layoutCells();
        playButton = (ImageView) findViewById(R.id.iv_play);
        normalButton = (ImageView) getView2(R.id.iv_normal);
        stimulusButton = (ImageView) getView2(R.id.iv_stimulus);
        crazyButton = (ImageView) getView2(R.id.iv_crazy);
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        // Square, with each side half of cellWidth plus 5 dp.
        parmas.width = parmas.height = cellWidth / 2 + DensityUtil.dp2px(this, 5.0F);
        playButton.setLayoutParams(parmas);
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.iv_option);
        optionView.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        stimulusButton.setOnClickListener(this);
        crazyButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        truthLayout.setOnClickListener(this);
        // Item order in truth_option must match the positions handled in onItemSelected: 0 random,
        // 1 custom, 2 mode buttons.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.truth_option));
        optionMenu = new OccupyPopup(optionView);
        optionMenu.setItemsFromStrings(list);
        optionMenu.setOnItemSelectListener(this);
    }

    @Override
    protected void goBack() {
        // From the mode buttons, back returns to the play panel; only from the play panel does it
        // close the screen.
        if (isIdle) {
            finish();
        } else {
            setPanelVisible(true);
        }
    }

    /**
     * Binds the two panels and the 14 cells in board order, hides the play panel until texts have
     * loaded, and starts with the first cell marked as selected.
     */
    private void setupSwipeListener() {
        playLayout = (RelativeLayout) getView2(R.id.relative_play);
        truthLayout = (RelativeLayout) getView2(R.id.relative_truth);
        playLayout.setVisibility(View.GONE);
        cell1 = (TextView) getView2(R.id.textView2);
        cell2 = (TextView) getView2(R.id.textView3);
        cell3 = (TextView) getView2(R.id.textView4);
        cell4 = (TextView) getView2(R.id.textView5);
        cell5 = (TextView) getView2(R.id.textView6);
        cell6 = (TextView) getView2(R.id.textView7);
        cell7 = (TextView) getView2(R.id.textView8);
        cell8 = (TextView) getView2(R.id.textView9);
        cell9 = (TextView) getView2(R.id.textView10);
        cell10 = (TextView) getView2(R.id.textView11);
        cell11 = (TextView) getView2(R.id.textView12);
        cell12 = (TextView) getView2(R.id.textView13);
        cell13 = (TextView) getView2(R.id.textView14);
        cell14 = (TextView) getView2(R.id.textView15);
        cell4.setMovementMethod(ScrollingMovementMethod.getInstance());
        cell1.setBackgroundResource(R.drawable.frame_red);
        cell1.setTextColor(0xffb51f55);
        // Array order is the highlight order: highlight value 1 is cell1 and 14 is cell14.
        cells = new TextView[]{cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8, cell9, cell10, cell11, cell12, cell13, cell14};
    }

    @Override
    protected void initViews() {
        highlightColor = getResources().getColor(R.color.orange);
        // Loads the normal-mode texts; the play panel appears when they arrive.
        fetchTruths(mode);
    }

    private void fetchTruths(String mode) {
        ErrorSubscriber<ArrayList<GameTruthModel>> subscriber = new ErrorSubscriber<ArrayList<GameTruthModel>>() {
            @Override
            public void onNext(ArrayList<GameTruthModel> list) {
                truthList = list;

                setPanelVisible(true);
                // The list must hold at least 14 entries, since initSwipeBack reads positions
                // 0–13.
                initSwipeBack();
            }
        };
        api.loadTruths(mode).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void layoutCells() {
        // The first cell gets fresh params with 5 dp top and left margins; the 100×100 start size
        // is replaced by the cell size just below.
        RelativeLayout.LayoutParams cell1Params = new RelativeLayout.LayoutParams(100, 100);
        cell1Params.topMargin = DensityUtil.dp2px(this, 5.0F);
        cell1Params.leftMargin = DensityUtil.dp2px(this, 5.0F);
        cell1Params.height = cellHeight / 5;
        cell1Params.width = cellWidth / 4;
        cell1.setLayoutParams(cell1Params);
        // Starts at 1 because cell1 was sized above.
        for (int i = 1; i < cells.length; i++) {
            resizeCell(cells[i]);
        }
    }

    public void resizeCell(TextView cell) {
        RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) cell.getLayoutParams();
        cellParams.width = cellWidth / 4;
        cellParams.height = cellHeight / 5;
        cell.setLayoutParams(cellParams);
    }

    /**
     * step 1 高速滚动
     */
    private void startRoll() {
        // The button stays disabled until the result popup's pass image is clicked.
        playButton.setClickable(false);
        playButton.setSelected(true);
        // First tick after 200 ms, then one every 40 ms. Ticks are observed on the main thread
        // because they change views.
        addSubscription(Observable.interval(200L, 40L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<Long>() {
                    @Override
                    public void onNext(Long progress) {
                        // Brings a previous stop of 15–28 back into 1–14, for example 20 becomes
                        // 6, so the new run starts at the cell after the last result.
                        if (targetIndex > cells.length) {
                            targetIndex = targetIndex - cells.length;
                        }
                        // Highlights values from targetIndex+1 up to 42. Because 42 % 14 is 0,
                        // this phase always ends on the last cell. From targetIndex 6 that takes
                        // 36 ticks, about 1.4 s; before the first spin it takes 42 ticks, three
                        // laps.
                        if (progress < cells.length * CELL_MULTIPLIER - targetIndex) {
                            highlightCell((int) (progress + 1 + targetIndex));
                        } else {
                            // Stops the interval before the slow phase takes over, so only one
                            // phase moves the highlight at a time.
                            unsubscribe();
                            startFinalCountdown();
                        }
                    }
                }));
    }

    /**
     * step 2 减速滚动
     */
    private void startFinalCountdown() {
        step = 1;
        // 15–28 means one full lap plus 1–14 cells, counted again from cell 1 right after the fast
        // phase stopped on cell 14.
        targetIndex = new Random().nextInt(14) + 15;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                highlightCell(step);
                if (step == targetIndex) {
                    showResultPopup(R.layout.dialog_pass1);
                } else {
                    // The delay grows by 15 ms per step: 55 ms after step 1, 250 ms after step 14,
                    // and 445 ms after step 27.
                    long time = 15 * step + 40;
                    // Posted before step++; the next run reads the incremented value, so the steps
                    // go 1, 2, … up to targetIndex.
                    handler.postDelayed(this, time);
                    step++;
                }
            }
        };
        handler.postDelayed(runnable, 50);
    }

    /**
     * true shows the play panel and the option icon and hides the three mode buttons; false does
     * the reverse. Either way isIdle takes the same value.
     */
    private void setPanelVisible(boolean nothing) {
        isIdle = nothing;
        playLayout.setVisibility(nothing ? View.VISIBLE : View.GONE);
        optionView.setVisibility(nothing ? View.VISIBLE : View.GONE);
        stimulusButton.setVisibility(nothing ? View.GONE : View.VISIBLE);
        normalButton.setVisibility(nothing ? View.GONE : View.VISIBLE);
        crazyButton.setVisibility(nothing ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears every cell, then marks one using a 1-based value that wraps every 14: 1 → cells[0],
     * 15 → cells[0], 28 → cells[13].
     */
    public void highlightCell(int index) {
        int len = cells.length;
        for (int i = 0; i < len; i++) {
            markNormal(cells[i]);
        }
        index = index % len;
        if (index == 0) {
            markSelected(cells[len - 1]);
        } else {
            markSelected(cells[index - 1]);
        }
    }

    public void markSelected(TextView cell) {
        cell.setBackgroundResource(R.drawable.frame_red);
        cell.setTextColor(0xffb51f55);
    }

    public void markNormal(TextView cell) {
        cell.setBackgroundColor(getResources().getColor(R.color.diver_withcellbg));
        cell.setTextColor(highlightColor);
    }

    /**
     * 结果弹出面板
     */
    private void showResultPopup(int layoutResId) {
        if (!isFinishing()) {
            // Built once with the layout of the first call and reused afterwards; later calls only
            // refill its views.
            if (popupWindow == null) {
                popupView = LayoutInflater.from(this).inflate(layoutResId, null);
                typeImage = (ImageView) popupView.findViewById(R.id.iv_true_or_brave);
                fruitText = (TextView) popupView.findViewById(R.id.tv_fruit);
                passImage = (ImageView) popupView.findViewById(R.id.iv_pass);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
            }
            // Odd stop values show the brave image and even ones the truth image, for example 17 →
            // brave and 18 → truth.
            if (targetIndex % 2 == 1) {
                typeImage.setImageResource(R.drawable.brave_black);
            } else {
                typeImage.setImageResource(R.drawable.truth_black);
            }
            // Uses the same mapping as highlightCell, so the text shown is that of the highlighted
            // cell: 17 → pos 3 → cells[2].
            int pos = targetIndex % cells.length;
            if (pos == 0) {
                fruitText.setText(cells[cells.length - 1].getText());
            } else {
                fruitText.setText(cells[pos - 1].getText());
            }
            // Closing through the pass image is what re-enables the play button.
            passImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.setSelected(false);
                    playButton.setClickable(true);
                    popupWindow.dismiss();
                }
            });
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Writes the texts to the cells in list order; truthList needs at least 14 entries.
     */
    public void initSwipeBack() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(truthList.get(i).trueText);
        }
    }

    private void fetchRandomTruths() {
        // LinkedHashSet drops repeated draws and keeps draw order, so the loop ends with 14
        // distinct positions in 0–41.
        final Set<Integer> ranges = new LinkedHashSet<>();
        Random random = new Random();
        do {
            ranges.add(random.nextInt(cells.length * 3));
        } while (ranges.size() < cells.length);

        ArrayList<GameTruthModel> list = new ArrayList<>();
        // Loads texts with an empty mode key; the callback accumulates whatever arrives.
        api.loadTruths("").subscribe(createFetchCallback(list, ranges));
    }

    private ErrorSubscriber<ArrayList<GameTruthModel>> createFetchCallback(final ArrayList<GameTruthModel> list, final Set<Integer> indices) {
        return new ErrorSubscriber<ArrayList<GameTruthModel>>() {
            @Override
            public void onNext(ArrayList<GameTruthModel> arrayList) {
                list.addAll(arrayList);
                // Waits until at least 42 texts have arrived, so every drawn position exists;
                // until then the board is unchanged. The picks then replace truthList's contents
                // in draw order.
                if (list.size() >= cells.length * 3) {
                    truthList.clear();
                    for (Integer index : indices) {
                        truthList.add(list.get(index));
                    }
                    initSwipeBack();
                    setPanelVisible(true);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // Opens the menu 10 dp in from the corner, level with the bottom edge of the
                // tapped icon.
                optionMenu.showAtCorner(DensityUtil.dp2px(this, 10.0F), v.getBottom());
                break;
            case R.id.iv_play:
                startRoll();
                break;
            // Each mode click stores its key and reloads; the load callback then returns to the
            // play panel.
            case R.id.iv_stimulus:
                mode = "2";
                fetchTruths(mode);
                break;
            case R.id.iv_normal:
                mode = "1";
                fetchTruths(mode);
                break;
            case R.id.iv_crazy:
                mode = "3";
                fetchTruths(mode);
                break;
        }
    }

    @Override
    public void onItemSelected(int pos) {
        switch (pos) {
            case 0: {
                fetchRandomTruths();
                break;
            }
            case 1: {
                // Passes the live list; edits come back through onActivityResult.
                GameTruthCustomActivity.start(this, truthList);
                break;
            }
            case 2: {
                setPanelVisible(false);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK is taken as the edited list from GameTruthCustomActivity; it replaces
            // truthList and redraws the cells.
            truthList = data.getParcelableArrayListExtra("data");
            setPanelVisible(true);
            initSwipeBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (isIdle) {
            finish();
        } else {
            setPanelVisible(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending slow-phase steps so none run after destruction, before the handler itself
        // is nulled.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        handler = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the menu is open, a touch only closes it and is not passed on to the activity's
        // views.
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
