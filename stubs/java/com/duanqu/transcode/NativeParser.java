// Stand-in for the QuPai SDK's NativeParser (com.duanqu.transcode), a native media parser, which no registry here
// serves. Own code written from the caller (Transcoder): with no parser here, no value of a file is known.
package com.duanqu.transcode;

public class NativeParser {

    public void init(String path) {
    }

    /** The value of a media property of the file (e.g. 16 = container format): empty, as nothing is parsed. */
    public String getValue(int key) {
        return "";
    }

    public void release() {
    }

    public void dispose() {
    }
}
