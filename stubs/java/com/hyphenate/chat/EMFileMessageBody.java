// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import java.io.File;

/**
 * Body that carries a file. Nothing is uploaded in-process: the remote url is the local path.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private final String fileName;
    private final String localUrl;

    protected EMFileMessageBody(File file) {
        this.fileName = file.getName();
        this.localUrl = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return localUrl;
    }
}
