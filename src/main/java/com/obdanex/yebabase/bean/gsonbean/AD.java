/*
 * Data bean for an ad that holds a list of content entries and, once split, one entry of its own
 * in content. clone gives a shallow copy, so each split copy can carry a different content while
 * sharing name, duration and the list itself.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

/**
 * 广告，一条广告可含多条内容，显示时每条内容拆成一个独立的广告(见ApiClient.getAds)
 */
public class AD implements Cloneable {

    private String adv_name;
    private int duration; // 展示时长(秒)
    private List<AdvContentEntity> adv_content;
    private AdvContentEntity content; // 拆分后本条广告的内容

    /**
     * Object.clone copies fields by reference, so a copy shares the same adv_content list and
     * content object until content is reassigned on the copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable because the class implements Cloneable, so the checked exception is
            // rethrown as an AssertionError rather than declared.
            throw new AssertionError(e);
        }
    }

    public String getAdv_name() {
        return adv_name;
    }

    public void setAdv_name(String adv_name) {
        this.adv_name = adv_name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<AdvContentEntity> getAdv_content() {
        return adv_content;
    }

    public void setAdv_content(List<AdvContentEntity> adv_content) {
        this.adv_content = adv_content;
    }

    public AdvContentEntity getContent() {
        return content;
    }

    public void setContent(AdvContentEntity content) {
        this.content = content;
    }

    /**
     * One image and target URL pair, an element of adv_content or the single content of a split
     * copy.
     */
    public static class AdvContentEntity {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
