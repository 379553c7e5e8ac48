/*
 * Carries a success flag and a message string, both public and set by the constructor.
 */
package com.obdanex.yebabase.bean.params;

public class StatusMessage {

    public boolean success;

    public String message;

    public StatusMessage(boolean success,String message){
        this.success=success;
        this.message=message;
    }

}
