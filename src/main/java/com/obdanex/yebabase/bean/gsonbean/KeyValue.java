/*
 * Holds one selectable option, such as a job type or an experience level, as a string key and a
 * string value.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 键值对(工作性质/经验等选项)
 */
public class KeyValue {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
