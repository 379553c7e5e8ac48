/*
 * Turns an incoming command message into in-app events based on its action string. For the
 * "message" action it plays the notification alert and bumps one of two counters that live both in
 * AppGlobals and in AppPreferences, then posts an EmptyTag2 event. For the "chatroom" action it
 * reads a primary type attribute and a secondary type inside the yeba_content JSON attribute, then
 * builds a matching object and posts it on the default EventBus. Any other action is ignored.
 */
package com.hyphenate.easeui.utils;

import com.google.gson.Gson;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.exceptions.HyphenateException;
import com.obdanex.yebabase.bean.gsonbean.ChatroomTopUser;
import com.obdanex.yebabase.bean.gsonbean.GameStatus;
import com.obdanex.yebabase.bean.gsonbean.OnlineUser;
import com.obdanex.yebabase.bean.gsonbean.RankingInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.bean.params.EmptyTag2;
import com.obdanex.yebabase.bean.params.Named;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.LogUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageUtils {
    private static final String YEHUAMESSAGE = "message";
    private static final String CHATROMMMESSAGE = "chatroom";

    /**
     * Expects the message body to be an EMCmdMessageBody; the cast throws for any other body type.
     */
    public static void createEvent(EMMessage emMessage) {

        EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) emMessage.getBody();
        String action = cmdMsgBody.action();
        LogUtils.log("收到透传" + action);
        if (YEHUAMESSAGE.equals(action)) {
            EaseUI.getInstance().getNotifier().viberateAndPlayTone(emMessage);
            // A message without type_id is treated as 10401 and so counts toward the comment
            // counter. Any value other than 10401 or 10402 changes no counter but still posts
            // EmptyTag2.
            String typeId = emMessage.getStringAttribute("type_id", "10401");
            if ("10401".equals(typeId)) {
                // The pre-increment updates the global first and then persists the new value, so a
                // count of 3 becomes 4 in both places.
                AppPreferences.getInstance().setYehuaCommentCount(++AppGlobals.yehuaCommentCount);
            } else if ("10402".equals(typeId)) {
                AppPreferences.getInstance().setYehuaLikeCount(++AppGlobals.yehuaLikeCount);
            }
            EventBus.getDefault().post(new EmptyTag2());
        } else if (CHATROMMMESSAGE.equals(action)) {
            // If reading any attribute or JSON field in this block fails, handling ends silently
            // and no event is posted for that message.
            try {
                JSONObject yeba_content = emMessage.getJSONObjectAttribute("yeba_content");
                String yeba_primary_type = emMessage.getStringAttribute("yeba_primary_type");
                int yeba_secondary_type = yeba_content.getInt("yeba_secondary_type");
                //拓展字段
                Map<String, Object> ext = emMessage.ext();
                if ("chatroom_chats".equals(yeba_primary_type)) {
                    if (yeba_secondary_type == 14) {
                        OnlineUser onlineUser = new OnlineUser();
                        User user = new Gson().fromJson(emMessage.getJSONObjectAttribute("user_info").toString(), User.class);
                        UserLevel userLevel = new Gson().fromJson(emMessage.getJSONObjectAttribute("group_info").toString(), UserLevel.class);
                        onlineUser.setUser(user);
                        onlineUser.setGroupInfo(userLevel);
                        // ranking_info is optional. It is looked up in the raw ext map first and
                        // parsed only when present; otherwise the user's ranking info stays unset.
                        if (ext.get("ranking_info") != null) {
                            RankingInfo rankingInfo = new Gson().fromJson(emMessage.getJSONObjectAttribute("ranking_info").toString(), RankingInfo.class);
                            onlineUser.setRankingInfo(rankingInfo);
                        }
                        EventBus.getDefault().post(onlineUser);
                    } else if (yeba_secondary_type == 15) {
                        // Type 15 carries only a message id, read from yeba_content and wrapped in
                        // a Named event.
                        Named event = new Named(yeba_content.getString("message_id"));
                        EventBus.getDefault().post(event);
                    } else if (yeba_secondary_type == 18) {//置顶
                        // Types 18 and 20 both post a ChatroomTopUser built from user_info. Only
                        // type 18 uses the boolean constructor and sets top_time from
                        // yeba_content.
                        ChatroomTopUser topNobleMsg = new ChatroomTopUser(true);
                        User user = new Gson().fromJson(emMessage.getJSONObjectAttribute("user_info").toString(), User.class);
                        topNobleMsg.setUser(user);
                        topNobleMsg.setTop_time(yeba_content.getInt("top_time"));
                        EventBus.getDefault().post(topNobleMsg);
                    } else if (yeba_secondary_type == 20) {//取消至顶
                        ChatroomTopUser topNobleMsg = new ChatroomTopUser();
                        User user = new Gson().fromJson(emMessage.getJSONObjectAttribute("user_info").toString(), User.class);
                        topNobleMsg.setUser(user);
                        EventBus.getDefault().post(topNobleMsg);
                    }
                } else if ("chatroom_games".equals(yeba_primary_type)) {
                    LogUtils.log(yeba_primary_type + yeba_secondary_type);
                    // Game secondary types 1, 3, 8, 16 and 18 each post a GameStatus carrying that
                    // same number. Type 4 and any other value post nothing.
                    if (yeba_secondary_type == 1) {
                        EventBus.getDefault().post(new GameStatus(1));
                    } else if (yeba_secondary_type == 3) {
                        EventBus.getDefault().post(new GameStatus(3));
                    } else if (yeba_secondary_type == 4) {

                    } else if (yeba_secondary_type == 16) {
                        EventBus.getDefault().post(new GameStatus(16));
                    } else if (yeba_secondary_type == 18) {
                        EventBus.getDefault().post(new GameStatus(18));

                    } else if (yeba_secondary_type == 8) {
                        EventBus.getDefault().post(new GameStatus(8));
                    }

                }
            } catch (HyphenateException e) {
            } catch (JSONException e) {
            }
        }
    }
}
