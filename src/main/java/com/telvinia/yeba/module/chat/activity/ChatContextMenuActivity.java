/*
 * Small menu activity opened for a long-pressed message or image. onCreate shows copy and delete
 * for a message extra, and save and report for an image. A tap sets the matching result code and
 * finishes. The choice reaches the caller only through resultCode; no result data is set.
 */
package com.telvinia.yeba.module.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.telvinia.yeba.R;

/**
 * 长按消息或图片时弹出的菜单, 选择结果通过resultCode返回:
 * 1 复制, 2 删除, 4 保存图片, 5 举报
 */
public class ChatContextMenuActivity extends Activity implements View.OnClickListener {
    /**
     * Values 1, 2, 4 and 5 all differ from Activity.RESULT_CANCELED (0), which the caller receives
     * when the menu closes without a choice.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_SAVE = 4;
    public static final int RESULT_CODE_REPORT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_context_menu);
        View copyView = findViewById(R.id.tv_copy);
        View deleteView = findViewById(R.id.tv_delete);
        View saveView = findViewById(R.id.tv_save);
        View reportView = findViewById(R.id.tv_report);
        copyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        reportView.setOnClickListener(this);

        EMMessage message = getIntent().getParcelableExtra("message");
        // Whether a message extra is present decides the mode; with no message extra the menu is
        // treated as an image menu.
        if (message != null) {
            // 聊天消息: 文字可复制, 都可删除
            copyView.setVisibility(message.getType() == EMMessage.Type.TXT ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        } else {
            // 图片: 保存, 别人的图片可举报
            copyView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            saveView.setVisibility(View.VISIBLE);
            // Report shows only when the caller sets showReport to true; the default of false
            // hides it.
            reportView.setVisibility(getIntent().getBooleanExtra("showReport", false) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                setResult(RESULT_CODE_COPY);
                break;
            case R.id.tv_delete:
                setResult(RESULT_CODE_DELETE);
                break;
            case R.id.tv_save:
                setResult(RESULT_CODE_SAVE);
                break;
            case R.id.tv_report:
                setResult(RESULT_CODE_REPORT);
                break;
            default:
                break;
        }
        // Finishes on every tap, including the default branch, where no result is set.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击菜单外关闭
        finish();
        return true;
    }
}
