/*
 * Customizes the base chat screen for the conversation with toChatUsername. It wires the title
 * bar, an overflow popup menu, an extra video entry in the input menu, and routes message taps to
 * viewer screens. Pickers and the recorder are started for a result, and onActivityResult
 * dispatches on the request code to send a picture, file or video, or to save a background path
 * for this contact in preferences. The saved background lives in chatBgPath and is mirrored by
 * clearBgItem being present in the popup: refreshChatBackground loads the image and appends that
 * item, and popup position 4 undoes both. Each outgoing message gets the current user's avatar and
 * nickname attached.
 */
package com.telvinia.yeba.module.main.bar;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.chat.activity.ChatContextMenuActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiRecordActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.recruit.activity.ResumeActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.bean.gsonbean.Report;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatFragment extends EaseChatFragment implements  OccupyPopup.OnItemSelectListener, EaseChatFragment.EaseChatFragmentListener {
    private ChooseDialog2 blacklistDialog;

    /**
     * Item id given to registerExtendMenuItem for the video entry; onExtendMenuItemClick matches
     * it to start recording.
     */
    private static final int videoMenuId = 0xb;
    private ChatActivity chatActivity;
    /**
     * Matched in onExtendMenuItemClick to open the system gallery picker.
     */
    private static final int fileMenuId = 0xc;
    private OccupyPopup menuDialog;
    /**
     * Backing list for the popup; onItemSelected maps positions by index, so the order of the four
     * fixed entries added in setUpView must stay as is, with clearBgItem optional at position 4.
     */
    private final List<Item> menuItems = new ArrayList<>();
    private ImageView chatBgView;
    private String chatBgPath;
    /**
     * Request code shared by pickChatBackground and the onActivityResult branch that stores the
     * chosen background.
     */
    private static final int chatBgRequest = 5;
    /**
     * Kept as one instance so it can be looked up in and removed from menuItems later.
     */
    private Item clearBgItem;
    private TextView rewardText;

    @Override
    protected void setUpView() {
        setChatFragmentListener(this);
        super.setUpView();
        chatActivity = (ChatActivity) getActivity();
        chatBgView = (ImageView) getView().findViewById(R.id.ivBg);
        rewardText = (TextView) getView().findViewById(R.id.tv_reward);
        // The height is set inside post so it runs on a later UI pass, after the view is laid out;
        // it makes the background as tall as the screen.
        chatBgView.post(new Runnable() {
            @Override
            public void run() {
                chatBgView.getLayoutParams().height = AppGlobals.screenHeight;
            }
        });
        // Created every time, but added to the menu only when a background path is present.
        clearBgItem = new Item(0, getString(R.string.clear_chat_bg));
        menuItems.add(new Item(0, getString(R.string.clear_nearlist)));
        menuItems.add(new Item(0, getString(R.string.screen_report)));
        menuItems.add(new Item(0, getString(R.string.put_to_blacklist)));
        menuItems.add(new Item(0, getString(R.string.set_chat_bg)));
        if (!TextUtils.isEmpty(chatBgPath)) {
            menuItems.add(clearBgItem);
        }
        // Loads the background path saved for this contact.
        chatBgPath = AppPreferences.getInstance().getChatBg(toChatUsername);
        menuDialog = new OccupyPopup(titleBar);
        menuDialog.setItems(menuItems);
        menuDialog.setOnItemSelectListener(this);
        refreshChatBackground();
        // When EasyUtils reports a single activity, MainActivity is started before finishing, so
        // leaving the chat lands on the main screen.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        titleBar.setRightImageResource(R.drawable.iv_option);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a 10dp offset and the title bar's bottom edge as the popup position, so
                // it opens below the bar.
                menuDialog.showAtCorner(DensityUtil.dp2px(getContext(), 10f), titleBar.getBottom());
            }
        });
        // Tapping the title opens the contact's profile.
        titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActivity.start(getActivity(), toChatUsername, "", toChatNickName,null);
            }
        });
    }

    /**
     * Called after setup and after a new background is picked; with no path it does nothing,
     * otherwise it adds clearBgItem through the adapter only if menuItems doesn't already hold it,
     * so repeated calls don't duplicate the entry.
     */
    private void refreshChatBackground() {
        if (!TextUtils.isEmpty(chatBgPath)) {
            ImageLoader.load(getActivity(), chatBgPath, chatBgView);
            if (!menuItems.contains(clearBgItem)) {
                menuDialog.getAdapter().addLastItem(clearBgItem);
            }
        }
    }

    /**
     * Returns false when the back press was used up closing the open popup, true otherwise.
     */
    public boolean handleBackPressed() {
        boolean b = true;
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            b = false;
        }
        return b;
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        //自定义扩展输入菜单栏item
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, videoMenuId, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 1 and 2 from the context menu screen mean copy and delete, both acting on
        // contextMenuMessage.
        if (requestCode == contextMenuRequest) {
            switch (resultCode) {
                case 1: // copy
                    // Precondition: the message body is text, since it is cast to
                    // EMTextMessageBody.
                    ClipData clipData = ClipData.newPlainText("Label", ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    clipboard.setPrimaryClip(clipData);
                    break;
                case 2: // delete
                    // The message is removed by id from the conversation and the list is redrawn
                    // to drop its row.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                default:
                    break;
            }
        }
        // Checked separately from the block above; these branches run only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 3 comes from openImagePicker; only the first chosen path is sent, as a
                // file URI.
                case 3:
                    if (data == null) {
                        return;
                    }
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos == null || photos.size() == 0) {
                        return;
                    }
                    File file = new File(photos.get(0));
                    Uri imageUri = Uri.fromFile(file);
                    if (imageUri != null) {
                        sendPicByUri(imageUri);
                    }
                    break;
                // The first chosen path is kept, saved for this contact, and shown.
                case chatBgRequest:
                    if (data != null) {
                        List<String> chatBgs = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (chatBgs != null && chatBgs.size() != 0) {
                            chatBgPath = chatBgs.get(0);
                            AppPreferences.getInstance().setChatBg(chatBgPath, toChatUsername);
                            refreshChatBackground();
                        }
                    }
                    break;
                // The content URI returned by pickFromGallery is sent as a file message.
                case fileRequestCode:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                // Sends the video at videoPath and thumbPath, the paths picked in
                // onExtendMenuItemClick before recording; the long "time" extra is narrowed to
                // int.
                case 99:
                    if (data != null) {
                        long videoSecondV2 = data.getLongExtra("time", 0);
                        sendVideoMessage(videoPath, thumbPath, (int) videoSecondV2);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Set just before recording starts and read back when request 99 returns; both share one
     * UUID-based name.
     */
    private String videoPath, thumbPath;

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Reads AppGlobals.currentUser, so a current user must be set before any message is sent.
        final User user = AppGlobals.currentUser;
        //作设置用户头像和昵称用
        message.setAttribute("HEAD", user.getAvatar());
        message.setAttribute("USERNAME", user.getNickname());
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // Only the username is known here, so avatar and nickname go as empty strings.
        UserActivity.start(getActivity(), username, "", "", null);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returns true for video, for image, and for text with a non-empty card attribute; any
        // other message returns false.
        boolean handled = false;
        if (message.getType() == EMMessage.Type.VIDEO) {
            // Received messages pass the contact name to the player; sent ones pass null.
            VideoPlayerActivity.start(getActivity(), message, message.direct() == EMMessage.Direct.RECEIVE ? toChatUsername : null);
            // A read ack is sent only for received, unacked messages in a single chat; a failure
            // is printed and ignored.
            if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handled = true;
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
            PhotoViewActivity.start(getActivity(), imageMessageBody.getRemoteUrl(), imageMessageBody.getThumbnailUrl(), message.direct() == EMMessage.Direct.RECEIVE ? toChatUsername : null);
            if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handled = true;
        } else if (message.getType() == EMMessage.Type.TXT) {
            // The card attribute holds ResumeInfo JSON; its id and nickname open the resume
            // screen.
            String cardStr = message.getStringAttribute("card", "");
            if (!TextUtils.isEmpty(cardStr)) {
                ResumeInfo robCard = new Gson().fromJson(cardStr, ResumeInfo.class);
                ResumeActivity.start(getActivity(), robCard.getId(), robCard.getNickname());
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The context menu screen's result code is handled in the contextMenuRequest block of
        // onActivityResult.
        Intent intent = new Intent(getActivity(), ChatContextMenuActivity.class);
        intent.putExtra("message", message);
        startActivityForResult(intent, contextMenuRequest);
    }


    private final static int fileRequestCode = 12;
    private final static int contextMenuRequest = 14;

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Item 2 opens the image picker.
        switch (itemId) {
            case 2:
                openImagePicker();
                break;
            case videoMenuId:
                // A fresh UUID under the app's files directory gives paired paths, e.g.
                // files/<uuid>.mp4 and files/<uuid>.png.
                String name = getActivity().getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID().toString();
                videoPath = name + ".mp4";
                thumbPath = name + ".png";
                QuPaiRecordActivity.launchRecordFromFragment(this, videoPath, thumbPath, 5000L, 60000L);
                break;
            case fileMenuId:
                pickFromGallery();
                break;
            default:
                break;
        }
        //keep exist extend menu
        return false;
    }


    protected void openImagePicker() {
        // Request code 3 matches the picture branch of onActivityResult.
        PhotoPickerActivity.startFromFragment(this, 1, true, 3);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, fileRequestCode);
    }


    private void addToBlacklist() {
        // On success the activity's loading dialog is closed and a toast confirms; the subscriber
        // is added to the activity's subscriptions.
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(chatActivity) {
            @Override
            public void onNext(Object result) {
                chatActivity.dismissLoadingDialog();
                ToastUtils.showShortToast(R.string.blacklist_succeed);
            }
        };
        ApiClient.getInstance().addToBlacklist(toChatUsername).subscribe(subscriber);
        chatActivity.addSubscription(subscriber);
    }

    private void showBlacklistDialog() {
        // Built lazily once and reused on later calls.
        if (blacklistDialog == null) {
            blacklistDialog = new ChooseDialog2();
            blacklistDialog.setIconResId(R.drawable.ic_attention);
            blacklistDialog.setTitle(getString(R.string.confirm_to_blacklist));
            blacklistDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String placeStr) {
                    addToBlacklist();
                }
            });
        }
        blacklistDialog.show(getFragmentManager(), "black");
    }

    private void pickChatBackground() {
        // Same picker as for pictures, but with chatBgRequest so the result is stored as the
        // background.
        PhotoPickerActivity.startFromFragment(this, 1, true, chatBgRequest);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Only status 2 shows the reward text; other statuses and null leave its visibility unchanged.
     */
    public void updateRewardVisibility(Report report) {
        if (report != null) {
            switch (report.getStatus()) {
                case 2:
                    rewardText.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Positions follow menuItems order: clear history, report with a shot of chatBgView,
     * blacklist, set background, and clear background, which exists only while clearBgItem is
     * listed.
     */
    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            emptyHistory();
        } else if (position == 1) {
            RewardActivity.startWithViewShot(getActivity(), toChatUsername, toChatNickName, chatBgView, 4);
        } else if (position == 2) {
            showBlacklistDialog();
        } else if (position == 3) {
            pickChatBackground();
        } else if (position == 4) {
            // Clearing empties the field and the stored preference, blanks the image, and drops
            // the menu entry, so the next refresh won't re-add it.
            chatBgPath = "";
            AppPreferences.getInstance().setChatBg("", toChatUsername);
            chatBgView.setImageBitmap(null);
            menuItems.remove(clearBgItem);
            menuDialog.getAdapter().notifyDataSetChanged();
        }
    }

}
