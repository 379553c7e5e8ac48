/*
 * Holds one public name string, set by its only constructor.
 */
package com.obdanex.yebabase.bean.params;

public class Named {

    public String name;

    public Named(String name){
        this.name=name;
    }

}
