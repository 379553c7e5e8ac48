// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import java.io.File;

/**
 * Image body; remote and thumbnail urls are the local path (nothing is uploaded in-process).
 */
public class EMImageMessageBody extends EMFileMessageBody {

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return getLocalUrl();
    }

    @Override
    public String toString() {
        return "image:" + getFileName();
    }
}
