/*
 * Blurs a Bitmap with RenderScript's ScriptIntrinsicBlur, writes the result back into that same
 * Bitmap and returns it.
 */
package com.obdanex.yebabase.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    /**
     * radius goes straight to setRadius, which accepts only values greater than 0 and up to 25;
     * the U8_4 element expects four bytes per pixel.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        Allocation tmpIn;
        Allocation tmpOut;
        ScriptIntrinsicBlur theIntrinsic;
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);

            tmpIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            theIntrinsic.setInput(tmpIn);
            theIntrinsic.setRadius(radius);
            theIntrinsic.forEach(tmpOut);
            // The result overwrites the input bitmap, so the returned object is the caller's own
            // bitmap, now blurred.
            tmpOut.copyTo(bitmap);
        } finally {
            // The finally block destroys the RenderScript context even when a step throws; rs
            // stays null only when create itself failed.
            if (rs != null) {
                rs.destroy();
            }
        }

        return bitmap;
    }
}
