/*
 * Mutable holder for a user's openid, unionid, nickname, head image URL and sex code, with one
 * plain getter and setter per field. Nothing is validated. The sex code keeps whatever int is set
 * and is 0 until a setter assigns it.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 微信用户信息
 */
public class WxUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int sex;//1男 2女

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
