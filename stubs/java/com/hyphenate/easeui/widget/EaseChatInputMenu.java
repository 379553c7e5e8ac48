// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.obdanex.yebabase.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat input: a primary row (text) above a container that is as high as the soft keyboard. The
 * container stands in for the keyboard while it is up, or shows the emoji panel or the extend menu
 * (the "inner" panels) in its place.
 */
public class EaseChatInputMenu extends LinearLayout {
    /** Set when the edit text was clicked and the keyboard is about to come up (the screens reset it). */
    public static boolean onEtClick;

    private FrameLayout primaryMenuContainer;
    private FrameLayout emojiconMenuContainer;
    private FrameLayout chatExtendMenuContainer;
    private EaseChatPrimaryMenuBase chatPrimaryMenu;
    private EaseEmojiconMenuBase emojiconMenu;
    private EaseChatExtendMenu chatExtendMenu;
    private ChatInputMenuListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inited;

    public EaseChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatInputMenu(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        chatExtendMenuContainer = (FrameLayout) findViewById(R.id.extend_menu_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        chatExtendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
    }

    /**
     * Puts the menus in place: the custom primary menu (or the default one) and the emoji panel with the
     * given groups (the default set when null).
     */
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        if (inited) {
            return;
        }
        if (chatPrimaryMenu == null) {
            chatPrimaryMenu = new EaseChatPrimaryMenu(getContext());
        }
        primaryMenuContainer.addView(chatPrimaryMenu);
        if (emojiconMenu == null) {
            emojiconMenu = (EaseEmojiconMenu) LayoutInflater.from(getContext()).inflate(R.layout.ease_layout_emojicon_menu, null);
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<>();
                emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.emoji1_weixiao, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
            }
            ((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);
        }
        emojiconMenuContainer.addView(emojiconMenu);
        emojiconMenu.setVisibility(GONE);
        processChatMenu();
        inited = true;
    }

    /** Use this primary menu instead of the default one; call before {@link #init(List)}. */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase customPrimaryMenu) {
        this.chatPrimaryMenu = customPrimaryMenu;
    }

    public EaseChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public View getChatExtendMenuContainer() {
        return chatExtendMenuContainer;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    private void processChatMenu() {
        chatPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content, null);
                }
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onEditTextClicked() {
                onEtClick = true;
                hideInnerPanels();
            }
        });
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null) {
                        chatPrimaryMenu.onEmojiconInputEvent(EaseSmileUtils.getSmiledText(getContext(), emojicon.getEmojiText()));
                    }
                } else if (listener != null) {
                    listener.onBigExpressionClicked(emojicon);
                }
            }

            @Override
            public void onDeleteImageClicked() {
                chatPrimaryMenu.onEmojiconDeleteEvent();
            }
        });
    }

    /** Shows the extend menu in place of the keyboard, or goes back to the keyboard if it is shown. */
    protected void toggleMore() {
        if (chatExtendMenu.getVisibility() == VISIBLE && chatExtendMenuContainer.getVisibility() == VISIBLE) {
            chatExtendMenu.setVisibility(GONE);
            onEtClick = true;
            chatPrimaryMenu.showKeyboard();
        } else {
            showInnerPanel(chatExtendMenu, emojiconMenu);
        }
    }

    /** Shows the emoji panel in place of the keyboard, or goes back to the keyboard if it is shown. */
    protected void toggleEmojicon() {
        if (emojiconMenu.getVisibility() == VISIBLE && chatExtendMenuContainer.getVisibility() == VISIBLE) {
            emojiconMenu.setVisibility(GONE);
            onEtClick = true;
            chatPrimaryMenu.showKeyboard();
        } else {
            showInnerPanel(emojiconMenu, chatExtendMenu);
        }
    }

    private void showInnerPanel(final View panel, final View other) {
        chatPrimaryMenu.hideKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatExtendMenuContainer.setVisibility(VISIBLE);
                other.setVisibility(GONE);
                panel.setVisibility(VISIBLE);
            }
        }, 50);
    }

    private void hideInnerPanels() {
        chatExtendMenu.setVisibility(GONE);
        emojiconMenu.setVisibility(GONE);
        chatPrimaryMenu.onExtendMenuContainerHide();
    }

    /** Whether the emoji panel or the extend menu is shown (in place of the keyboard). */
    public boolean getInnearVisibile() {
        return chatExtendMenuContainer.getVisibility() == VISIBLE
                && (emojiconMenu.getVisibility() == VISIBLE || chatExtendMenu.getVisibility() == VISIBLE);
    }

    /** The keyboard came up: the container keeps its place, the inner panels go. */
    public void showChatExtendMenuContainer() {
        hideInnerPanels();
        chatExtendMenuContainer.setVisibility(VISIBLE);
    }

    /** The keyboard went down and no inner panel replaces it: the container goes. */
    public void hideChatExtendMenuContainer() {
        chatExtendMenuContainer.setVisibility(GONE);
    }

    /** Closes the inner panels and the container. */
    public void hideExtendMenuContainer() {
        hideInnerPanels();
        chatExtendMenuContainer.setVisibility(GONE);
    }

    /** Makes the container as high as the saved keyboard height (kept when none is saved yet). */
    public void setChatExtendMenuContainerKeyboardHeight() {
        int keyboardHeight = AppPreferences.getInstance().getKeyboardHeight();
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = chatExtendMenuContainer.getLayoutParams();
            params.height = keyboardHeight;
            chatExtendMenuContainer.setLayoutParams(params);
        }
    }

    /** Back closes the container first; returns true when there was nothing to close. */
    public boolean onBackPressed() {
        if (chatExtendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public interface ChatInputMenuListener {
        /** Text to send; the second argument is not used by this stand-in (null). */
        void onSendMessage(String content, String extra);

        void onMagicChoose();

        void onBigExpressionClicked(EaseEmojicon emojicon);

        /**
         * This stub never calls it, while EaseUI sends the press-to-speak button's touches here.
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
