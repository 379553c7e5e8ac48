/*
 * Data bean for a goddess activity: its id, the rule page address and the current user's own
 * entry. Callers have to handle the case where that entry is null.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 女神活动详情
 */
public class GoddessActivityInfo {

    /**
     * Numeric activity id, unlike most other ids in these beans, which are strings.
     */
    private int id;
    private String url; // 活动规则地址
    private Goddess goddess_user; // 当前用户报名的女神信息，未报名为null

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Goddess getGoddess_user() {
        return goddess_user;
    }

    public void setGoddess_user(Goddess goddess_user) {
        this.goddess_user = goddess_user;
    }
}
