/*
 * Pairs a bar id with a marketer id in two public string fields, both set by the constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 供高级城区点赞和踩,上传的参数
 **/
public class BarMarketer {

    public String barId;
    public String marketerID;


    public BarMarketer(String barId, String marketerID) {
        this.barId = barId;
        this.marketerID = marketerID;
    }
}
