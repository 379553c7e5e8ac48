// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.easeui.R;

/**
 * The default primary menu: an edit text, an emoji toggle, a "more" button and a send button.
 */
public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {
    private View faceView;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * Unlike EaseUI's primary menu, this stub has no voice-record button or voice/keyboard switch,
     * and the send button stays visible instead of taking the place of the more button only while
     * text is typed.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        faceView = findViewById(R.id.iv_face);
        buttonMore = findViewById(R.id.btn_more);
        findViewById(R.id.btn_send).setOnClickListener(this);
        faceView.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    faceView.setSelected(false);
                    if (listener != null) {
                        listener.onEditTextClicked();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            String content = editText.getText().toString();
            if (listener != null && !TextUtils.isEmpty(content.trim())) {
                editText.setText("");
                listener.onSendBtnClicked(content);
            }
        } else if (id == R.id.iv_face) {
            faceView.setSelected(!faceView.isSelected());
            if (listener != null) {
                listener.onToggleEmojiconClicked();
            }
        } else if (id == R.id.btn_more) {
            faceView.setSelected(false);
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (start < 0 || start >= editable.length()) {
            editable.append(emojiContent);
        } else {
            editable.insert(start, emojiContent);
        }
    }

    @Override
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(editText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onExtendMenuContainerHide() {
        faceView.setSelected(false);
    }
}
