/*
 * Carries a success flag and a message string, both public and set together.
 */
package com.obdanex.yebabase.bean.params;

public class BoolMessage {

    public boolean success;

    public String message;

    public BoolMessage(boolean success,String message){
        this.success=success;
        this.message=message;
    }

}
