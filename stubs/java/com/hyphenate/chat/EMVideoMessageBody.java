// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import java.io.File;

/**
 * Video body: the video file, its thumbnail and its length in seconds.
 */
public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int length;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration) {
        super(new File(videoFilePath));
        this.localThumb = thumbPath;
        this.length = duration;
    }

    @Override
    public String toString() {
        return "video:" + getFileName() + "," + length + "s,thumb:" + localThumb;
    }
}
