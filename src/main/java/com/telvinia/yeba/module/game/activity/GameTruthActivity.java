/*
 * Sets up the truth-or-dare screen. initToolbar builds a mode dialog anchored on rightView, with
 * three topic modes, and binds a play image and fourteen text views. initViews shows rightView and
 * routes its clicks to onClick, which opens the dialog when the clicked id is iv_option.
 * onModeSelected returns without acting for any position.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ModeDialog;
import com.telvinia.yeba.module.game.oldtruth.TruthOrBraveActivity;

import java.util.ArrayList;
import java.util.List;

public class GameTruthActivity extends BaseActivity
        implements View.OnClickListener,
        ModeDialog.ModeListener {

    /**
     * Opens TruthOrBraveActivity from the given activity, with no extras; this class is not the
     * target.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TruthOrBraveActivity.class);
        activity.startActivity(intent);
    }

    private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13, text14;
    private ImageView playImage;

    private ModeDialog topicDialog;

    @Override
    protected String getTitleText() {
        return getString(R.string.truth_brave);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_truth;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The labels read random topic, custom topic and choose mode, in that order.
        List<String> modes = new ArrayList<String>();
        modes.add("随机选题");
        modes.add("自定义题");
        modes.add("选择模式");
        topicDialog = new ModeDialog(rightView, modes, false);
        topicDialog.setListener(this);
        playImage = (ImageView) getView2(R.id.ivPlay);
        text1 = (TextView) getView2(R.id.tv1);
        text2 = (TextView) getView2(R.id.tv2);
        text3 = (TextView) getView2(R.id.tv3);
        text4 = (TextView) getView2(R.id.tv4);
        text5 = (TextView) getView2(R.id.tv5);
        text6 = (TextView) getView2(R.id.tv6);
        text7 = (TextView) getView2(R.id.tv7);
        text8 = (TextView) getView2(R.id.tv8);
        text9 = (TextView) getView2(R.id.tv9);
        text10 = (TextView) getView2(R.id.tv10);
        text11 = (TextView) getView2(R.id.tv11);
        text12 = (TextView) getView2(R.id.tv12);
        text13 = (TextView) getView2(R.id.tv13);
        text14 = (TextView) getView2(R.id.tv14);
    }

    @Override
    protected void initViews() {
        // onClick only reacts to the iv_option id, so a rightView click opens the dialog only if
        // the view has that id.
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option: //显示题库类型
                topicDialog.show();
                break;
        }
    }

    @Override
    public void onModeSelected(int position) {
        // Every position, including all three listed modes, returns with no effect.
        switch (position) {
            default:
                return;
        }
    }
}
