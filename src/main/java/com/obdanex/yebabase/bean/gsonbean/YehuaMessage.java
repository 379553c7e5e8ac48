/*
 * Read-only notice made of text content, an image, created_at and an Extension. The Extension
 * wraps a YehuaComment as its entity, so the comment is reached through
 * getExtension().getEntity().
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 夜话消息(评论、点赞通知)
 */
public class YehuaMessage {

    private String content;
    private String image;
    private String created_at;
    private Extension extension;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Extension getExtension() {
        return extension;
    }

    public static class Extension {

        private YehuaComment entity;

        public YehuaComment getEntity() {
            return entity;
        }
    }
}
