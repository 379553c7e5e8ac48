/*
 * Wraps one HXChatroomMessage in a public field that the constructor sets.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;

public class ChatMessageHolder {

    public HXChatroomMessage message;

    public ChatMessageHolder(HXChatroomMessage message){
        this.message=message;
    }

}
