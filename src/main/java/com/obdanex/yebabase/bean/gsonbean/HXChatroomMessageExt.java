/*
 * Holds a chat-room message payload in one of two JSON forms and parses it on demand into typed
 * objects. The overloaded setYeba_content stores either a Gson JsonObject or an org.json
 * JSONObject. Each parameterless setX() then deserializes from the Gson form if it is present,
 * otherwise from the org.json form, otherwise stores null. Content must be set before a parser
 * runs, and a parser must run before its getter is read, which is the order
 * HXChatroomMessage.setType(String) follows.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.obdanex.yebabase.util.BooleanDeserializer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HXChatroomMessageExt {

    /**
     * If both forms are set, every parser except setOnline reads this Gson form and ignores the
     * other one.
     */
    private JsonObject yeba_content;
    private JSONObject yeba_content_jsonobject;

    private OccupyScreen occupyScreen;
    private RedPacket redpacket;
    private OccupyScreen.Theme occupyscreen_package_theme_info;
    private SendGiftEvent sendGiftEvent;
    private Caiquan caiquan;
    private RankingInfo ranking_info;
    private MagicColor magicColor;
    private GameStatus gameStatus;
    private FreeOccupy freeOccupy;

    public RankingInfo getRanking_info() {
        return ranking_info;
    }

    public void setRanking_info(RankingInfo ranking_info) {
        this.ranking_info = ranking_info;
    }

    public JsonObject getYeba_content() {
        return yeba_content;
    }

    public void setYeba_content(JsonObject yeba_content) {
        this.yeba_content = yeba_content;
    }

    public void setYeba_content(JSONObject yeba_content_jsonobject) {
        this.yeba_content_jsonobject = yeba_content_jsonobject;
    }


    public SendGiftEvent getSendGiftEvent() {
        return sendGiftEvent;
    }

    /**
     * Maps the whole content object onto SendGiftEvent with a new Gson on each call. The red
     * packet, caiquan, occupy screen, game status and free occupy parsers follow the same pattern.
     */
    public void setSendGiftEvent() {
        if (yeba_content != null) {
            sendGiftEvent = new Gson().fromJson(yeba_content, SendGiftEvent.class);
        } else if (yeba_content_jsonobject != null) {
            sendGiftEvent = new Gson().fromJson(yeba_content_jsonobject.toString(), SendGiftEvent.class);
        } else {
            sendGiftEvent = null;
        }
    }

    public RedPacket getRedpacket() {
        return redpacket;
    }

    public void setRedpacket() {
        if (yeba_content != null) {
            redpacket = new Gson().fromJson(yeba_content, RedPacket.class);
        } else if (yeba_content_jsonobject != null) {
            redpacket = new Gson().fromJson(yeba_content_jsonobject.toString(), RedPacket.class);
        } else {
            redpacket = null;
        }
    }

    public Caiquan getCaiquan() {
        return caiquan;
    }

    public void setCaiquan() {
        if (yeba_content != null) {
            caiquan = new Gson().fromJson(yeba_content, Caiquan.class);
        } else if (yeba_content_jsonobject != null) {
            caiquan = new Gson().fromJson(yeba_content_jsonobject.toString(), Caiquan.class);
        } else {
            caiquan = null;
        }
    }

    public OccupyScreen getOccupyScreen() {
        return occupyScreen;
    }

    public void setOccupyScreen() {
        if (yeba_content != null) {
            occupyScreen = new Gson().fromJson(yeba_content, OccupyScreen.class);
        } else if (yeba_content_jsonobject != null) {
            occupyScreen = new Gson().fromJson(yeba_content_jsonobject.toString(), OccupyScreen.class);
        } else {
            occupyScreen = null;
        }
    }

    public MagicColor getMagicColor() {
        return magicColor;
    }

    public void setMagicColor() {
        if (yeba_content != null) {
            // Reads only the nested "style" object. A missing key gives a null element, Gson
            // returns null for a null element, and magicColor then ends up null.
            magicColor = new Gson().fromJson(yeba_content.get("style"), MagicColor.class);
        } else if (yeba_content_jsonobject != null) {
            try {
                // In the org.json form, a missing or non-object "style" throws JSONException,
                // which is logged and turned into null.
                magicColor = new Gson().fromJson(yeba_content_jsonobject.getJSONObject("style").toString(), MagicColor.class);
            } catch (JSONException e) {
                e.printStackTrace();
                magicColor = null;
            }
        } else {
            magicColor = null;
        }
    }

    public void setDistributionOrderInfo() {
        // Registers BooleanDeserializer for primitive boolean, so boolean fields of OccupyScreen
        // are read through it. The other parsers use a plain Gson.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(boolean.class, new BooleanDeserializer())
                .create();
        if (yeba_content != null) {
            // Reads the nested "distribution_order_info" object into the occupyScreen field that
            // setOccupyScreen also writes, so whichever of the two runs last decides the value.
            occupyScreen = gson.fromJson(yeba_content.get("distribution_order_info"), OccupyScreen.class);
        } else if (yeba_content_jsonobject != null) {
            try {
                occupyScreen = gson.fromJson(yeba_content_jsonobject.getJSONObject("distribution_order_info").toString(), OccupyScreen.class);
            } catch (JSONException e) {
                e.printStackTrace();
                occupyScreen = null;
            }
        } else {
            occupyScreen = null;
        }
    }

    /**
     * Fills ranking_info for online messages and reports whether the message can be shown. If a
     * ranking_info already exists, VIP info is only added for a VIP. If none exists, the org.json
     * content is parsed into a new RankingInfo and VIP info is added for a VIP. If neither exists,
     * only a VIP gets a new RankingInfo, and a non-VIP returns false. The Gson form is never read.
     * group_info is dereferenced on every path, so it must be non-null.
     */
    public boolean setOnline(UserLevel group_info) {
        if (ranking_info == null) {
            if (yeba_content_jsonobject == null) {
                if (group_info.isVip()) {
                    ranking_info = new RankingInfo();
                    ranking_info.setVipInfo();
                } else {
                    return false;
                }
            } else {
                ranking_info = new Gson().fromJson(yeba_content_jsonobject.toString(), RankingInfo.class);
                if (group_info.isVip()) {
                    ranking_info.setVipInfo();
                }
            }
        } else {
            if (group_info.isVip()) {
                ranking_info.setVipInfo();
            }
        }
        return true;
    }

    /**
     * Throws NullPointerException when ranking_info was set neither by setOnline nor by
     * deserialization.
     */
    public List<RankingInfo.RankingInfoEntity> getRankInfos() {
        return ranking_info.getRankInfos();
    }

    public void setTheme(OccupyScreen.Theme occupyscreen_package_theme_info) {
        this.occupyscreen_package_theme_info = occupyscreen_package_theme_info;
    }

    public OccupyScreen.Theme getTheme() {
        return occupyscreen_package_theme_info;
    }

    public void setGameStatus() {
        if (yeba_content != null) {
            gameStatus = new Gson().fromJson(yeba_content, GameStatus.class);
        } else if (yeba_content_jsonobject != null) {
            gameStatus = new Gson().fromJson(yeba_content_jsonobject.toString(), GameStatus.class);
        } else {
            gameStatus = null;
        }
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setFreeOccupy() {
        if (yeba_content != null) {
            freeOccupy = new Gson().fromJson(yeba_content, FreeOccupy.class);
        } else if (yeba_content_jsonobject != null) {
            freeOccupy = new Gson().fromJson(yeba_content_jsonobject.toString(), FreeOccupy.class);
        } else {
            freeOccupy = null;
        }
    }

    public FreeOccupy getFreeOccupy() {
        return freeOccupy;
    }
}
