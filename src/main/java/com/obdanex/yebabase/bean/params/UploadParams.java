/*
 * Collects an overwrite flag with key, value and token strings. Four constructors set different
 * subsets; fields a constructor skips stay null or false, so the no-argument form leaves every
 * field at its default.
 */
package com.obdanex.yebabase.bean.params;

public class UploadParams {

    public boolean overwrite;

    public String key;

    public String value;

    public String token;

    public UploadParams(boolean overwrite){
        this.overwrite=overwrite;
    }

    public UploadParams(String key,String value,String token,boolean overwrite){
        this.overwrite=overwrite;
        this.key=key;
        this.value=value;
        this.token=token;
    }

    public UploadParams(String key,String token){
        this.key=key;
        this.token=token;
    }

    public UploadParams(){

    }

}
