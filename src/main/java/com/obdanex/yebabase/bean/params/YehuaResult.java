/*
 * Reports either a failure with a message, or a success carrying a MetaData that holds a Yehua and
 * a OneResultResponse.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.util.AppGlobals;

public class YehuaResult {

    public boolean success;

    public MetaData<Yehua,OneResultResponse> data;

    public String message;

    public YehuaResult(boolean success,String message){
        this.success=success;
        this.message=message;
    }

    public YehuaResult(MetaData<Yehua, OneResultResponse> data){
        this.success=true;
        this.data=data;
        // Stamps AppGlobals.currentUser onto the contained Yehua; if data or getData() is null
        // this line throws NullPointerException.
        this.data.getData().setUser(AppGlobals.currentUser);
    }

}
