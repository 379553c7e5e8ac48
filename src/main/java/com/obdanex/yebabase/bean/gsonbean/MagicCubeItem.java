/*
 * Describes one bettable item parsed from server JSON, plus a local BetNum counter changed one
 * step at a time through increaseBetNum and decreaseBetNum. getStakeList turns a JSON object whose
 * values are item JSON strings into a list of items, one per key.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MagicCubeItem {
    private String ItemID;
    private String ItemName;
    private int BetGold;
    private String Detail;
    private String ImgURL;
    private int BetNum;//押注数量

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setBetGold(int betGold) {
        BetGold = betGold;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getBetGold() {
        return BetGold;
    }

    public String getDetail() {
        return Detail;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public int getBetNum() {
        return BetNum;
    }

    public void setBetNum(int betNum) {
        BetNum = betNum;
    }

    public void increaseBetNum(){
        BetNum ++;
    }

    public void decreaseBetNum(){
        BetNum --;
    }

    /**
     * 将服务器返回的押注信息解析为item集合
     * */
    public static List<MagicCubeItem> getStakeList(String stakePosts){
        List<MagicCubeItem> list = new ArrayList<>();
        // A JSONException, whether from the outer string or from one value, ends parsing; items
        // added before it are still returned, so malformed input yields a partial or empty list
        // instead of an exception.
        try {
            JSONObject response = new JSONObject(stakePosts);
            for (Iterator<String> iterator = response.keys(); iterator.hasNext(); ) {
                String next = iterator.next();
                list.add(new Gson().fromJson(response.getString(next),MagicCubeItem.class));
            }
        } catch (JSONException e) {
        }
        return list;
    }
}
