/*
 * Holds one parsed record of an integer Id with a CName and CValue string pair, read and written
 * through plain accessors with no logic.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class HorseStatus {
    private int Id;
    private String CName;
    private String CValue;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getCValue() {
        return CValue;
    }

    public void setCValue(String CValue) {
        this.CValue = CValue;
    }
}
