/*
 * Carries the server reply to a login: session and user identifiers, user name, a tip string and
 * an integer result code. Every member is a plain field with a setter and getter, so any meaning
 * of Result values lives with the caller.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 登录时服务器返回信息
 */
public class LoginResponse {
    private String SessionID;
    private String UserID;
    private String UserName;
    private String Tip;
    private int Result;

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getTip() {
        return Tip;
    }

    public int getResult() {
        return Result;
    }
}
