/*
 * Data bean for a city under a province. The constructor sets the server fields, and selected is a
 * separate local flag changed only through setSelected.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 城市(省份的下级)
 */
public class City {

    private int id;
    /**
     * Id of the parent entry this city sits under.
     */
    private int parent_id;
    private String code;
    private String name;
    private int is_hot; // 1为热门城市
    private boolean selected; // 是否已选

    /**
     * selected is not a parameter, so every city built here starts unselected.
     */
    public City(int id, int parent_id, String code, String name, int is_hot) {
        this.id = id;
        this.parent_id = parent_id;
        this.code = code;
        this.name = name;
        this.is_hot = is_hot;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        // Only 1 has a stated meaning (hot city); this setter accepts any int.
        this.is_hot = is_hot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
