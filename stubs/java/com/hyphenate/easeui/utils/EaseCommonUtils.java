// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;

public class EaseCommonUtils {
    /** Attribute of a resume card message: the resume as JSON. */
    private static final String ATTR_CARD = "card";

    /**
     * The one-line summary of a message for the conversation list: the text of a text message, or the
     * key of the type's icon (see {@link EaseSmileUtils#getSmiledText}).
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return EaseSmileUtils.msg_list_pic;
            case VIDEO:
                return EaseSmileUtils.msg_list_video;
            case VOICE:
                return EaseSmileUtils.msg_list_voice;
            case LOCATION:
                return EaseSmileUtils.msg_list_position;
            case FILE:
                return context.getString(R.string.ease_file) + ((EMFileMessageBody) message.getBody()).getFileName();
            default:
                return "";
        }
    }

    /**
     * A text message to {@code to} that carries a resume card: the resume as JSON in the "card" attribute
     * (the chat opens the resume when the card is clicked).
     */
    public static EMMessage createResumeCardMessage(String to, ResumeInfo info) {
        EMMessage message = EMMessage.createTxtSendMessage("[简历]", to);
        message.setAttribute(ATTR_CARD, new Gson().toJson(info));
        return message;
    }
}
