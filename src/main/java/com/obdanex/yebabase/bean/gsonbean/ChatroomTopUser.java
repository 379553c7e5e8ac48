/*
 * Pairs a User with a top_time value and an add flag; the flag is false unless the one-argument
 * constructor or setAdd sets it.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class ChatroomTopUser {
    public static final int REMOVE = 20;
    private boolean isAdd = false;
    private int top_time;
    private User user;

    public ChatroomTopUser() {
    }

    /**
     * Lets a caller build an entry with the flag already chosen, without a separate setAdd call.
     */
    public ChatroomTopUser(boolean add) {
        isAdd = add;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public int getTop_time() {
        return top_time;
    }

    public void setTop_time(int top_time) {
        this.top_time = top_time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
