/*
 * Holds one upload token string, read and replaced through a single getter and setter pair.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * Desc: 七牛token
 */

public class QiNiuToken {

    private String upload_token;

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
}
