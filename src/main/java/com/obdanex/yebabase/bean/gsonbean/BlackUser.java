/*
 * Data bean for one blacklist entry. It holds the entry's own id, the receiver's id, the nested
 * User details for that receiver and an update time.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 黑名单记录
 */
public class BlackUser {

    private String id;
    private String receiver_user_id;
    /**
     * Nested User object, set separately from receiver_user_id.
     */
    private User receiver_user_info;
    /**
     * Raw server time string; no parsing happens here.
     */
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver_user_id() {
        return receiver_user_id;
    }

    public void setReceiver_user_id(String receiver_user_id) {
        this.receiver_user_id = receiver_user_id;
    }

    public User getReceiver_user_info() {
        return receiver_user_info;
    }

    public void setReceiver_user_info(User receiver_user_info) {
        this.receiver_user_info = receiver_user_info;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
