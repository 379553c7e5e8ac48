/*
 * Shows chatroom messages in a RecyclerView, picking a layout and view holder from each message's
 * integer type and filling it from the message and its extension data. getItemViewType passes the
 * type to onCreateViewHolder, which inflates the layout for that type and hands in whichever click
 * listeners are set at that moment. onBindViewHolder first sets the time header and sender details
 * for every row, then runs a type-specific branch for the rest. The message list is shared with
 * the caller and changed only through the add, insert and remove methods, each of which sends the
 * matching RecyclerView notification.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.UnLimitWidthLayout;
import com.telvinia.yeba.module.innear.viewholder.DescViewHolder;
import com.telvinia.yeba.module.innear.viewholder.DescriptionViewHolder;
import com.telvinia.yeba.module.innear.viewholder.GiftViewHolder;
import com.telvinia.yeba.module.innear.viewholder.MagicTextViewHolder;
import com.telvinia.yeba.module.innear.viewholder.MessageViewHolder;
import com.telvinia.yeba.module.innear.viewholder.OnlineListViewHolder;
import com.telvinia.yeba.module.innear.viewholder.PhotoViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RedPacketViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RewardViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RockPaperScissorsViewHolder;
import com.telvinia.yeba.module.innear.viewholder.UserInfoViewHolder;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.FreeOccupy;
import com.obdanex.yebabase.bean.gsonbean.GameStatus;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.LevelInfo;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Row type comes straight from HXChatroomMessage.getType(), so each type returned must have a case
 * in both onCreateViewHolder and onBindViewHolder. Because RecyclerView pools holders per view
 * type, a holder is only ever rebound to messages of its own type.
 */
public class ChatroomAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, indexed the same way as adapter positions; addMessage puts new entries at
     * index 0 while addMessages appends at the end.
     */
    private List<HXChatroomMessage> messages;
    private LayoutInflater inflater;
    /**
     * The three listener fields are read only when a holder is created, so they must be set before
     * the first rows are built for the holders to receive them.
     */
    private UserClickListener userClickListener;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private BaseActivity activity;
    /**
     * One-entry color array used for text rows whose message has no MagicColor; it is passed to
     * the same setTextColor call that takes MagicColor.getMultiColors().
     */
    private int[] textColors;
    /**
     * Shown instead of a nickname wherever a user id matches AppGlobals.currentUser.
     */
    private final String selfName;
    /**
     * Downward shift applied to the occupy-time label when a screen-occupy row has no content
     * text.
     */
    private int offsetPx;

    public ChatroomAdapter(BaseActivity activity, List<HXChatroomMessage> messages) {
        this.activity = activity;
        // 20dp converted to pixels for this activity's density, e.g. 60px on a density of 3.
        offsetPx = DensityUtil.dp2px(activity, 20);
        textColors = new int[]{Color.parseColor("#ffffff")};
        inflater = LayoutInflater.from(activity);
        // A null list is replaced by an empty one so getItemCount and the add methods can use it
        // directly; a non-null list is kept as is, so the caller and the adapter share the same
        // list.
        if (messages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages = messages;
        }
        // Read once from the activity's resources and reused for every bind.
        selfName = activity.getString(R.string.me);
    }

    /**
     * One interpolator instance shared by every marquee animator that startMarquee creates.
     */
    private EasingTimeInterpolator interpolator = new EasingTimeInterpolator(InterploatorEnum.DecelerateAccelerate);

    @Override
    public int getItemViewType(int position) {
        HXChatroomMessage message = messages.get(position);

        // No mapping is applied: the message type number is the view type, e.g. 11 selects the
        // marquee layout.
        return message.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type without a case below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Types 1 and 2 share MessageViewHolder; only the inflated layout differs, and both
            // get all three listeners.
            case 1://本人文本
                View viewMessgae = inflater.inflate(R.layout.item_chatroom_self, parent, false);
                holder = new MessageViewHolder(viewMessgae, itemClickListener, itemLongClickListener, userClickListener);
                break;
            case 2://别人文本
                View viewOppMessage = inflater.inflate(R.layout.item_chatroom_opposite, parent, false);
                holder = new MessageViewHolder(viewOppMessage, itemClickListener, itemLongClickListener, userClickListener);
                break;
            // Red-packet rows get item and long-click listeners but no user listener.
            case 3://本人红包
                View viewRedPacket = inflater.inflate(R.layout.item_chatroom_self_red_packet, parent, false);
                holder = new RedPacketViewHolder(viewRedPacket, itemClickListener, itemLongClickListener);
                break;
            case 4://别人红包
                View viewOppRedPacket = inflater.inflate(R.layout.item_chatroom_opposite_red_packet, parent, false);
                holder = new RedPacketViewHolder(viewOppRedPacket, itemClickListener, itemLongClickListener);
                break;
            case 5://送礼物
                View viewGift = inflater.inflate(R.layout.item_chatroom_gift_list, parent, false);
                holder = new GiftViewHolder(viewGift, itemClickListener);
                break;
            // Types 6 and 7 both use RockPaperScissorsViewHolder; binding fills only startView for
            // 6, and result fields as well for 7.
            case 6://猜拳
                View viewCaiquan = inflater.inflate(R.layout.item_chatroom_caiquan_start, parent, false);
                holder = new RockPaperScissorsViewHolder(viewCaiquan, itemClickListener);
                break;
            case 7://猜拳
                View viewCaiquanRet = inflater.inflate(R.layout.item_chatroom_caiquan_result, parent, false);
                holder = new RockPaperScissorsViewHolder(viewCaiquanRet, itemClickListener);
                break;
            // The online-list row gets no listener here; onBindViewHolder hands the item listener
            // to a nested adapter instead.
            case 8://用户列表
                View viewUserList = inflater.inflate(R.layout.item_chatroom_online, parent, false);
                holder = new OnlineListViewHolder(viewUserList);
                break;
            case 9://本人霸屏
                View viewOccupy = inflater.inflate(R.layout.item_chatroom_self_occupyscreen, parent, false);
                holder = new RewardViewHolder(viewOccupy, itemClickListener, itemLongClickListener);
                break;
            case 10://别人霸屏
                View viewOppOccupy = inflater.inflate(R.layout.item_chatroom_opposite_occupyscreen, parent, false);
                holder = new RewardViewHolder(viewOppOccupy, itemClickListener, itemLongClickListener);
                break;
            case 11://跑马灯
                View viewMagicText = inflater.inflate(R.layout.item_chatroom_runingtext, parent, false);
                holder = new MagicTextViewHolder(viewMagicText, itemClickListener);
                break;
            case 12://本人霸屏
                View viewOccupyVideo = inflater.inflate(R.layout.item_chatroom_self_occupyscreen_video, parent, false);
                holder = new RewardViewHolder(viewOccupyVideo, itemClickListener, itemLongClickListener);
                break;
            case 13://别人霸屏
                View viewOppOccupyVideo = inflater.inflate(R.layout.item_chatroom_opposite_occupyscreen_video, parent, false);
                holder = new RewardViewHolder(viewOppOccupyVideo, itemClickListener, itemLongClickListener);
                break;
            // Game notification row with plain text only, so no listeners are attached.
            case 14:
                View viewGameNotification = inflater.inflate(R.layout.item_chatroom_game_notification, parent, false);
                holder = new DescViewHolder(viewGameNotification);
                break;
            // Types 15 and 16 use PhotoViewHolder and show the game status message.
            case 15:
                View viewGame = inflater.inflate(R.layout.item_chatroom_self_dice, parent, false);
                holder = new PhotoViewHolder(viewGame, itemClickListener, itemLongClickListener);
                break;
            case 16:
                View viewOppositeGame = inflater.inflate(R.layout.item_chatroom_opposite_dice, parent, false);
                holder = new PhotoViewHolder(viewOppositeGame, itemClickListener, itemLongClickListener);
                break;
            // Types 17 and 18 reuse RewardViewHolder with the free-image layouts.
            case 17:
                View viewFreeImg = inflater.inflate(R.layout.item_chatroom_self_free_img, parent, false);
                holder = new RewardViewHolder(viewFreeImg, itemClickListener, itemLongClickListener);
                break;
            case 18:
                View viewFreeImgOpp = inflater.inflate(R.layout.item_chatroom_opposite_free_img, parent, false);
                holder = new RewardViewHolder(viewFreeImgOpp, itemClickListener, itemLongClickListener);
                break;
            // Type 19 inflates the same layout as type 9 but is bound by its own branch, which
            // hides the bottom divider and right view.
            case 19://本人霸屏
                View viewPayOccupy = inflater.inflate(R.layout.item_chatroom_self_occupyscreen, parent, false);
                holder = new RewardViewHolder(viewPayOccupy, itemClickListener, itemLongClickListener);
                break;
            // Type 20 uses the plain opposite-text layout with MessageViewHolder and no user
            // listener, unlike type 2.
            case 20://别人霸屏
                View viewPayOppOccupy = inflater.inflate(R.layout.item_chatroom_opposite, parent, false);
                holder = new MessageViewHolder(viewPayOppOccupy, itemClickListener, itemLongClickListener, null);
                break;
            // Type 21 shares the video occupy layout with type 12; binding differs as for 19
            // versus 9.
            case 21://本人霸屏
                View viewPayOccupyVideo = inflater.inflate(R.layout.item_chatroom_self_occupyscreen_video, parent, false);
                holder = new RewardViewHolder(viewPayOccupyVideo, itemClickListener, itemLongClickListener);
                break;
            // Types 40 and 41 share one layout and holder; only the text set in onBindViewHolder
            // differs.
            case 41:
                View viewBottomTip = inflater.inflate(R.layout.item_chatroom_unknow, parent, false);
                holder = new DescriptionViewHolder(viewBottomTip);
                break;
            case 40:
                View viewUnknowJs = inflater.inflate(R.layout.item_chatroom_unknow, parent, false);
                holder = new DescriptionViewHolder(viewUnknowJs);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Binds in two stages: shared time and sender details for every type, then the branch for the
     * row's type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same value as the message's own type, read again through getItemViewType.
        int type = getItemViewType(position);
        HXChatroomMessage message = messages.get(position);
        // The shared stage treats every holder as a UserInfoViewHolder, so each holder class
        // returned by onCreateViewHolder must be usable as one.
        UserInfoViewHolder userInfoHolder = (UserInfoViewHolder) holder;
        // The time header is hidden only when position + 2 is below the item count and the message
        // at position + 1 is close enough in time. With 5 items, position 2 compares against
        // position 3 and may hide; position 3 gives 5 < 5, which is false, so the last two rows
        // always show their time.
        if ((position + 2 < getItemCount() && DateUtils2.isCloseEnough(messages.get(position + 1).getSend_meesage_timestamp(), message.getSend_meesage_timestamp()))) {
            userInfoHolder.timeLayout.setVisibility(View.GONE);
        } else {
            userInfoHolder.timeLayout.setVisibility(View.VISIBLE);
            // Text is a relative "time ago" string built from the message's send timestamp.
            userInfoHolder.timeView.setText(DateUtils2.timeAgoFromDate(new Date(message.getSend_meesage_timestamp())));
        }
        // Sender details are filled before the type branch, so a branch may overwrite any of the
        // same views.
        bindUserInfo(userInfoHolder, message);
        switch (type) {
            case 1://本人文本
            case 2://别人文本
                MessageViewHolder messageHolder = (MessageViewHolder) holder;
                // Emoji codes in the message text are turned into image spans, and the text is set
                // as SPANNABLE so the spans are kept.
                Spannable span = EaseSmileUtils.getSmiledText(activity, message.getMessage());
                messageHolder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                // Because holders are recycled, both the MagicColor and the default case set the
                // color, so a previous row's colors never carry over.
                MagicColor magicColor = message.getExt().getMagicColor();
                if (magicColor == null) {
                    messageHolder.contentView.setTextColor(textColors);
                } else {
                    messageHolder.contentView.setTextColor(magicColor.getMultiColors());
                }
                break;
            case 3://本人红包
            case 4://别人红包
                RedPacketViewHolder redPacketHolder = (RedPacketViewHolder) holder;
                // The red packet decides which of two drawables is shown; nothing else in the row
                // is bound here.
                if (message.getExt().getRedpacket().shouldShake()) {
                    redPacketHolder.packetView.setImageResource(R.drawable.ic_shake_redpacket);
                } else {
                    redPacketHolder.packetView.setImageResource(R.drawable.ic_chatroom_redpacket);
                }
                break;
            case 5://送礼物
                bindGift(holder, message);
                break;
            case 6://猜拳开始
                RockPaperScissorsViewHolder rockPaperScissorsHolder = (RockPaperScissorsViewHolder) holder;
                Caiquan caiquanStart = message.getExt().getCaiquan();
                rockPaperScissorsHolder.startView.setText(caiquanStart.getSponsor().getNickname());
                // Gender 1 leaves the view unselected and any other value selects it, which lets
                // the layout style the name by gender.
                rockPaperScissorsHolder.startView.setSelected(caiquanStart.getSponsor().getGender() != 1);
                break;
            case 7://猜拳结果
                RockPaperScissorsViewHolder rockPaperScissorsHolderRet = (RockPaperScissorsViewHolder) holder;
                Caiquan caiquanRet = message.getExt().getCaiquan();
                // Either side of the game is shown as selfName when its user id equals the current
                // user's id, otherwise as that user's nickname.
                rockPaperScissorsHolderRet.startView.setText(caiquanRet.getSponsor_user_id().equals(AppGlobals.currentUser.getId()) ? selfName : caiquanRet.getSponsor().getNickname());
                rockPaperScissorsHolderRet.resultNameView.setText(caiquanRet.getChallenger_user_id().equals(AppGlobals.currentUser.getId()) ? selfName : caiquanRet.getChallenger().getNickname());
                rockPaperScissorsHolderRet.resultNameView.setSelected(caiquanRet.getChallenger().getGender() != 1);
                rockPaperScissorsHolderRet.startView.setSelected(caiquanRet.getSponsor().getGender() != 1);
                // Shows the sponsor's bet through the fill_Yb format string.
                rockPaperScissorsHolderRet.goldView.setText(StringUtils.getFormattedString(R.string.fill_Yb, caiquanRet.getSponsor_bet_yb()));
                // A winner id of "0" selects the planish text; a winner matching the challenger
                // selects haswin; any other winner selects hasfail.
                if (caiquanRet.getWinner_user_id().equals("0")) {
                    rockPaperScissorsHolderRet.resultView.setText(R.string.planish);
                } else if (caiquanRet.getWinner_user_id().equals(caiquanRet.getChallenger_user_id())) {
                    rockPaperScissorsHolderRet.resultView.setText(R.string.haswin);
                } else {
                    rockPaperScissorsHolderRet.resultView.setText(R.string.hasfail);
                }
                break;
            case 8://用户列表
                OnlineListViewHolder onlineListHolder = (OnlineListViewHolder) holder;
                // A new nested adapter is built on every bind, taking the holder, the message's
                // user and the item listener, then filled with the rank list before it is
                // attached.
                OnlineUserAdapter onlineUserAdapter = new OnlineUserAdapter(onlineListHolder, message.getUser_info(), itemClickListener);
                onlineUserAdapter.setDatas(message.getExt().getRankInfos());
                onlineListHolder.onlineList.setAdapter(onlineUserAdapter);
                break;
            case 9://本人霸屏
            case 10://别人霸屏
                RewardViewHolder rewardHolder = (RewardViewHolder) holder;
                OccupyScreen screen = message.getExt().getOccupyScreen();
                rewardHolder.contentView.setText(screen.getContent());
                List<String> images = screen.getImages();
                // Only the first image is loaded, with the thumbnail suffix appended; a list of 3
                // images shows that one image and the number 3 on numView, a list of 1 hides
                // numView.
                if (images != null && images.size() > 0) {
                    rewardHolder.photoLayout.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, images.get(0) + AppGlobals.imageThumbSuffix, rewardHolder.photoImage,R.drawable.nopic_round);
                    if (images.size() == 1)
                        rewardHolder.numView.setVisibility(View.GONE);
                    else {
                        rewardHolder.numView.setVisibility(View.VISIBLE);
                        rewardHolder.numView.setText(images.size() + "");
                    }
                    // Only type 10 rows show the bottom divider and left view; type 9 never
                    // changes them, and per-type recycling means a type 10 holder never needs to
                    // hide them.
                    if (10 == type) {
                        rewardHolder.bottomDivider.setVisibility(View.VISIBLE);
                        rewardHolder.bottomLeftView.setVisibility(View.VISIBLE);
                    }
                } else {
                    rewardHolder.photoLayout.setVisibility(View.GONE);
                    if (10 == type) {
                        rewardHolder.bottomDivider.setVisibility(View.VISIBLE);
                        rewardHolder.bottomLeftView.setVisibility(View.VISIBLE);
                    }
                }

                // Super and normal occupy rows use different format strings, each taking the
                // duration.
                if (screen.isSuper()) {
                    rewardHolder.occupyTimeView.setText(activity.getString(R.string.super_occupyscreen_time, screen.getDuration()));
                } else {
                    rewardHolder.occupyTimeView.setText(activity.getString(R.string.occupyscreen_time, screen.getDuration()));
                }
                // The theme comes from the message's extension, not from the OccupyScreen object;
                // a null theme hides the theme image.
                OccupyScreen.Theme theme = message.getExt().getTheme();
                if (theme == null) {
                    rewardHolder.themeImage.setVisibility(View.GONE);
                } else {
                    rewardHolder.themeImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, theme.getClient_image(), rewardHolder.themeImage);
                }
                // With empty content the time label is moved down by offsetPx; otherwise it is
                // reset to 0 so a recycled row does not keep the shift.
                if (TextUtils.isEmpty(screen.getContent())) {
                    rewardHolder.occupyTimeView.setTranslationY(offsetPx);
                } else {
                    rewardHolder.occupyTimeView.setTranslationY(0);
                }
                break;
            case 11://跑马灯
                MagicTextViewHolder magicTextViewHolder = (MagicTextViewHolder) holder;
                Spannable magicTextSpan = EaseSmileUtils.getSmiledText(activity, message.getMessage());
                magicTextViewHolder.contentView.setText(magicTextSpan, TextView.BufferType.SPANNABLE);
                MagicColor magicColorMagicText = message.getExt().getMagicColor();
                if (magicColorMagicText == null) {
                    magicTextViewHolder.contentView.setTextColor(textColors);
                } else {
                    magicTextViewHolder.contentView.setTextColor(magicColorMagicText.getMultiColors());
                }
                // A new animator is started on each bind of this row.
                startMarquee(magicTextViewHolder.layoutView);
                break;
            case 12://本人霸屏
            case 13://别人霸屏
                RewardViewHolder rewardVideoHolder = (RewardViewHolder) holder;
                OccupyScreen screenVideo = message.getExt().getOccupyScreen();
                rewardVideoHolder.contentView.setText(screenVideo.getContent());
                // Video rows always show the cover with the thumbnail suffix; there is no
                // image-count handling as in types 9 and 10.
                String cover = screenVideo.getCover();
               ImageLoader.load(activity, cover + AppGlobals.imageThumbSuffix, rewardVideoHolder.photoImage,R.drawable.nopic_round);
                // Format string takes both the duration and the play count.
                rewardVideoHolder.occupyTimeView.setText(activity.getString(R.string.super_occupyscreen_video_time,
                        screenVideo.getDuration(), screenVideo.getPlay_count()));
                OccupyScreen.Theme theme2 = message.getExt().getTheme();
                if (theme2 == null) {
                    rewardVideoHolder.themeImage.setVisibility(View.GONE);
                } else {
                    rewardVideoHolder.themeImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, theme2.getClient_image(), rewardVideoHolder.themeImage);
                }
                if (TextUtils.isEmpty(screenVideo.getContent())) {
                    rewardVideoHolder.occupyTimeView.setTranslationY(offsetPx);
                } else {
                    rewardVideoHolder.occupyTimeView.setTranslationY(0);
                }
                break;
            case 14:
                DescViewHolder groupHolder = (DescViewHolder) holder;
                groupHolder.descView.setText(message.getMessage());
                break;
            case 15:
            case 16:
                PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                // Rows 15 and 16 show only the game status message text.
                GameStatus gameStatus = message.getExt().getGameStatus();
                photoHolder.contentView.setText(gameStatus.getMessage());
                break;
            case 17:
            case 18:
                RewardViewHolder rewardImgHolder = (RewardViewHolder) holder;
                FreeOccupy freeOccupy = message.getExt().getFreeOccupy();
                rewardImgHolder.contentView.setText(freeOccupy.getMessage());
                // The free-occupy image gets the same thumbnail suffix and placeholder as the
                // other occupy rows.
                ImageLoader.load(activity, freeOccupy.getImage() + AppGlobals.imageThumbSuffix, rewardImgHolder.photoImage,R.drawable.nopic_round);
                // Free rows use a fixed label instead of a duration.
                rewardImgHolder.occupyTimeView.setText(activity.getString(R.string.free_occupy));
                if (TextUtils.isEmpty(freeOccupy.getMessage())) {
                    rewardImgHolder.occupyTimeView.setTranslationY(offsetPx);
                } else {
                    rewardImgHolder.occupyTimeView.setTranslationY(0);
                }
                break;
            case 19://本人霸屏
                RewardViewHolder payReward = (RewardViewHolder) holder;
                OccupyScreen payScreen = message.getExt().getOccupyScreen();
                payReward.contentView.setText(payScreen.getContent());
                List<String> payImages = payScreen.getImages();
                if (payImages != null && payImages.size() > 0) {
                    payReward.photoLayout.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, payImages.get(0) + AppGlobals.imageThumbSuffix, payReward.photoImage,R.drawable.nopic_round);
                    if (payImages.size() == 1)
                        payReward.numView.setVisibility(View.GONE);
                    else {
                        payReward.numView.setVisibility(View.VISIBLE);
                        payReward.numView.setText(payImages.size() + "");
                    }
                } else {
                    payReward.photoLayout.setVisibility(View.GONE);
                }
                // Pay rows hide the divider and right view and put a fixed text on the left view,
                // then use the pay format string with the duration.
                payReward.bottomDivider.setVisibility(View.GONE);
                payReward.bottomRightView.setVisibility(View.GONE);
                payReward.bottomLeftView.setText("付款");
                payReward.occupyTimeView.setText(activity.getString(R.string.pay_occupyscreen_time, payScreen.getDuration()));
                OccupyScreen.Theme payTheme = message.getExt().getTheme();
                if (payTheme == null) {
                    payReward.themeImage.setVisibility(View.GONE);
                } else {
                    payReward.themeImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, payTheme.getClient_image(), payReward.themeImage);
                }
                if (TextUtils.isEmpty(payScreen.getContent())) {
                    payReward.occupyTimeView.setTranslationY(offsetPx);
                } else {
                    payReward.occupyTimeView.setTranslationY(0);
                }
                break;
            case 20://别人霸屏
                MessageViewHolder occupyOpposite = (MessageViewHolder) holder;
                // Sets the paint flags to underline the text before the message is shown.
                occupyOpposite.contentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                occupyOpposite.contentView.setText(message.getMessage());
                break;
            case 21://本人霸屏
                RewardViewHolder rewardPayHolder = (RewardViewHolder) holder;
                OccupyScreen screenPay = message.getExt().getOccupyScreen();
                rewardPayHolder.contentView.setText(screenPay.getContent());
                // Same cover loading as types 12 and 13, but with the pay layout changes and pay
                // format string used by type 19.
                String coverPay = screenPay.getCover();
                ImageLoader.load(activity, coverPay + AppGlobals.imageThumbSuffix, rewardPayHolder.photoImage,R.drawable.nopic_round);
                rewardPayHolder.bottomDivider.setVisibility(View.GONE);
                rewardPayHolder.bottomRightView.setVisibility(View.GONE);
                rewardPayHolder.bottomLeftView.setText("付款");
                rewardPayHolder.occupyTimeView.setText(activity.getString(R.string.pay_occupyscreen_time, screenPay.getDuration()));
                OccupyScreen.Theme themePay = message.getExt().getTheme();
                if (themePay == null) {
                    rewardPayHolder.themeImage.setVisibility(View.GONE);
                } else {
                    rewardPayHolder.themeImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, themePay.getClient_image(), rewardPayHolder.themeImage);
                }
                if (TextUtils.isEmpty(screenPay.getContent())) {
                    rewardPayHolder.occupyTimeView.setTranslationY(offsetPx);
                } else {
                    rewardPayHolder.occupyTimeView.setTranslationY(0);
                }
                break;
            case 41:
                DescriptionViewHolder receivedReward = (DescriptionViewHolder) holder;
                receivedReward.descView.setText(R.string.chatroom_message_resolve_error);
                // The error text is always shown; the message's primary and secondary type values
                // are appended only while AppGlobals.isRefreshing is false.
                if (!AppGlobals.isRefreshing)
                    receivedReward.descView.append(message.getYeba_primary_type() + message.getYeba_secondary_type());
                break;
            case 40:
                DescriptionViewHolder bottomTip = (DescriptionViewHolder) holder;
                bottomTip.descView.setText(R.string.old_version_cant_see);
                // Same pattern as type 41, with the old-version text as the base.
                if (!AppGlobals.isRefreshing)
                    bottomTip.descView.append(message.getYeba_primary_type() + message.getYeba_secondary_type());
                break;
        }

    }

    /**
     * Slides the layout from the right screen edge to fully off the left edge, repeating forever.
     */
    private void startMarquee(final UnLimitWidthLayout layout) {
        layout.post(new Runnable() {
            @Override
            public void run() {
                // The width is read inside post so it is taken after the layout has been measured.
                final int width = layout.getUnlimitWidth();
                ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", AppGlobals.screenWidth, -width);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                // Duration grows with content width: a 1080px-wide text on a 1080px screen takes
                // 5000 ms, and a 2160px text takes 10000 ms.
                long durationMillis = (long) (width * 5000.0F / AppGlobals.screenWidth);
                animator.setDuration(durationMillis);
                animator.setInterpolator(interpolator);
                animator.start();
            }
        });
    }

    /**
     * Fills avatar, name, gender and level only when the layout has a name view and the message
     * has a user; the VIP views are handled separately and depend only on the message.
     */
    private void bindUserInfo(UserInfoViewHolder holder, HXChatroomMessage message) {

        User user = message.getUser_info();
        LevelInfo level = null;
        // Level stays null when there is no user, which later hides the level view.
        if(user != null) level = user.getLevel();
        if (holder.nameView != null && user != null) {
            holder.sexView.setSelected(user.getGender() != 1);
            ImageLoader.loadCircle(activity,user.getThumAvatar(),holder.avatar, R.drawable.nopic_circle);
            // The name line is built from the nickname and user id through one format string.
            holder.nameView.setText(activity.getString(R.string.chatroom_name_id, user.getNickname(), user.getId()));
            if (holder.levelView != null) {
                // The level badge needs both a level and the bar-wide isShowLevel setting; if
                // either is missing the view is hidden.
                if (level == null || !AppGlobals.barInfo.isShowLevel()) {
                    holder.levelView.setVisibility(View.GONE);
                } else {
                    holder.levelView.setVisibility(View.VISIBLE);
                    ImageLoader.load(activity, level.getLevel_img(), holder.levelView);
                }
            }
        }

        if (holder.vipAvatar != null) {
            boolean vip = message.isVip();
            // Both VIP views follow the same flag, so they are always shown or hidden together.
            holder.vipAvatar.setVisibility(vip ? View.VISIBLE : View.GONE);
            holder.vipHeader.setVisibility(vip ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the gift row only when giver, recipient and gift are all present; if any is null the
     * views keep whatever they showed before.
     */
    private void bindGift(RecyclerView.ViewHolder holder, HXChatroomMessage message) {
        GiftViewHolder giftHolder = (GiftViewHolder) holder;
        SendGiftEvent event = message.getExt().getSendGiftEvent();
        User sendUser = event.getGiver();
        User receiver = event.getRecipient();

        Gift gift = event.getGift();
        if (sendUser != null && receiver != null && gift != null) {
            // Either side is shown as selfName when its id equals the current user's id.
            String send = sendUser.getId().equals(AppGlobals.currentUser.getId()) ? selfName : sendUser.getNickname();
            String receive = receiver.getId().equals(AppGlobals.currentUser.getId()) ? selfName : receiver.getNickname();
            giftHolder.sendView.setSelected(sendUser.getGender() != 1);
            giftHolder.receiverView.setSelected(receiver.getGender() != 1);
            giftHolder.sendView.setText(send);
            giftHolder.receiverView.setText(receive);
            giftHolder.giftNameView.setText(gift.getName());
            // Shows the click count after a multiplication sign, e.g. "×3".
            giftHolder.giftNumberView.setText("×" + event.getClick());
            ImageLoader.load(activity,gift.getImage(),giftHolder.giftImage);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Appends at the end of the list and notifies the inserted range, so a list of 4 added to 10
     * items notifies positions 10 to 13.
     */
    public void addMessages(List<HXChatroomMessage> list) {
        int start = messages.size();
        messages.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * A single new message always goes to index 0, shifting existing rows down by one.
     */
    public void addMessage(HXChatroomMessage msg) {
        messages.add(0, msg);
        notifyItemInserted(0);
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Each nested listener interface extends the top-level interface of the same name in this
     * package and adds its own callback.
     */
    public interface UserClickListener extends com.telvinia.yeba.module.innear.adapter.UserClickListener {
        void onUserClick(View v, String uid);
    }

    public interface ItemClickListener extends com.telvinia.yeba.module.innear.adapter.ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemLongClickListener extends com.telvinia.yeba.module.innear.adapter.ItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Position must be a valid index in the list; the removal and the notification use the same
     * index.
     */
    public void removeMessage(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Position may range from 0 up to the current size, as List.add allows.
     */
    public void insertMessage(int position, HXChatroomMessage message) {
        messages.add(position, message);
        notifyItemInserted(position);
    }
}
