/*
 * Holds one system message: its text, creation time string and the related bar, all read-only
 * through getters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 系统消息
 */
public class SystemMessage {

    private String message;
    private String created_at;
    private BarInfo bar;

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public BarInfo getBar() {
        return bar;
    }
}
