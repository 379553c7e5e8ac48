/*
 * Pairs a public success flag with a message string, set together.
 */
package com.obdanex.yebabase.bean.params;

public class StatusText {

    public boolean success;

    public String message;

    public StatusText(boolean success,String message){
        this.success=success;
        this.message=message;
    }

}
