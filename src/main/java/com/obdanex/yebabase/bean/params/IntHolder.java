/*
 * Holds one public int; the no-argument constructor leaves it at zero.
 */
package com.obdanex.yebabase.bean.params;

public class IntHolder {

    public int value;

    public IntHolder(){

    }

    public IntHolder(int value){
        this.value=value;
    }

}
