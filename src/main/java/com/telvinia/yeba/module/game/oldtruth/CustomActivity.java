/*
 * Lets the user edit the fourteen prompts held in TruthData.truths. Each prompt is shown in its
 * own TextView: indexes 0 to 6 are the tv_truth views and 7 to 13 are the tv_brave views. Tapping
 * a slot opens CustomEditAcvtity with that slot's text and uses the slot index as the request
 * code. When the editor returns, the result goes back into the same slot, and all fourteen texts
 * are collected into answers. Only when every answer is non-empty are they copied into
 * TruthData.truths and stored as a JSON array in SharedPreferences. The index i means the same
 * prompt in the views, the request codes, answers and truths.
 */
package com.telvinia.yeba.module.game.oldtruth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;

import org.json.JSONArray;

public class CustomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must have the same length as TruthData.truths, because the loops below assume fourteen
     * entries.
     */
    private TextView[] truthViews = new TextView[14];
    /**
     * Replaced as a whole on each activity result and never read before one arrives.
     */
    private String[] answers = new String[14];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    protected void initToolbar() {
        getView2(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void initViews() {
        truthViews[0] = getView2(R.id.tv_truth1);
        truthViews[1] = getView2(R.id.tv_truth2);
        truthViews[2] = getView2(R.id.tv_truth3);
        truthViews[3] = getView2(R.id.tv_truth4);
        truthViews[4] = getView2(R.id.tv_truth5);
        truthViews[5] = getView2(R.id.tv_truth6);
        truthViews[6] = getView2(R.id.tv_truth7);
        truthViews[7] = getView2(R.id.tv_brave1);
        truthViews[8] = getView2(R.id.tv_brave2);
        truthViews[9] = getView2(R.id.tv_brave3);
        truthViews[10] = getView2(R.id.tv_brave4);
        truthViews[11] = getView2(R.id.tv_brave5);
        truthViews[12] = getView2(R.id.tv_brave6);
        truthViews[13] = getView2(R.id.tv_brave7);
        // All fourteen slots must already be filled, since a null entry would fail here.
        for (View truthView : truthViews) {
            truthView.setOnClickListener(this);
        }
        // Copies the current prompts into the views.
        initSwipeBack();

    }

    @Override
    public void onClick(View v) {
        // Each case passes its slot's current text and its index, and that index comes back as
        // requestCode to pick the slot to update.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_truth1:
                CustomEditAcvtity.start(this, truthViews[0].getText().toString(), 0);
                break;
            case R.id.tv_truth2:
                CustomEditAcvtity.start(this, truthViews[1].getText().toString(), 1);
                break;
            case R.id.tv_truth3:
                CustomEditAcvtity.start(this, truthViews[2].getText().toString(), 2);
                break;
            case R.id.tv_truth4:
                CustomEditAcvtity.start(this, truthViews[3].getText().toString(), 3);
                break;
            case R.id.tv_truth5:
                CustomEditAcvtity.start(this, truthViews[4].getText().toString(), 4);
                break;
            case R.id.tv_truth6:
                CustomEditAcvtity.start(this, truthViews[5].getText().toString(), 5);
                break;
            case R.id.tv_truth7:
                CustomEditAcvtity.start(this, truthViews[6].getText().toString(), 6);
                break;
            case R.id.tv_brave1:
                CustomEditAcvtity.start(this, truthViews[7].getText().toString(), 7);
                break;
            case R.id.tv_brave2:
                CustomEditAcvtity.start(this, truthViews[8].getText().toString(), 8);
                break;
            case R.id.tv_brave3:
                CustomEditAcvtity.start(this, truthViews[9].getText().toString(), 9);
                break;
            case R.id.tv_brave4:
                CustomEditAcvtity.start(this, truthViews[10].getText().toString(), 10);
                break;
            case R.id.tv_brave5:
                CustomEditAcvtity.start(this, truthViews[11].getText().toString(), 11);
                break;
            case R.id.tv_brave6:
                CustomEditAcvtity.start(this, truthViews[12].getText().toString(), 12);
                break;
            case R.id.tv_brave7:
                CustomEditAcvtity.start(this, truthViews[13].getText().toString(), 13);
                break;
        }
    }

    /**
     * Copies entry i of TruthData.truths into view i. TruthData.truths must hold at least fourteen
     * strings.
     */
    public void initSwipeBack() {
        for (int i = 0; i < 14; i++) {
            truthViews[i].setText(TruthData.truths[i]);
        }
    }

    /**
     * Copies answers into TruthData.truths in order and stops at the first null or empty answer.
     * Entries before that answer have already been replaced, so if answers[5] is empty, truths[0]
     * to truths[4] change and the method returns false.
     */
    public boolean setupSwipeListener() {
        for (int i = 0; i < 14; i++) {
            if (TextUtils.isEmpty(answers[i])) {
                return false;
            }
            TruthData.truths[i] = answers[i];
        }
        return true;
    }


    /**
     * Writes the strings, in order, as one JSON array text such as ["a","b"]. TruthData.contentKey
     * is used both as the preferences file name and as the key. apply writes to disk in the
     * background.
     */
    public static void saveTruths(Context context, String[] content) {
        SharedPreferences sp = context.getSharedPreferences(TruthData.contentKey, Context.MODE_PRIVATE);
        JSONArray array = new JSONArray();
        for (String s : content) {
            array.put(s);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TruthData.contentKey, array.toString());
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the editor always supplies a "truth" extra. A cancelled edit leaves the
        // slot unchanged, but the steps below still run.
        if (resultCode == RESULT_OK) {
            truthViews[requestCode].setText(data.getStringExtra("truth"));
        }
        // Taken after the update above, so the edited slot's new text is included.
        answers = new String[]{truthViews[0].getText().toString(), truthViews[1].getText().toString(), truthViews[2].getText().toString(),
                truthViews[3].getText().toString(), truthViews[4].getText().toString(), truthViews[5].getText().toString(),
                truthViews[6].getText().toString(), truthViews[7].getText().toString(), truthViews[8].getText().toString(),
                truthViews[9].getText().toString(), truthViews[10].getText().toString(), truthViews[11].getText().toString(),
                truthViews[12].getText().toString(), truthViews[13].getText().toString()};
        // Nothing is saved while any slot is empty; an empty slot is still shown but is not
        // stored.
        if (setupSwipeListener()) {
            CustomActivity.saveTruths(this, TruthData.truths);//保存到本地
        }
    }
}
