/*
 * Pairs a bitmap with an int degree; both are public fields set by the constructor.
 */
package com.obdanex.yebabase.bean.params;

import android.graphics.Bitmap;

public class BitmapHolder {

    public Bitmap bitmap;

    public int degree;

    public BitmapHolder(Bitmap bitmap,int degree){
        this.bitmap=bitmap;
        this.degree=degree;
    }

}
