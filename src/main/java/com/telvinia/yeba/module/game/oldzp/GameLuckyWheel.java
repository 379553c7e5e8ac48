/*
 * Hosts the spinning wheel, opens the Config screen from the toolbar option and turns each
 * finished spin into a result. When a spin begins, the option is disabled and the wheel is told a
 * dialog is showing, so it ignores taps and flings. When the spin stops, the final angle is mapped
 * to a stored label through WheelConfig.sectorIndexAt. That label is shown along with the last
 * three results and then in a dialog. Confirming the dialog lets the wheel accept gestures again.
 */
package com.telvinia.yeba.module.game.oldzp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;

import java.util.ArrayList;

/**
 * 幸运转盘
 */
public class GameLuckyWheel extends BaseActivity {
    private MainView wheel = null;
    private TextView currentResultView = null;
    private TextView lastResult1, lastResult2, lastResult3;
    private String currentResult = "";
    /**
     * The last three results, newest at index 0; empty strings until spins fill them.
     */
    private String[] recentResults = new String[]{"", "", ""};
    private BackKeyDialog resultDialog;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        optionView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.zp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_zp;
    }

    @Override
    protected void initViews() {
        wheel = (MainView) getView2(R.id.zpView);
        currentResultView = (TextView) getView2(R.id.game_zp_current);
        lastResult1 = (TextView) getView2(R.id.game_zp_last1);
        lastResult2 = (TextView) getView2(R.id.game_zp_last2);
        lastResult3 = (TextView) getView2(R.id.game_zp_last3);

        wheel.setVibrator((Vibrator) getSystemService(Activity.VIBRATOR_SERVICE));

        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 配置
                Intent intent = new Intent();
                intent.setClass(GameLuckyWheel.this, Config.class);
                startActivity(intent);
            }
        });
        wheel.setOnBeginRotationListener(new ResultCallback() {
            @Override
            public void onResult(Object source, Bundle b) {
                optionView.setEnabled(false);
                wheel.setDialogShow(true);
            }
        });
        // 转盘停止时显示结果并记录最近结果
        wheel.setOnStopRotationListener(new ResultCallback() {
            @Override
            public void onResult(Object source, Bundle b) {
                optionView.setEnabled(true);
                ArrayList<String> items = WheelConfig.loadItems(GameLuckyWheel.this);
                // The sector comes from the wheel's final angle and the current number of stored
                // labels. The list is reloaded here, so edits saved in Config apply.
                int sectorIndex = WheelConfig.sectorIndexAt(wheel.getRotate(), items.size());
                currentResult = items.get(sectorIndex);
                currentResultView.setText(currentResult);

                showResultDialog(currentResult, false);

                // The history shifts down one place and drops the oldest: with A, B, C shown,
                // result D gives D, A, B.
                recentResults[2] = recentResults[1];
                recentResults[1] = recentResults[0];
                recentResults[0] = currentResult;
                lastResult1.setText(recentResults[0]);
                lastResult2.setText(recentResults[1]);
                lastResult3.setText(recentResults[2]);
            }
        });

    }

    private void showResultDialog(String result, boolean isError) {
        // The dialog and its confirm listener are built on first use and reused after that.
        // Confirming clears the wheel's dialog flag, which is what allows the next spin to start.
        if (resultDialog == null) {
            resultDialog = new BackKeyDialog();
            resultDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String coin) {
                    wheel.setDialogShow(false);
                }
            });
        }
        resultDialog.setTitle(result);
        resultDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Recycling the bitmaps also clears the draw thread's running flag; it happens before the
        // base teardown.
        wheel.recycleBitmaps();
        super.onDestroy();
    }
}
