/*
 * Represents a user profile as Gson-mapped fields plus local-only state such as cache_at, topc and
 * the bar marketer list. It implements Serializable, and Java serialization skips only the
 * transient marketer list. Helpers derive values rather than store them: getThumAvatar appends the
 * global thumbnail suffix, and getBooleanGender maps the numeric gender. The static getRemarkName
 * searches the shared AppGlobals.metaDataList for a remark set in the follow list.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.text.TextUtils;

import com.obdanex.yebabase.util.AppGlobals;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable {

    /**
     * A fixed version id keeps serialized objects readable as long as field shapes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;
    private String avatar;
    private int gender;//1男 2女 0未设置
    private String birthday;
    private String mobile;
    private String signature;
    private int emotion;//情感状态
    private String interests;
    private String introduction;
    private String city;
    private String address;
    private double lat;
    private double lng;
    private LevelInfo level;
    private long candidate_id;//简历id, 0为未创建
    private String im_password;
    private String registration_id;//极光推送id
    /**
     * These timestamps are kept as raw strings, and this class never parses them.
     */
    private String created_at;
    private String last_actively_at;
    private String last_login_at;
    private int follower_count;
    private int photo_count;
    private int video_count;
    private double wallet_balance;
    private int yb_count;
    private List<String> bar_tags;//来过的酒吧
    private List<AdminInfo> admin_info;//管理的酒吧
    private List<BindInfo> open_info;//绑定的第三方账号
    private LastYehua last_nighttalk_info;
    private Report report_receiver_info;//被举报信息
    private String topc;//按昵称拼音排序的首字母
    private long cache_at;//本地缓存时间
    private boolean applyGoddess;//是否报名了女神活动
    private transient List<BarMarketer> barMarketers;//本地缓存的酒吧营销经理, 不参与序列化

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public void setLevel(LevelInfo level) {
        this.level = level;
    }

    public long getCandidate_id() {
        return candidate_id;
    }

    public void setCandidate_id(long candidate_id) {
        this.candidate_id = candidate_id;
    }

    /**
     * Has no setter, so it is filled only by deserialization. The same holds for the counts,
     * timestamps and balance fields nearby.
     */
    public String getIm_password() {
        return im_password;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getLast_actively_at() {
        return last_actively_at;
    }

    public String getLast_login_at() {
        return last_login_at;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public int getVideo_count() {
        return video_count;
    }

    public double getWallet_balance() {
        return wallet_balance;
    }

    public int getYb_count() {
        return yb_count;
    }

    public List<String> getBar_tags() {
        return bar_tags;
    }

    public List<AdminInfo> getAdmin_info() {
        return admin_info;
    }

    public void setAdmin_info(List<AdminInfo> admin_info) {
        this.admin_info = admin_info;
    }

    public List<BindInfo> getOpen_info() {
        return open_info;
    }

    public LastYehua getLast_nighttalk_info() {
        return last_nighttalk_info;
    }

    public Report getReport_receiver_info() {
        return report_receiver_info;
    }

    public String getTopc() {
        return topc;
    }

    public void setTopc(String topc) {
        this.topc = topc;
    }

    public long getCache_at() {
        return cache_at;
    }

    public void setCache_at(long cache_at) {
        this.cache_at = cache_at;
    }

    public boolean isApplyGoddess() {
        return applyGoddess;
    }

    public void setApplyGoddess(boolean applyGoddess) {
        this.applyGoddess = applyGoddess;
    }

    /**
     * Gson's default settings also skip transient fields. This therefore returns null until
     * setBarMarketers is called on this instance, including after Java deserialization.
     */
    public List<BarMarketer> getBarMarketers() {
        return barMarketers;
    }

    public void setBarMarketers(List<BarMarketer> barMarketers) {
        this.barMarketers = barMarketers;
    }

    /**
     * With avatar "u/1.png" the result is "u/1.png" followed by AppGlobals.imageThumbSuffix.
     */
    public String getThumAvatar() {
        return avatar + AppGlobals.imageThumbSuffix;
    }

    /**
     * 女性为true
     */
    public boolean getBooleanGender() {
        // Returns true for every value except 1, so both 2 and the unset value 0 give true.
        return gender != 1;
    }

    /**
     * 关注列表中对该用户设置的备注名, 没有时为null
     */
    public static String getRemarkName(String userId) {
        // Scans AppGlobals.metaDataList in order and stops at the first entry whose user id equals
        // userId, so with duplicates only the earliest entry's remark counts.
        for (MetaData<User, Remark> entity : AppGlobals.metaDataList) {
            // Every entry reached must have non-null data with a non-null id, because equals is
            // called on that id.
            if (entity.getData().getId().equals(userId)) {
                Remark remark = entity.getMeta();
                // A missing remark object and an empty remark name both give null, so callers see
                // one result for both cases.
                return remark == null || TextUtils.isEmpty(remark.getRemark_name()) ? null : remark.getRemark_name();
            }
        }
        // Also null when no entry matches, including when the list is empty.
        return null;
    }
}
