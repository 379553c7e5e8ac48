/*
 * Edits one truth-or-dare text with a 20-character limit. It receives a GameTruthModel as extra
 * "model" and preloads its text with a live counter. On save it returns the same model, now
 * holding the new trimmed text, as extra "data" with RESULT_OK. The request code chosen by the
 * caller passes through unchanged.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.bean.gsonbean.GameTruthModel;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.SimpleTextWatcher;

public class GameTruthEditActivity extends BaseActivity implements View.OnClickListener {

    private GameTruthModel model;
    private EditText editText;
    private TextView limitText;

    /**
     * code becomes the request code; GameTruthCustomActivity passes the cell position here.
     */
    public static void start(Activity activity, GameTruthModel model, int code) {
        Intent intent = new Intent(activity, GameTruthEditActivity.class);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_edit;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_choose_custom);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        rightView.setText(getString(R.string.ease_save));
        rightView.setVisibility(View.VISIBLE);
        rightView.setBackgroundResource(R.drawable.select_frame_radius_red);
        rightView.setTextColor(Color.WHITE);
        rightView.setOnClickListener(this);
        // 5 dp in pixels, giving the save view 10 dp side padding and 5 dp top and bottom.
        int hor = DensityUtil.dp2px(this, 5.0F);
        rightView.setPadding(hor * 2, hor, hor * 2, hor);
        editText = (EditText) getView2(R.id.et);
        limitText = (TextView) getView2(R.id.tv_limit);
        // The model and its trueText must be non-null, since the next lines read its length.
        model = getIntent().getParcelableExtra("model");
        editText.setText(model.trueText);
        // Places the cursor after the existing text.
        editText.setSelection(model.trueText.length());
        limitText.setText(model.trueText.length() + "/20");
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                limitText.setText(s.length() + "/20");
                // count > 0 means characters were inserted, so the warning appears while typing
                // past 20 but not while deleting from above it. The counter is not clamped and can
                // read, for example, 23/20.
                if (s.length() > 20 && count > 0) {
                    showToastRes(R.string.word_max_20);
                }
            }
        });
        // The keyboard is requested 300 ms after setup instead of immediately.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        }, 300);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this id is handled; clicks from any other view fall through.
            case R.id.toobar_right:
                // Both bounds are checked on the text as typed, before trim(): 21 characters is
                // refused, and so is an empty field.
                if (editText.length() > 20) {
                    showToastRes(R.string.word_max_20);
                    return;
                }
                if (editText.length() <= 0) {
                    showToastRes(R.string.no_empty);
                    return;
                }
                Intent intent = new Intent();
                // The returned model is the same object read from the "model" extra, now carrying
                // the trimmed text.
                model.trueText = editText.getText().toString().trim();
                intent.putExtra("data", model);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
