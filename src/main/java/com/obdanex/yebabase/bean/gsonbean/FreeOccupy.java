/*
 * Data bean for a free screen message: text plus an image held in two fields, image and
 * message_image.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 免费霸屏(免费发图)消息内容
 */
public class FreeOccupy {

    private String message;
    /**
     * Set separately from message_image; nothing here derives one from the other.
     */
    private String image;
    private String message_image; // 图片的七牛key

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage_image() {
        return message_image;
    }

    public void setMessage_image(String message_image) {
        this.message_image = message_image;
    }
}
