/*
 * Data bean for a gift shown in a goddess comment: name, image and count. It is the object form of
 * GoddessComment's gift JSON string.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 评论中送给女神的礼物
 */
public class GoddessGift {

    private String name;
    private String image;
    /**
     * Number of the gift given; a missing value leaves it 0.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
