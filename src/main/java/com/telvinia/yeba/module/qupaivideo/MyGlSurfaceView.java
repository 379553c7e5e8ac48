/*
 * GLSurfaceView that keeps the renderer handed to setRenderer and passes window-visibility changes
 * on to GLSurfaceView only after one has been set; earlier changes are dropped.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class MyGlSurfaceView extends GLSurfaceView {
    private final static String TAG = MyGlSurfaceView.class.getName();
    private Renderer renderer;

    public MyGlSurfaceView(Context context) {
        super(context);
    }

    public MyGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Before setRenderer is called, the visibility change never reaches the superclass.
        if (renderer != null){
            super.onWindowVisibilityChanged(visibility);
            Log.d(TAG, "onWindowVisibilityChanged");
        }
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // Stored after super.setRenderer returns, so the check above passes only once the
        // superclass has the renderer.
        this.renderer = renderer;
        Log.d(TAG, "setRender");
    }
}
