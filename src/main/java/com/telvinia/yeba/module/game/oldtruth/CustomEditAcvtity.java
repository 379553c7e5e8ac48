/*
 * Edits one prompt. It receives the text in the "truth" extra and fills the input with the cursor
 * at the end. A live "n/20" counter is shown, and a toast appears when typing goes past 20
 * characters. The keyboard opens 300 ms after setup. Tapping the save button rejects text longer
 * than 20 characters. Otherwise it returns the trimmed text under the same "truth" key with
 * RESULT_OK and finishes.
 */
package com.telvinia.yeba.module.game.oldtruth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.SimpleTextWatcher;

public class CustomEditAcvtity extends BaseActivity implements View.OnClickListener {

    private EditText input;
    private TextView limitView;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        rightView.setText(getString(R.string.ease_save));
        rightView.setVisibility(View.VISIBLE);
        rightView.setBackgroundResource(R.drawable.select_frame_radius_red);
        rightView.setTextColor(0xffffffff);
        rightView.setOnClickListener(this);
        int padding = DensityUtil.dp2px(this, 5.0F);
        // padding is 5 dp in pixels, so the button gets 10 dp on the left and right and 5 dp on
        // the top and bottom.
        rightView.setPadding(padding * 2, padding, 2 * padding, padding);
        input = getView2(R.id.et);
        limitView = getView2(R.id.tv_limit);
        // The "truth" extra must be present, since its length is read right away; start always
        // supplies it.
        String truth = getIntent().getStringExtra("truth");
        input.setText(truth);
        input.setSelection(truth.length());
        limitView.setText(truth.length() + "/20");
        input.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                limitView.setText(s.length() + "/20");
                // count > 0 means characters were inserted, so deleting from a 22-character text
                // down to 21 updates the counter without a toast.
                if(s.length()>20&&count>0){
                    showToastRes(R.string.word_max_20);
                }
            }
        });
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(input);
            }
        }, 300);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_choose_custom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_edit;
    }

    /**
     * The requestCode comes back unchanged in the caller's onActivityResult; CustomActivity uses
     * it as the slot index from 0 to 13.
     */
    public static void start(Activity context, String truth, int requestCode) {
        Intent intent = new Intent(context, CustomEditAcvtity.class);
        intent.putExtra("truth", truth);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                // The limit is checked before trimming, so 19 characters followed by 2 spaces
                // count as 21 and are rejected.
                if(input.length()>20){
                    showToastRes(R.string.word_max_20);
                    return;
                }
                Intent intent = new Intent();
                // Input made only of spaces comes back as an empty string, which CustomActivity
                // does not save.
                intent.putExtra("truth", input.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
