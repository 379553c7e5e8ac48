/*
 * Runs the old truth-or-dare wheel. Fourteen text cells show prompts loaded from shared
 * preferences, and tapping the play image lights the cells in turn through the main-thread handler
 * until a randomly chosen stop step, then toasts the type and prompt of the landing cell. The
 * rolling flag, set by startRoll and cleared by finishRoll, blocks a second roll and the
 * custom-prompt screen while a roll runs. onResume redraws the prompts so edits made in
 * CustomActivity appear on return, and onDestroy drops any pending step.
 */
package com.telvinia.yeba.module.game.oldtruth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Random;

/**
 * 真心话大冒险（旧版）：14 个格子轮流高亮，减速后停在随机一格
 * 题目大冒险、真心话交替（单数格为大冒险，双数格为真心话），题目可在 CustomActivity 中自定义
 */
public class TruthOrBraveActivity extends BaseActivity implements View.OnClickListener {

    private static final int CELL_COUNT = 14;
    /**
     * Index i in this array is cell i everywhere below, so tv1 is index 0 and tv14 is index 13;
     * the odd/even truth-or-dare rule in finishRoll depends on this order.
     */
    private static final int[] CELL_IDS = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7,
            R.id.tv8, R.id.tv9, R.id.tv10, R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14};

    private TextView[] cells = new TextView[CELL_COUNT];
    private ImageView playImage;
    private Handler handler = new Handler();
    /**
     * step counts highlights since the roll began; targetStep is the step on which the roll stops.
     */
    private int step;
    private int targetStep;
    private boolean rolling;

    @Override
    protected String getTitleText() {
        return getString(R.string.truth_brave);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_truth;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i] = getView2(CELL_IDS[i]);
        }
        playImage = getView2(R.id.ivPlay);
        playImage.setOnClickListener(this);
        if (rightView != null) {
            rightView.setText(getString(R.string.game_choose_custom));
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }
        loadTruths(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTruths();
    }

    /**
     * 读取本地保存的自定义题目
     */
    public static void loadTruths(Context context) {
        // The same contentKey names both the preferences file and the entry inside it; a missing
        // or empty entry leaves the built-in prompts in place.
        SharedPreferences sp = context.getSharedPreferences(TruthData.contentKey, Context.MODE_PRIVATE);
        String content = sp.getString(TruthData.contentKey, null);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(content);
            // Stored prompts replace the defaults only when the count matches exactly; a shorter
            // or longer array is ignored and nothing is copied.
            if (array.length() == TruthData.truths.length) {
                for (int i = 0; i < array.length(); i++) {
                    TruthData.truths[i] = array.getString(i);
                }
            }
        } catch (JSONException e) {
            // 数据损坏时使用默认题目
        }
    }

    private void showTruths() {
        // The null check stops at the first cell that has not been bound yet.
        for (int i = 0; i < CELL_COUNT && cells[i] != null; i++) {
            cells[i].setText(TruthData.truths[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                startRoll();
                break;
            case R.id.toobar_right:
                if (!rolling) {
                    startActivity(new Intent(this, CustomActivity.class));
                }
                break;
        }
    }

    private void startRoll() {
        if (rolling) {
            return;
        }
        rolling = true;
        playImage.setSelected(true);
        step = 0;
        // The target lies between two full laps and just under three: 28 plus 0..13 gives 28..41.
        // Since 28 is a multiple of 14, the landing index is the random part, e.g. 35 lands on
        // index 7 (tv8).
        targetStep = CELL_COUNT * 2 + new Random().nextInt(CELL_COUNT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                highlightCell(step % CELL_COUNT);
                if (step == targetStep) {
                    finishRoll(step % CELL_COUNT);
                } else {
                    // 越接近终点越慢
                    handler.postDelayed(this, 40 + 10 * Math.max(0, step - CELL_COUNT));
                    step++;
                }
            }
        });
    }

    private void highlightCell(int index) {
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i].setSelected(i == index);
        }
    }

    private void finishRoll(int index) {
        rolling = false;
        playImage.setSelected(false);
        // index is zero-based, so an odd index is an even-numbered cell: index 1 (tv2) gives truth
        // and index 0 (tv1) gives brave.
        String type = getString(index % 2 == 1 ? R.string.truth : R.string.brave);
        showToast(type + "：" + cells[index].getText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending roll step so it cannot touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
