// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.ui;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.util.List;

/**
 * A single chat with one user (arguments {@link EaseConstant#EXTRA_USER_ID} and
 * {@link EaseConstant#EXTRA_USER_NICKNAME}): the title bar, the conversation's messages and the input
 * menu, whose text is sent through the chat manager. Subclasses customise it through the hooks
 * {@link #setUpView()}, {@link #registerExtendMenuItem()} and an {@link EaseChatFragmentListener}.
 */
public class EaseChatFragment extends Fragment {
    /**
     * EaseUI's fragment also defines items for taking a photo and for location; this stub has only
     * the picture item.
     */
    protected static final int ITEM_PICTURE = 2;

    protected String toChatUsername;
    protected String toChatNickName;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** The message whose bubble was long-clicked last. */
    protected EMMessage contextMenuMessage;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private EaseChatFragmentListener chatFragmentListener;

    private final EaseMessagelistener messageListener = new EaseMessagelistener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // For a message of this chat, EaseUI's fragment also vibrates and plays the tone, and
            // it hands messages of other chats to the notifier's onNewMsg. This stub does neither:
            // it ignores other chats and returns at the first match.
            for (EMMessage message : messages) {
                if (toChatUsername.equals(message.getTo()) || toChatUsername.equals(message.getFrom())) {
                    conversation.markAllMessagesAsRead();
                    refreshOnUiThread();
                    return;
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            refreshOnUiThread();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        toChatNickName = args.getString(EaseConstant.EXTRA_USER_NICKNAME);
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content, String extra) {
                sendTextMessage(content);
            }

            // EaseUI's fragment sends big expressions and records voice messages from these
            // callbacks. Here they do nothing, and the speak button's touch is left unhandled.
            @Override
            public void onMagicChoose() {
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Fills the title bar and shows the conversation; subclasses add their views after calling it. */
    protected void setUpView() {
        titleBar.setTitle(toChatNickName != null ? toChatNickName : toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // In a single chat, EaseUI's right button empties the history and only group chats go to
        // onEnterToChatDetails. This stub always calls onEnterToChatDetails.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        messageList.init(conversation);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onBubbleClick(EMMessage message) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleClick(message);
                }
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
    }

    /** Registers the items of the extend menu (the picture item here); subclasses add theirs. */
    protected void registerExtendMenuItem() {
        // EaseUI registers take-picture, picture and location items here, and this stub registers
        // only the picture item.
        inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, ITEM_PICTURE, extendMenuItemClickListener);
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        messageList.refresh();
        EaseUI.getInstance().pushActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EaseUI.getInstance().popActivity(getActivity());
    }

    private void refreshOnUiThread() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageList.refreshSelectLast();
            }
        });
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    /** Sends the picture at this uri (a file or a media store entry). */
    protected void sendPicByUri(Uri selectedImage) {
        String path = getPath(selectedImage);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(path);
    }

    /** Sends the file at this uri (a file or a media store entry). */
    protected void sendFileByUri(Uri uri) {
        String path = getPath(uri);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        sendFileMessage(path);
    }

    private String getPath(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /** Asks, then deletes the conversation's messages. */
    protected void emptyHistory() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.Whether_to_empty_all_chats)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
                        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
                        messageList.init(conversation);
                    }
                })
                .show();
    }

    private class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // When the hook is missing or returns false, EaseUI's listener handles the item
            // itself, for example opening the gallery for the picture item. Here the return value
            // is ignored and nothing else happens.
            if (chatFragmentListener != null) {
                chatFragmentListener.onExtendMenuItemClick(itemId, view);
            }
        }
    }

    /** Hooks of the chat screen, set with {@link #setChatFragmentListener}. */
    public interface EaseChatFragmentListener {
        /** Sets extension attributes of a message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The right button of the title bar was clicked. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** Returns true when the click was handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** Returns true when the click was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** Custom rows for the message list; this stand-in's list has only its own rows. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
