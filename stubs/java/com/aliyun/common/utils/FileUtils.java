// Stand-in for the Aliyun short-video SDK's FileUtils (com.aliyun.common.utils), which no registry here serves.
// Own code written from the caller (Transcoder).
package com.aliyun.common.utils;

public class FileUtils {

    /** The system's directory for temporary files. */
    public static String getTempDirectoryPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
