/*
 * Holds a server payload of chat messages that mention the current user: a count in Num and the
 * parsed ChatroomMessage items in Data.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

/**
 * 由服务器返回的@me聊天记录，数据项为ChatroomMessage
 */
public class AtMeList {
    private int Num;
    private List<ChatroomMessage> Data;

    public void setNum(int num) {
        Num = num;
    }

    public void setData(List<ChatroomMessage> data) {
        Data = data;
    }

    public int getNum() {
        return Num;
    }

    public List<ChatroomMessage> getData() {
        return Data;
    }
}
