/*
 * Holds an SMS service's reply and exposes only the nested response code that shows whether
 * sending succeeded.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 云之讯短信接口返回结果
 */
public class PhoneCodeResp {

    private Resp resp;

    public Resp getResp() {
        return resp;
    }

    public static class Resp {

        private String respCode;//"000000"为成功

        public String getRespCode() {
            return respCode;
        }
    }
}
