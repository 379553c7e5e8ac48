/*
 * Data bean for a drink category carrying only a string id and a display name.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 酒水分类
 */
public class DrinkList {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
