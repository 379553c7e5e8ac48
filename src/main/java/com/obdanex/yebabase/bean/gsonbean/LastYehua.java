/*
 * Holds a user's latest Yehua post: its text, image list, image count and creation time string. It
 * is Serializable so it can travel inside other serialized objects.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户最新发布的夜话
 */
public class LastYehua implements Serializable {

    private String content;
    private List<String> images;
    /**
     * Stored separately from the images list, and nothing here keeps the count and the list in
     * step.
     */
    private int images_count;
    private String created_at;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getImages_count() {
        return images_count;
    }

    public void setImages_count(int images_count) {
        this.images_count = images_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
