/*
 * Read-only record of one comment. It holds the comment id, nighttalk_id, the author's user_id,
 * the embedded User, the content and created_at as a raw string. No setters exist.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 夜话评论
 */
public class YehuaComment {

    private String id;
    private String nighttalk_id;
    private String user_id;
    private String content;
    private String created_at;
    private User user;

    public String getId() {
        return id;
    }

    public String getNighttalk_id() {
        return nighttalk_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }
}
