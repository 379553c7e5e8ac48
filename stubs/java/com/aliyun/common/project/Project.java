// Stand-in for the Aliyun short-video SDK's Project (com.aliyun.common.project), which no registry here serves.
// Own code written from the caller (ProjectUtil, the first commit's file in this package).
package com.aliyun.common.project;

import java.io.File;

/** An editing project: the directory it lives in and its profile file there (stored as JSON by ProjectUtil). */
public class Project {

    private static final String PROJECT_FILE_NAME = "project.json";

    private String projectDir;
    private String projectFile;

    public static File getProjectFile(File projectDir) {
        return new File(projectDir, PROJECT_FILE_NAME);
    }

    public void setProjectDir(File projectDir, File projectFile) {
        this.projectDir = projectDir.getAbsolutePath();
        this.projectFile = projectFile.getAbsolutePath();
    }

    /** A project read back is usable when it knows its directory and profile file. */
    public boolean validate() {
        return projectDir != null && projectFile != null;
    }
}
