// Stand-in for the QuPai preview SDK's OnTextureIdCallBack (com.qu.preview.callback), which no registry here serves.
// Own code written from the caller (CameraController), which only names the type.
package com.qu.preview.callback;

/** Receives preview textures; there is no renderer here. */
public interface OnTextureIdCallBack {
}
