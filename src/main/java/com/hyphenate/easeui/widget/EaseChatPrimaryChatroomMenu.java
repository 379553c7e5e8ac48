/*
 * Chat-room input bar that turns typed text, emoji and @-mentions into send requests for a host
 * listener. init inflates the layout and wires both the send button and the keyboard enter key to
 * sendText. A text watcher keeps the send icon's selected state as the gate for sending: it is
 * true only when the trimmed text is non-empty and at most 40 characters long. Mentions added
 * through atUser(User) are recorded as id-to-nickname pairs, and getAtUsers filters them against
 * the current text when sending. sendTexting and completeSend swap the send icon with a progress
 * bar around a send.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hyphenate.easeui.R;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.rxview.RxViews;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.ImeEditText;
import com.obdanex.yebabase.view.MagicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Primary menu
 */
public class EaseChatPrimaryChatroomMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {

    private ImageView faceView;
    public MagicView magicView;
    private FrameLayout fl_input;
    private ImageView iv_send;
    private FrameLayout fl_send;
    private ProgressBar progressBar;
    private Animation circleAnimation;
    /**
     * Time of the last over-length warning; it limits the warning to at most once per second.
     */
    private long lastNotifiyTime;
    /**
     * Length of the current text including surrounding spaces, as last seen by the text watcher.
     */
    private int length;
    /**
     * When true, the more button replaces the send frame while the input is empty; see
     * setMoreView.
     */
    private boolean showMore = false;
    private ChatroomExtentItemListener chatroomExtentItemListener;
    private AtListener atListener;
    protected LinearLayout ll_bottom;
    private Vibrator vibrator;

    /**
     * Mentioned users keyed by user id, with the nickname as value. atUser(User, boolean) fills
     * it, and it is cleared whenever the input becomes empty.
     */
    private Map<String, String> atUser = new HashMap<>();


    public EaseChatPrimaryChatroomMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseChatPrimaryChatroomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatPrimaryChatroomMenu(Context context) {
        super(context);
        init(context);
    }

    public void setChatroomExtentItemListener(ChatroomExtentItemListener chatroomExtentItemListener) {
        this.chatroomExtentItemListener = chatroomExtentItemListener;
    }

    public void setAtListener(AtListener atListener) {
        this.atListener = atListener;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        setMoreView();
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu_chatroom_v2, this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        magicView = (MagicView) findViewById(R.id.iv_magic);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        circleAnimation = AnimationUtils.loadAnimation(context, R.anim.translatex_with_cycle);
        // With a repeat count of 2, the shake animation plays three times in total.
        circleAnimation.setRepeatCount(2);
        editText = (ImeEditText) findViewById(R.id.et_sendmessage);
        fl_input = (FrameLayout) findViewById(R.id.fl_input);
        // Called through an overridable hook so subclasses can keep or drop the rounded input
        // background.
        setInputBg();
        iv_send = (ImageView) findViewById(R.id.iv_send);
        faceView = (ImageView) findViewById(R.id.iv_chatroom_emoji);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        buttonMore = (ImageView) findViewById(R.id.btn_more);
        fl_send = (FrameLayout) findViewById(R.id.fl_send);

        // The button and the enter key are throttled separately; each drops further events that
        // arrive within 1500 ms of the first.
        RxViews.clicks(iv_send).throttleFirst(1500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendText();
            }
        });
        RxViews.enterKeyPresses(editText).throttleFirst(1500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendText();
            }
        });
        faceView.setOnClickListener(this);
        magicView.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        editText.requestFocus();
        editText.addTextChangedListener(new SimpleTextWatcher() {
            // Runs on every edit, including text set by emoji insertion, atUser and completeSend.
            // Text made only of whitespace is treated as empty.
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                //内容非空，显示发送
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    buttonMore.setVisibility(View.GONE);
                    fl_send.setVisibility(View.VISIBLE);
                    length = s.length();
                    // At 41 characters the send icon is deselected, so sendText ignores it; at 40
                    // it stays selected.
                    if (length > 40) {
                        iv_send.setSelected(false);
                        // count > 0 means characters were added, so deleting text while still over
                        // the limit raises no warning. A repeated addition within 1000 ms of the
                        // last warning returns early, which also skips the @ check below.
                        if (count > 0) {
                            //连续振动并弹出toast
                            if (System.currentTimeMillis() - lastNotifiyTime < 1000)
                                return;
                            lastNotifiyTime = System.currentTimeMillis();
                            vibrator.vibrate(500);
                            ToastUtils.showShortToast("您输入的文字过多");
                            fl_input.startAnimation(circleAnimation);
                        }
                    } else {
                        iv_send.setSelected(true);
                    }

                    // Fires the @ callbacks only when exactly one character was inserted, that
                    // character is '@', and the text is within the length limit. Pasting text that
                    // contains '@' does not trigger them. Both listeners are notified when both
                    // are set.
                    if (count == 1 && "@".equals(s.toString().substring(start, start + 1)) && length <= 40) {
                        if (chatroomExtentItemListener != null)
                            chatroomExtentItemListener.onWantToAt();
                        if (atListener != null)
                            atListener.onWantToAt();
                    }
                } else {
                    // Emptying the input restores the send/more choice from showMore and forgets
                    // all recorded mentions.
                    setMoreView();
                    iv_send.setSelected(false);
                    atUser.clear();
                }
            }
        });
        // Returning false leaves the touch to the EditText, so the cursor and keyboard still
        // respond to it.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        onEditTextTouchUP();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows exactly one of the send frame and the more button. Whenever there is text, the text
     * watcher shows the send frame regardless of this setting.
     */
    private void setMoreView() {
        if (showMore) {
            fl_send.setVisibility(View.GONE);
            buttonMore.setVisibility(View.VISIBLE);
        } else {
            fl_send.setVisibility(View.VISIBLE);
            buttonMore.setVisibility(View.GONE);
        }
    }

    protected void setInputBg() {
        fl_input.setBackground(ShapeUtils.createRoundDrawable(fl_input.getContext(), R.color.white_10, 4));
    }

    /**
     * Resets the emoji icon to its normal state and tells the base listener that the input was
     * tapped. atUser also calls it after inserting a mention.
     */
    public void onEditTextTouchUP() {
        faceView.setSelected(false);
        if (listener != null)
            listener.onEditTextClicked();
    }

    /**
     * Sends only when the send icon is selected (meaning the text passed the watcher's checks) and
     * the base listener is set, even when the chat-room listener handles the send. The text is
     * passed untrimmed, and the chat-room listener also receives the mentioned user ids or null.
     */
    private void sendText() {
        if (iv_send.isSelected() && listener != null) {
            String content = editText.getText().toString();
            if (chatroomExtentItemListener == null)
                listener.onSendBtnClicked(content);
            else
                chatroomExtentItemListener.onSendText(content, getAtUsers());
        }
    }


    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        // Inserts at the cursor when it lies inside the text, and appends when there is no
        // selection or the cursor is at the end. The cursor then moves past the emoji, for example
        // from 3 to 5 for a two-character emoji.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (start < 0) {
            editable.append(emojiContent);
        } else if (start < editText.length()) {
            editable.insert(start, emojiContent);
        } else {
            editable.append(emojiContent);
        }
        editText.setText(editable);
        editText.setSelection(start + emojiContent.length());
    }

    @Override
    public void onEmojiconDeleteEvent() {
        // Dispatches a synthetic soft-keyboard delete key, so the EditText removes the character
        // before the cursor as a backspace would. Nothing happens on empty input.
        if (!TextUtils.isEmpty(editText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The emoji button flips its own selected state before the listener is told. The magic
        // button hides the keyboard before notifying the chat-room listener.
        if (id == R.id.iv_chatroom_emoji) {
            toggleFaceImage();
            if (listener != null) {
                listener.onToggleEmojiconClicked();
            }
        } else if (id == R.id.iv_magic) {
            hideKeyboard();
            if (chatroomExtentItemListener != null)
                chatroomExtentItemListener.onMagicChoose();
        } else if (id == R.id.btn_more) {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        }
    }


    protected void toggleFaceImage() {
        if (!faceView.isSelected()) {
            showSelectedFaceImage();
        } else {
            showNormalFaceImage();
        }
    }


    private void showNormalFaceImage() {
        faceView.setSelected(false);
    }


    private void showSelectedFaceImage() {
        faceView.setSelected(true);
    }

    /**
     * When the extend menu container closes, the emoji icon goes back to its unselected look.
     */
    @Override
    public void onExtendMenuContainerHide() {
        showNormalFaceImage();
    }


    public void atUser(User user) {
        atUser(user, true);
    }

    public void atUser(User user, boolean magicAt) {
        atUser.put(user.getId(), user.getNickname());
        String insertText;
        if (magicAt)
            insertText = "@" + user.getNickname() + " ";
        else
            insertText = user.getNickname() + " ";
        Editable editable = editText.getText();
        String oldText = editable.toString();
        if (TextUtils.isEmpty(oldText) || !oldText.contains(insertText)) {
            editable.insert(editText.getSelectionStart(), insertText);
            onEditTextTouchUP();
            showKeyboard();
        }
    }

    /**
     * 按昵称@某人（旧聊天室，不记录用户ID）
     */
    public void atUser(String nickname) {
        atUser(nickname, true);
    }

    /**
     * Unlike the User overload, this records nothing in the mention map, so names inserted here
     * never reach getAtUsers.
     */
    public void atUser(String nickname, boolean magicAt) {
        String insertText;
        if (magicAt)
            insertText = "@" + nickname + " ";
        else
            insertText = nickname + " ";
        Editable editable = editText.getText();
        String oldText = editable.toString();
        if (TextUtils.isEmpty(oldText) || !oldText.contains(insertText)) {
            editable.insert(editText.getSelectionStart(), insertText);
            onEditTextTouchUP();
            showKeyboard();
        }
    }

    /**
     * A negative id selects the default hint; otherwise the hint is formatted from the color's
     * name and yb value.
     */
    public void changeMagicView(MagicColor colors) {
        magicView.setColors(colors.getMultiColors());
        if (colors.getId() < 0) {
            editText.setHint(R.string.ease_click_chat);
        } else {
            editText.setHint(String.format(getResources().getString(R.string.ease_money_text), colors.getName(), colors.getYb()));
        }
    }

    public List<String> getAtUsers() {
        if (atUser.size() == 0)
            return null;
        List<String> userIds = new ArrayList<>();
        String content = editText.getText().toString();
        for (HashMap.Entry<String, String> entry : atUser.entrySet()) {
            String name = entry.getValue();
            if (content.contains("@" + name)) {
                userIds.add(entry.getKey());
            }
        }
        return userIds.size() == 0 ? null : userIds;
    }

    /**
     * Pairs with sendTexting. The input is cleared only on success, so a failed send keeps the
     * text, and the send icon returns either way.
     */
    public void completeSend(boolean success) {
        if(success)
            editText.setText("");
        iv_send.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * INVISIBLE keeps the icon's layout space while the progress bar is shown.
     */
    public void sendTexting() {
        iv_send.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }


    /**
     * 输入了@时，由界面选择要@的人
     */
    public interface AtListener {
        void onWantToAt();
    }

    /**
     * Chat-room callbacks. When this listener is set, onSendText takes over sending from the base
     * listener and receives the ids from getAtUsers, which may be null.
     */
    public interface ChatroomExtentItemListener {
        void onSendText(String content, List<String> userIds);

        void onMagicChoose();

        void onWantToAt();
    }


}
