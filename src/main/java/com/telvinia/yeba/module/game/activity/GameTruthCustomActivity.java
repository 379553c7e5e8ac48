/*
 * Lets the player view and rewrite the fourteen texts of the current truth-or-dare board. The list
 * arrives as a parcelable extra and fills fourteen text views. A tap on one opens
 * GameTruthEditActivity with the tapped position as the request code. When edited text comes back,
 * it is stored through LocalStore.updateTruth, and only once that succeeds is it shown and the
 * screen flagged as modified. Leaving by back or goBack returns the whole list as result "data"
 * only if at least one save succeeded.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GameTruthModel;
import com.obdanex.yebabase.db.LocalStore;

import java.util.ArrayList;

public class GameTruthCustomActivity extends BaseActivity implements View.OnClickListener {

    private LocalStore api;
    private TextView[] truthViews;
    /**
     * Key under which start() passes the list in; results go back under "data" instead.
     */
    public final static String EXTRA_DATA_LIST = "data_list";
    private ArrayList<GameTruthModel> modelList;
    /**
     * Set only after the store reports a successful update; it decides whether leaving returns a
     * result.
     */
    private boolean modified = false;

    /**
     * Uses request code 0; TruthOrDareActivity takes any RESULT_OK back as a replacement list.
     */
    public static void start(Activity activity, ArrayList<GameTruthModel> list) {
        Intent intent = new Intent(activity, GameTruthCustomActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, list);
        activity.startActivityForResult(intent, 0);
    }

    public GameTruthCustomActivity() {
        // Fixed at 14 slots: indices 0–6 hold the truth views and 7–13 the brave views. Slot i and
        // position i in modelList describe the same entry.
        truthViews = new TextView[14];
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_choose_custom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        truthViews[0] = (TextView) getView2(R.id.tv_truth1);
        truthViews[1] = (TextView) getView2(R.id.tv_truth2);
        truthViews[2] = (TextView) getView2(R.id.tv_truth3);
        truthViews[3] = (TextView) getView2(R.id.tv_truth4);
        truthViews[4] = (TextView) getView2(R.id.tv_truth5);
        truthViews[5] = (TextView) getView2(R.id.tv_truth6);
        truthViews[6] = (TextView) getView2(R.id.tv_truth7);
        truthViews[7] = (TextView) getView2(R.id.tv_brave1);
        truthViews[8] = (TextView) getView2(R.id.tv_brave2);
        truthViews[9] = (TextView) getView2(R.id.tv_brave3);
        truthViews[10] = (TextView) getView2(R.id.tv_brave4);
        truthViews[11] = (TextView) getView2(R.id.tv_brave5);
        truthViews[12] = (TextView) getView2(R.id.tv_brave6);
        truthViews[13] = (TextView) getView2(R.id.tv_brave7);

        for (TextView truthView : truthViews) {
            truthView.setOnClickListener(this);
        }
    }

    @Override
    protected void goBack() {
        setupSwipeListener();
    }

    @Override
    public void initViews() {
        this.api = LocalStore.getInstance();
        modelList = getIntent().getParcelableArrayListExtra(EXTRA_DATA_LIST);
        // initSwipeBack writes into truthViews, so initToolbar must already have bound them.
        initSwipeBack();
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any view outside the fourteen, so such clicks do nothing.
        int index = -1;
        int i = v.getId();
        if (i == R.id.tv_truth1) {
            index = 0;
        } else if (i == R.id.tv_truth2) {
            index = 1;
        } else if (i == R.id.tv_truth3) {
            index = 2;
        } else if (i == R.id.tv_truth4) {
            index = 3;
        } else if (i == R.id.tv_truth5) {
            index = 4;
        } else if (i == R.id.tv_truth6) {
            index = 5;
        } else if (i == R.id.tv_truth7) {
            index = 6;
        } else if (i == R.id.tv_brave1) {
            index = 7;
        } else if (i == R.id.tv_brave2) {
            index = 8;
        } else if (i == R.id.tv_brave3) {
            index = 9;
        } else if (i == R.id.tv_brave4) {
            index = 10;
        } else if (i == R.id.tv_brave5) {
            index = 11;
        } else if (i == R.id.tv_brave6) {
            index = 12;
        } else if (i == R.id.tv_brave7) {
            index = 13;
        }
        if (index != -1) {
            // The index doubles as the request code, which is how onActivityResult finds the entry
            // to update.
            GameTruthEditActivity.start(this, modelList.get(index), index);
        }
    }

    /**
     * Copies each entry's trueText into the view at the same position. A null list leaves every
     * view as laid out, and null entries are skipped. Positions 0–13 are read, so a non-null list
     * needs at least 14 entries.
     */
    public void initSwipeBack() {
        for (int i = 0; i < truthViews.length; i++) {
            if (modelList != null && modelList.get(i) != null) {
                truthViews[i].setText(modelList.get(i).trueText);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // requestCode is the position sent by onClick. Only trueText is taken from the
            // returned model, so the id and type used for saving stay those of the list entry. The
            // entry takes the new text at once, while the view and the modified flag change only
            // after success.
            final GameTruthModel model = modelList.get(requestCode);
            model.trueText = ((GameTruthModel) data.getParcelableExtra("data")).trueText;
            ErrorSubscriber<Long> subscriber = new ErrorSubscriber<Long>() {
                @Override
                public void onNext(Long aLong) {
                    showToastRes(R.string.edit_succeed);
                    truthViews[requestCode].setText(model.trueText);
                    modified = true;
                }
            };
            // type is sent in its string form, for example 2 becomes "2".
            addSubscription(api.updateTruth(model.id, model.type + "", model.trueText).subscribe(subscriber));
        }
    }

    @Override
    public void onBackPressed() {
        setupSwipeListener();
    }

    /**
     * Shared exit path for back press and goBack. Without a successful save, no result is set and
     * the caller keeps its own list.
     */
    protected void setupSwipeListener() {
        if (modified) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", modelList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
