/*
 * Holds one public string value, set by its only constructor.
 */
package com.obdanex.yebabase.bean.params;

public class StringHolder {

    public String value;

    public StringHolder(String value){
        this.value=value;
    }

}
