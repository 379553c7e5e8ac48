/*
 * Data bean holding an OAuth token set. token_type and access_token are joined into the request
 * header value, and refresh_token is the OAuth value used to get a new access token. There is no
 * logic, only getters and setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * OAuth访问令牌，请求头为 "token_type access_token"
 */
public class AccessToken {

    private String access_token;
    private String token_type;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
