/*
 * Holds one province with its id, parent id, code and name, plus the list of its cities. Only the
 * city list can be replaced through a setter.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

/**
 * 省份, children为其下的城市
 */
public class Province {

    private int id;
    private int parent_id;
    private String code;
    private String name;
    private List<City> children;

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<City> getChildren() {
        return children;
    }

    public void setChildren(List<City> children) {
        this.children = children;
    }
}
