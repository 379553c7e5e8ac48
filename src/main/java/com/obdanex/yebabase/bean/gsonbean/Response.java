/*
 * Generic Gson envelope for replies that carry a tip message, an integer result code and a list of
 * items of type T.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response<T> {
    /**
     * Parsing accepts either the key message or Tip, and Result or result below; Gson writes the
     * primary name when serializing, and the list is read from users.
     */
    @SerializedName(value = "message" ,alternate = "Tip")
    private String Tip;
    @SerializedName(value = "Result",alternate = "result")
    private int Result;
    @SerializedName("users")
    private List<T> datas;



    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
