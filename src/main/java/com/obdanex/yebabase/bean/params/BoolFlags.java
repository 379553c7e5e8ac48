/*
 * Holds two public boolean flags; the one-argument constructor sets enabled and explicitly leaves
 * forced false.
 */
package com.obdanex.yebabase.bean.params;

public class BoolFlags {

    public boolean enabled;

    public boolean forced;

    public BoolFlags(boolean enabled){
        this.enabled=enabled;
        this.forced=false;
    }

    public BoolFlags(boolean enabled, boolean forced){
        this.enabled=enabled;
        this.forced=forced;
    }

}
