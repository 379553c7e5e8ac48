// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obdanex.yebabase.util.AppPreferences;

/**
 * The primary (text) row of {@link EaseChatInputMenu}. Subclasses inflate their views, set
 * {@link #editText} (and {@link #buttonMore}) and report clicks to {@link #listener}.
 */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {
    protected EaseChatPrimaryMenuListener listener;
    protected EditText editText;
    protected View buttonMore;
    protected Activity activity;
    protected InputMethodManager inputManager;

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
        setUp(context);
    }

    private void setUp(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public void hideKeyboard() {
        View focus = activity != null ? activity.getCurrentFocus() : null;
        IBinder token = focus != null ? focus.getWindowToken() : getWindowToken();
        if (token != null) {
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Takes the screen the menu types for and puts back the draft saved by {@link #savaInput()}. */
    public void setInput(Activity activity) {
        this.activity = activity;
        String draft = AppPreferences.getInstance().getInput();
        editText.setText(draft);
        editText.setSelection(editText.length());
    }

    /** Saves the text typed so far as the draft. */
    public void savaInput() {
        AppPreferences.getInstance().setInput(editText.getText().toString());
    }

    /** An emoji was picked in the emoji panel. */
    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    /** The delete key of the emoji panel was pressed. */
    public abstract void onEmojiconDeleteEvent();

    /** The emoji/extend panel below was closed. */
    public abstract void onExtendMenuContainerHide();

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();
    }
}
