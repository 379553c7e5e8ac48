/*
 * Runs as a started background service that keeps one WebSocket open to AppState.socketHost and
 * AppState.socketPort. It sends the store message when the socket opens and on every 13-second
 * heartbeat. Each incoming JSON message is routed by its "type" field, and the results go out as
 * EventBus events, ChatManager flags and AppState counters. The listener callbacks, the heartbeat
 * subscriber and handleMessage share the connection flags and the two timestamps. A store reply
 * refreshes lastReceiveTime, and a heartbeat that finds it stale forces a disconnect, which the
 * listener turns into a reconnect. onDestroy clears shouldReconnect before disconnecting so that
 * this loop stops.
 */
package com.telvinia.yeba.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.telvinia.yeba.manager.ChatManager;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.obdanex.yebabase.bean.event.ChatMessageEvent;
import com.obdanex.yebabase.bean.event.GameStatusEvent;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.Gold;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OnlineUser;
import com.obdanex.yebabase.bean.gsonbean.RedPacket;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class WebsocketService extends Service {

    private WebSocket webSocket;
    /**
     * Read on socket and timer threads. The heartbeat sets it to true before forcing a disconnect,
     * and onDestroy sets it to false so that the final disconnect does not reconnect.
     */
    private volatile boolean shouldReconnect = true;
    /**
     * True from onConnected until onDisconnected. The heartbeat filter uses it so that no text is
     * sent on a closed socket.
     */
    private boolean socketConnected = false;

    private static final String CHAT_TYPE = "chat";
    private static final String STORE_TYPE = "socket/client/store";
    private static final String MAGIC_CUBE_STATUS_TYPE = "games/magic-cube/status";
    private static final String HORSERACE_STATUS_TYPE = "games/horserace/status";
    private static final String ONLINE_TIP_TYPE = "user/online_tip";
    /**
     * Sent on open and on each heartbeat tick. Only a reply of STORE_TYPE refreshes
     * lastReceiveTime, so this message doubles as the liveness probe.
     */
    private static final String STORE_MESSAGE = "{\"type\":\"socket/client/store\",\"version\":\"1.0\",\"client_type\":\"mobile\"}";
    private Subscriber<Long> heartbeatSubscriber;
    private Observable<Long> heartbeatTimer;
    private ConnectionListener socketListener = new ConnectionListener();

    /**
     * Time of the last heartbeat that passed the liveness check. It is compared with
     * lastReceiveTime on the next tick.
     */
    private long lastHeartbeatTime;
    private long lastReceiveTime;
    /**
     * Set when a failed socket points at a host other than the current AppState.socketHost. It
     * makes reconnect build a new socket from the current host and port instead of recreating the
     * old one.
     */
    private boolean needRecreateSocket;


    /**
     * Receives the library's callbacks on its own threads, not on the main thread. It also drives
     * every reconnect.
     */
    private class ConnectionListener extends WebSocketAdapter {

        @Override
        public void onTextMessage(WebSocket websocket, String text) {

            LogUtils.log(text);

            handleMessage(text);
        }


        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            LogUtils.log("WebSocket open");
            socketConnected = true;
            // Both timestamps are reset together, so the first heartbeat check sees a difference
            // of 0 and sends a probe.
            lastHeartbeatTime = System.currentTimeMillis();
            lastReceiveTime = System.currentTimeMillis();
            WebsocketService.this.webSocket.sendText(STORE_MESSAGE);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            LogUtils.log( "WebSocketConnection lost.");
            socketConnected = false;
            // This also fires after the heartbeat's own disconnect(). That is how a stale
            // connection gets replaced.
            if (shouldReconnect) {
                reconnect();
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            onConnectError(websocket);
        }

        /**
         * Shared by the library's connect-error callback and by reconnect's IOException path. It
         * sleeps 5 seconds on the calling thread before retrying, which spaces out failed
         * attempts.
         */
        public void onConnectError(WebSocket socket) {
            LogUtils.log("connect error");
            if (socket != null && !socket.getURI().getHost().equals(AppState.socketHost)) {
                LogUtils.log("端口异常");
                needRecreateSocket = true;
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (shouldReconnect) {
                reconnect();
            }
        }

    }

    public static void start(Context context) {
        context.startService(new Intent(context, WebsocketService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebsocketService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind. The service is only driven through start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        // The subscriber and the timer must exist before the subscribe call. connect() can follow
        // because the filter drops ticks until the socket is connected.
        initHeartbeatSubscriber();
        initHeartbeat();
        heartbeatTimer.subscribe(heartbeatSubscriber);
        connect();
        super.onCreate();

    }

    private void initHeartbeat() {
        // The first tick comes 13 seconds after subscribing and then every 13 seconds. Ticks are
        // dropped while there is no session, no socket, or no open connection.
        heartbeatTimer = Observable.interval(13, 13, TimeUnit.SECONDS)
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return AppState.session != null && webSocket != null && socketConnected;
                    }
                });
    }

    private void initHeartbeatSubscriber() {
        heartbeatSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void onHeartbeatTick(Long tick) {
                // A probe counts as unanswered when the last passing heartbeat is more than 10 s
                // newer than the last store reply. For example, the socket opens at T and the
                // probe goes out at T+13 with no reply. At T+26 the difference is 13000 ms, which
                // is over 10000, so the socket is dropped.
                if (lastHeartbeatTime - lastReceiveTime > 10000) {
                    // Forced back to true so the onDisconnected triggered by the next line
                    // reconnects.
                    shouldReconnect = true;
                    LogUtils.log("心跳异常，长连接断开了，此处应该重连");
                    webSocket.disconnect();
                } else {
                    LogUtils.log("心跳正常");
                    // Recorded only on a passing check. A missed reply therefore still shows a
                    // growing gap on the next tick.
                    lastHeartbeatTime = System.currentTimeMillis();
                    webSocket.sendText(STORE_MESSAGE);
                    //重新初始化内网
                    if (AppState.needReinitNetwork && AppGlobals.currentUser != null) {
                        ApiSubscriber<Gold> reInitSubscriber = new ApiSubscriber<Gold>() {
                            @Override
                            public void onNext(Gold gold) {
                                onUserRefreshed(gold);
                            }

                            public void onUserRefreshed(Gold gold) {
                                LogUtils.log("重新初始化内网，更新用户信息");
                                AppState.gold = gold.getGold();
                                AppState.needReinitNetwork = false;
                            }
                        };
                        ApiClient.getInstance().refreshUserGold(AppGlobals.currentUser.getId()).subscribe(reInitSubscriber);
                    }
                }
            }

            @Override
            public void onNext(Long aLong) {
                onHeartbeatTick(aLong);
            }
        };
    }


    /**
     * Builds a brand-new socket from the current host and port with an 1100 ms connect timeout.
     * connectAsynchronously returns at once, and the outcome arrives through socketListener. If
     * socket creation throws IOException, the error is only printed.
     */
    private void connect() {
        try {
            webSocket = new WebSocketFactory()
                    .setConnectionTimeout(1100)
                    .createSocket("ws://" + AppState.socketHost + ":" + AppState.socketPort)
                    .addListener(socketListener)
                    .connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void reconnect() {
        if (needRecreateSocket) {
            LogUtils.log("需要重新创建");
            connect();
        } else {
            try {
                LogUtils.log("尝试重连");
                // recreate() makes a new socket with the old one's URI and listeners, so any
                // change to AppState.socketHost is not picked up here.
                webSocket = webSocket.recreate().connectAsynchronously();
            } catch (IOException e) {
                // Sends a failed recreate into the same sleep-and-retry path as a library connect
                // error.
                socketListener.onConnectError(webSocket);
            }
        }
    }

    /**
     * Every message must have a string "type" and an object "data". If either is missing, the
     * JSONException is printed and the message is dropped, including store replies. Types not
     * listed here are ignored.
     */
    private void handleMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String type = jsonObject.getString("type");
            JSONObject data = jsonObject.getJSONObject("data");
            if (CHAT_TYPE.equals(type)) {
                handleChatMessage(data);
            } else if (STORE_TYPE.equals(type)) {
                lastReceiveTime = System.currentTimeMillis();
            } else if (MAGIC_CUBE_STATUS_TYPE.equals(type)) {
                handleMagicCubeResult(data);
            } else if (HORSERACE_STATUS_TYPE.equals(type)) {
                handleHorseRaceResult(data);
            } else if (ONLINE_TIP_TYPE.equals(type)) {
                handleOnlineTip(data);
            }
        } catch (JSONException | CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void handleOnlineTip(JSONObject data) throws JSONException {
        // The labels are copied out of the JSON array in order. getString on the "user" member
        // yields its JSON text, which Gson then parses. The result is posted directly as an
        // OnlineUser, not as a chat message.
        JSONArray lablesJson = data.getJSONArray("labels");
        OnlineUser onlineUser = new OnlineUser();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < lablesJson.length(); i++) {
            labels.add(lablesJson.getString(i));
        }
        User user = new Gson().fromJson(data.getString("user"), User.class);
        onlineUser.setLabels(labels);
        onlineUser.setUser(user);
        EventBus.getDefault().post(onlineUser);

    }

    private void handleHorseRaceResult(JSONObject data) throws JSONException {
        // A result of 1 marks the game enabled and 0 sets the event's third flag. Any other value
        // leaves both false. The event's first argument is false for the horse race and true for
        // the magic cube.
        int result = data.getInt("result");
        boolean enabled = result == 1;
        EventBus.getDefault().post(new GameStatusEvent(false, enabled, result == 0));
        ChatManager.getInstance().setHorseRaceEnabled(enabled);
    }

    private void handleMagicCubeResult(JSONObject data) throws JSONException {
        int result = data.getInt("result");
        boolean enabled = result == 1;
        EventBus.getDefault().post(new GameStatusEvent(true, enabled, result == 0));
        ChatManager.getInstance().setMagicCubeEnabled(enabled);
    }


    /**
     * Turns a server chat type into a local display type. Types above 9 become 20, 3 becomes 3 for
     * the sender or 4 for others, and 4, 5 and 6 become 5, 6 and 7. Type 8 stays 8, and 9 becomes
     * 9 or 10. All other types at 9 or below become 2. For types 9 and below,
     * AppGlobals.currentUser must be set.
     */
    private void handleChatMessage(JSONObject data) throws JSONException, CloneNotSupportedException {
        int type = data.getInt("type");
        ChatroomMessage chatroomMessage = new ChatroomMessage();
        ChatMessageEvent chatMessageEvent = new ChatMessageEvent(chatroomMessage);
        if (type > 9) {
            chatroomMessage.setType(20);
            chatroomMessage.setSubTime(data.getLong("submit_time"));
        } else {
            String userid = data.getString("user_id");
            // The user's own messages of types 1, 2 and 7 produce no event at all. Their other own
            // message types are still posted.
            if (userid.equals(AppGlobals.currentUser.getId()) && (type == 1 || type == 2 || type == 7)) {
                return;
            }
            chatroomMessage.setUserID(userid);
            chatroomMessage.setUserName(data.getString("username"));
            chatroomMessage.setGender(Integer.parseInt(data.getString("gender")));
            chatroomMessage.setChatID(data.getInt("id"));
            chatroomMessage.setSubTime(data.getLong("submit_time"));
            chatroomMessage.setAvatarURL(data.getString("avatar_url"));
            String content = data.getString("content");
            if (type == 3) {
                chatroomMessage.setRedPacket(new Gson().fromJson(content, RedPacket.class));
                if (userid.equals(AppGlobals.currentUser.getId())) {
                    chatroomMessage.setType(3);
                } else {
                    chatroomMessage.setType(4);
                }
            } else if (type == 4) {
                SendGiftEvent sendGiftEvent = new Gson().fromJson(content, SendGiftEvent.class);
                chatroomMessage.setSendGiftEvent(sendGiftEvent);
                chatroomMessage.setType(5);
                // The gift event is posted on its own, before the chat event posted at the end of
                // this method.
                EventBus.getDefault().post(sendGiftEvent);
                // Here at_recipient_id must be an array. A mention of the current user counts as a
                // special mention, and the pre-increment stores the new AppState value.
                JSONArray at = data.getJSONArray("at_recipient_id");
                for (int i = 0; i < at.length(); i++) {
                    if (AppGlobals.currentUser.getId().equals(at.getString(i))) {
                        chatMessageEvent.mentioned = true;
                        ChatManager.getInstance().notifyMention(chatroomMessage, 1);
                        AppPreferences.getInstance().setSpecialAtMessageCount(++AppState.specialMentionCount);
                        break;
                    }
                }

            } else if (type == 5) {
                chatroomMessage.setCaiquan(new Gson().fromJson(content, Caiquan.class));
                chatroomMessage.setType(6);
            } else if (type == 6) {
                Caiquan caiquan = new Gson().fromJson(content, Caiquan.class);
                chatroomMessage.setCaiquan(caiquan);
                chatroomMessage.setType(7);
                JSONArray at = data.getJSONArray("at_recipient_id");
                for (int i = 0; i < at.length(); i++) {
                    if (AppGlobals.currentUser.getId().equals(at.getString(i))) {
                        chatMessageEvent.mentioned = true;
                        ChatManager.getInstance().notifyMention(chatroomMessage, 1);
                        AppPreferences.getInstance().setSpecialAtMessageCount(++AppState.specialMentionCount);
                        // The balance changes only when the current user is among the recipients.
                        // A winner ID matching the user adds income_yb, and "0" (a draw) returns
                        // sponsor_bet_yb.
                        String winner_user_id = caiquan.getWinner_user_id();
                        if(winner_user_id.equals(AppGlobals.currentUser.getId())){
                            AppState.ybBalance += caiquan.getIncome_yb();
                        }else if(winner_user_id.equals("0")){//平局的情况退回押币
                            AppState.ybBalance += caiquan.getSponsor_bet_yb();
                        }
                        break;
                    }
                }

            } else if (type == 8) {
                OnlineUser onlineUser = new Gson().fromJson(content, OnlineUser.class);
                chatroomMessage.setOnlineUser(onlineUser);
                chatroomMessage.setType(8);
                List<String> labels = onlineUser.getLabels();
                // The first label stays on the main message, and each further label gets its own
                // clone posted right away. For labels [a, b, c], the events for b and c are posted
                // before the one for a.
                chatroomMessage.setLabel(labels.get(0));
                if (labels.size() > 1) {
                    for (int i = 1; i < labels.size(); i++) {
                        ChatroomMessage tempMessage = (ChatroomMessage) chatroomMessage.clone();
                        tempMessage.setOnlineUser(onlineUser);
                        tempMessage.setLabel(labels.get(i));
                        EventBus.getDefault().post(new ChatMessageEvent(tempMessage));
                    }
                }
            } else if (type == 9) {
                OccupyScreen occupyScreen = new Gson().fromJson(content, OccupyScreen.class);
                chatroomMessage.setOccupyScreen(occupyScreen);
                chatroomMessage.setType(occupyScreen.getUser_id().equals(AppGlobals.currentUser.getId()) ? 9 : 10);
            } else {
                chatroomMessage.setContent(content);
                if (type == 7) {
                    // Type 7 content is itself JSON. Its "style" becomes the MagicColor, and its
                    // inner "content" replaces the outer text.
                    JSONObject oldContent = new JSONObject(chatroomMessage.getContent());
                    chatroomMessage.setCurrentMagicColor(new Gson().fromJson(oldContent.getString("style"), MagicColor.class));
                    chatroomMessage.setContent(oldContent.getString("content"));
                }
                chatroomMessage.setType(2);
                // The key must be present, because a missing key makes data.get throw. Only an
                // array value is checked for mentions.
                if (data.get("at_recipient_id") instanceof JSONArray) {
                    JSONArray at = data.getJSONArray("at_recipient_id");
                    for (int i = 0; i < at.length(); i++) {
                        if (AppGlobals.currentUser.getId().equals(at.getString(i))) {
                            chatMessageEvent.mentioned = true;
                            // An admin value of 2 gives a special mention, with level 1 and the
                            // special counter. Anything else gives a normal mention, with level 0
                            // and mentionCount.
                            if (data.getInt("admin") == 2) {
                                ChatManager.getInstance().notifyMention(chatroomMessage, 1);
                                AppPreferences.getInstance().setSpecialAtMessageCount(++AppState.specialMentionCount);
                            } else {
                                ChatManager.getInstance().notifyMention(chatroomMessage, 0);
                                AppPreferences.getInstance().setAtMessageCount(++AppState.mentionCount);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Exactly one chat event is posted per handled message, after any gift or extra-label
        // events.
        EventBus.getDefault().post(chatMessageEvent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log( "ondestroy");
        if (heartbeatSubscriber != null)
            heartbeatSubscriber.unsubscribe();
        heartbeatSubscriber = null;
        // Cleared before disconnect() so that onDisconnected does not start a new connection.
        shouldReconnect = false;
        if (webSocket != null)
            webSocket.disconnect();
        webSocket = null;
    }
}
