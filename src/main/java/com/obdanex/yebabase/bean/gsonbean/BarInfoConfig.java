/*
 * Holds the bar detail screen's share title and share URL, plus separate iOS and Android variants
 * of an introduction URL and an activity URL. Only getters and setters exist, with no validation,
 * so any value never set stays null.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 描述吧详情界面的请求回的信息
 */
public class BarInfoConfig {
    private String bar_share_title;
    private String bar_share_url;
    private String bar_introduction_url_ios;
    /**
     * The _ios and _android pairs are independent fields; nothing here picks one by platform, so
     * the caller chooses which getter to read.
     */
    private String bar_introduction_url_android;
    private String bar_activity_url_ios;
    private String bar_activity_url_android;

    public String getBar_share_title() {
        return bar_share_title;
    }

    public void setBar_share_title(String bar_share_title) {
        this.bar_share_title = bar_share_title;
    }

    public String getBar_share_url() {
        return bar_share_url;
    }

    public void setBar_share_url(String bar_share_url) {
        this.bar_share_url = bar_share_url;
    }

    public String getBar_introduction_url_ios() {
        return bar_introduction_url_ios;
    }

    public void setBar_introduction_url_ios(String bar_introduction_url_ios) {
        this.bar_introduction_url_ios = bar_introduction_url_ios;
    }

    public String getBar_introduction_url_android() {
        return bar_introduction_url_android;
    }

    public void setBar_introduction_url_android(String bar_introduction_url_android) {
        this.bar_introduction_url_android = bar_introduction_url_android;
    }

    public String getBar_activity_url_ios() {
        return bar_activity_url_ios;
    }

    public void setBar_activity_url_ios(String bar_activity_url_ios) {
        this.bar_activity_url_ios = bar_activity_url_ios;
    }

    public String getBar_activity_url_android() {
        return bar_activity_url_android;
    }

    public void setBar_activity_url_android(String bar_activity_url_android) {
        this.bar_activity_url_android = bar_activity_url_android;
    }
}
