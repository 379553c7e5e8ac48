/*
 * Plain holder for a lion_model_status code and a url string, with one getter and one setter per
 * field and no other logic.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class IconVisibile {

    private int lion_model_status;
    private String url;

    public int getLion_model_status() {
        return lion_model_status;
    }

    public void setLion_model_status(int lion_model_status) {
        this.lion_model_status = lion_model_status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
