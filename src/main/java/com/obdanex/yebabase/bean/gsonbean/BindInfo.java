/*
 * Data bean for a bound third-party account, carrying only its nickname. It is Serializable so it
 * can be stored or passed whole.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;

/**
 * 用户绑定的第三方账号(微信)
 */
public class BindInfo implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
