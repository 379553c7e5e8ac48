/*
 * Holds the username and password of a user's instant-messaging account as two strings, read and
 * written only through plain getters and setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 环信IM账号
 */
public class IM {

    private String im_username;
    private String im_password;

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }
}
