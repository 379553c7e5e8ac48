/*
 * Carries one int type, expected to be one of the four constants below; the constructor accepts
 * any int.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class UserEvent {
    public static final int UserDisable = 1;
    public static final int UserOutTime = 2;
    public static final int UserConflict = 3;
    public static final int UserRemoved = 4;

    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
