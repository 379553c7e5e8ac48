/*
 * Wraps a NewPhoto in one public field set by the constructor.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.NewPhoto;

public class PhotoHolder {

    public NewPhoto photo;

    public PhotoHolder(NewPhoto photo){
        this.photo=photo;
    }

}
