/*
 * Declares static native preview functions backed by a JNI library. Every function except init
 * takes a long observer as its first argument, and init returns a long. The Java side only passes
 * sizes, positions, rotations, effect paths, images and face data through to native code.
 */
package com.qu.preview;

import android.graphics.Bitmap;

/**
 *  native函数接口，实现预览时各项功能
 */

public class NativePreview {
	public native static long init(int width, int height, int rotation);
	public native static void setPrvWindow(long observer, float x, float y, float[] size);
	public native static void onCreate(long observer);
	public native static void onChange(long observer, int width, int height);
	public native static void draw(long observer, int texture, long timeStamp);
	public native static void setViewSize(long observer, int type, float w, float h);
	public native static void setViewPosition(long observer, int type, float x, float y);
	public native static void setViewRotation(long observer, int type, float rotate);
	public native static void setViewFlip(long observer, int type);
	public native static int switchEff(long observer, String path);
	public native static void setFace(long observer, int faceCount, float[] faceInfo);
	public native static int addImgView(long observer, int id, String imgPath,  float x, float y, float w, float h);
	public native static int addImgViewWithBm(long observer, int id, Bitmap bmp,  float x, float y, float w, float h);
	/**
	 * Returns an int and takes a repeat flag and a long delay beside the position values.
	 */
	public native static int addGifView(long observer, int id, String file,  float x, float y, float o, float z, float s, boolean repeat, long delay);
	public native static void deleteView(long observer, int id);
	public native static void setTextureCallback(long observer, Object t);
	public native static void release(long observer);
	public native static void setRate(long observer, float rate);
	public native static void txtProceed(long observer, int step);
	public native static void toggleBeauty(long observer, int mode);

	/**
	 * A native caller can pass a texture id and get an int back; setTextureCallback takes the
	 * object as a plain Object.
	 */
	public interface TextureCallback {
		int processTexture(int textureId);
	}
}
