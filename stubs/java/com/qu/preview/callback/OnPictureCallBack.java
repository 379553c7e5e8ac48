// Stand-in for the QuPai preview SDK's OnPictureCallBack (com.qu.preview.callback), which no registry here serves.
// Own code written from the caller (CameraController), which only names the type.
package com.qu.preview.callback;

/** Receives taken pictures; nothing here takes pictures. */
public interface OnPictureCallBack {
}
