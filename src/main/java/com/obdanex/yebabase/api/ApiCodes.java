/*
 * Holds the integer error codes the API returns, for comparison against an APIError's code;
 * isLoginErrorCode treats one contiguous range as a group.
 */
package com.obdanex.yebabase.api;

/**
 * Api返回的错误码
 */

public class ApiCodes {

    public static final int CODE_20202 = 20202;
    public static final int CODE_20203 = 20203;
    public static final int CODE_20205 = 20205;
    public static final int CODE_20703 = 20703;
    public static final int CODE_21001 = 21001;
    public static final int CODE_21002 = 21002;
    public static final int CODE_21004 = 21004;

    public static final int CODE_20502 = 20502;
    public static final int CODE_LOGIN_ELSEWHERE = 20102;
    public static final int CODE_20703_ALIAS = 20703;

    public static final int CODE_20008 = 20008;
    public static final int CODE_20015 = 20015;

    public static final int CODE_FORCE_LOGOUT = 1002;


    public static final int VALUE_12 = 12;
    public static final int VALUE_13 = 13;

    /**
     * True for any code from 20008 through 20015 inclusive, so 20010 matches while 20007 and 20016
     * do not.
     */
    public static boolean isLoginErrorCode(int code) {
        return code >= CODE_20008 && code <= CODE_20015;
    }
}
