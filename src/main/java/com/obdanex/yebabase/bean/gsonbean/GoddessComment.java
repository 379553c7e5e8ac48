/*
 * Data bean for a comment on a goddess video: author, text, time, an optional gift and the
 * author's contribution. The gift arrives as a JSON string in gift, and goddessGift holds the
 * parsed object. Nothing in this class does that parsing, so goddessGift is only filled through
 * setGoddessGift or a matching key in the data.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 女神视频的评论
 */
public class GoddessComment {

    private User user;
    private String content;
    private String created_at;
    private String gift; // 送礼评论时为礼物的json
    private GoddessGift goddessGift; // 由gift解析出的礼物
    /**
     * Nested object that stays null when the data has no contribute value.
     */
    private Contribute contribute;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public GoddessGift getGoddessGift() {
        return goddessGift;
    }

    public void setGoddessGift(GoddessGift goddessGift) {
        this.goddessGift = goddessGift;
    }

    public Contribute getContribute() {
        return contribute;
    }

    public void setContribute(Contribute contribute) {
        this.contribute = contribute;
    }

    /**
     * 评论者对女神的贡献
     */
    public static class Contribute {

        private int total_integration;

        public int getTotal_integration() {
            return total_integration;
        }

        public void setTotal_integration(int total_integration) {
            this.total_integration = total_integration;
        }
    }
}
