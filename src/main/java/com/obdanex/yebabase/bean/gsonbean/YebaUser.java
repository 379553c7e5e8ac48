/*
 * Parses a JSON object of user records and ranks them by straight-line distance from the current
 * user. resolve reads each value with Gson, optionally drops the current user, and converts the
 * string map coordinates to doubles. It asks Location.distanceBetween for the distance in meters
 * and sorts the kept users nearest first through compareTo. It reads AppGlobals.currentUser for
 * both the id and the reference position, so that must be set before resolve runs. The class is
 * marked deprecated.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DateUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经度纬度在gson中为String，在代码中被转为double
 */
@Deprecated
public class YebaUser implements Serializable ,Comparable<YebaUser> {
    private static final long serialVersionUID = 1L;

    private String UserID;

    private int Status;
    private String UserName;
    private String UserTitle;
    private String MobNO;
    private String Gender;
    private String Birthday;
    private int Gold;
    private int HasPhoto;
    private int PhotoNum;
    private String MapX;
    private String MapY;
    private int Relationship;
    private String Interests;
    private String Introduce;
    private String AvatarURL;
    //本地计算的距离
    private double distance = Double.MAX_VALUE;


    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Keeps the current user in the result.
     */
    public static List<YebaUser> resolve(JSONObject response) {
        return resolve(response, false);
    }

    /**
     * @param removeMe 是否把自己排除掉
     */
    public static List<YebaUser> resolve(JSONObject response, boolean removeMe) {
        List<YebaUser> userList = new ArrayList<>();
        // Reused across iterations; each pass assigns it before use or skips to the next key.
        YebaUser temp = null;
        for (Iterator<String> iterator = response.keys(); iterator.hasNext(); ) {
            // A one-slot array, because distanceBetween writes the distance into results[0].
            float[] results = new float[1];
            try {
                // A value that cannot be read as a string skips this key instead of failing the
                // whole parse.
                temp = new Gson().fromJson(response.getString(iterator.next()), YebaUser.class);
                //需要时排除自己
                if (removeMe && temp.getUserID().equals(AppGlobals.currentUser.getId())) {
                    continue;
                }
            } catch (JSONException e) {
                continue;
            }
            try {
                // Users without both coordinates are dropped, not given a default distance.
                if (temp.getMapX() == null || temp.getMapY() == null) {
                    continue;
                }
                // MapY is passed as latitude and MapX as longitude; non-numeric text throws
                // NumberFormatException from the parse and the user is skipped.
                Location.distanceBetween(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng(), temp.getDoubleMapY(), temp.getDoubleMapX(), results);
                if (results != null && results.length > 0) {
                    temp.setDistance(results[0]);
                    userList.add(temp);
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }
        //按距离排序
        Collections.sort(userList);
        return userList;
    }

    private double getDoubleMapX() throws NumberFormatException{
        return Double.parseDouble(MapX);
    }

    private double getDoubleMapY() throws NumberFormatException{
        return Double.parseDouble(MapY);
    }

    @Override
    public int compareTo(@NonNull YebaUser o) {
        // Uses the sign of the difference; two MAX_VALUE distances compare equal since their
        // difference is 0.
        double difference = this.getDistance() - o.getDistance();
        return difference < 0 ? -1 : (difference > 0 ? 1 : 0);
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserTitle() {
        return UserTitle;
    }

    public void setUserTitle(String userTitle) {
        UserTitle = userTitle;
    }

    public String getMobNO() {
        return MobNO;
    }

    public void setMobNO(String mobNO) {
        MobNO = mobNO;
    }

    /**
     * Maps the stored text to "1" or "2": "1" stays "1", and anything else, such as "0" or "2",
     * becomes "2".
     */
    public String getGender() {
        return Gender.equals("1") ? "1" : "2";
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getGold() {
        return Gold;
    }

    public void setGold(int gold) {
        Gold = gold;
    }

    public int getHasPhoto() {
        return HasPhoto;
    }

    public void setHasPhoto(int hasPhoto) {
        HasPhoto = hasPhoto;
    }

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setPhotoNum(int photoNum) {
        PhotoNum = photoNum;
    }

    public String getMapX() {
        return MapX;
    }

    public void setMapX(String mapX) {
        MapX = mapX;
    }

    public String getMapY() {
        return MapY;
    }

    public void setMapY(String mapY) {
        MapY = mapY;
    }

    public int getRelationship() {
        return Relationship;
    }

    public void setRelationship(int relationship) {
        Relationship = relationship;
    }

    public String getInterests() {
        return Interests;
    }

    public void setInterests(String interests) {
        Interests = interests;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    public String getAvatarURL() {
        return AvatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        AvatarURL = avatarURL;
    }

    /**
     * Builds the thumbnail address by plain concatenation of AvatarURL and
     * AppState.thumbAvatarSuffix.
     */
    public String getThumAvatar() {
        return AvatarURL + AppState.thumbAvatarSuffix;
    }

    /**
     * Passes the stored Birthday string to DateUtils2.getAgeYears and returns its result
     * unchanged.
     */
    public String getAge() {
        return DateUtils2.getAgeYears(Birthday);
    }
}
