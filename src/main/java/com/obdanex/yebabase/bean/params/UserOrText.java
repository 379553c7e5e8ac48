/*
 * Holds either a User or a text string; each constructor sets one and leaves the other null.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.User;

public class UserOrText {

    public User user;

    public String text;

    public UserOrText(User user){
        this.user=user;
    }

    public UserOrText(String text){
        this.text=text;
    }

}
