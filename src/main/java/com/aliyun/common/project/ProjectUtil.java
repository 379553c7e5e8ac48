/*
 * Creates time-stamped project directories under a workspace and converts Project objects to and
 * from JSON, either through a file or a string, using a supplied JSONSupport. newProject names a
 * directory after the current time and binds a new Project to it and its project file. The read
 * and write helpers catch any Throwable, log it and return false or null instead of throwing.
 */
package com.aliyun.common.project;

import android.content.Context;
import android.util.Log;

import com.aliyun.jasonparse.JSONSupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProjectUtil {
    private static final String TAG = "Project";

    public static File newProjectDir(File workspace, long createTime) {
        return newProjectDir(workspace, new Date(createTime));
    }

    public static File newProjectDir(File workspace) {
        return newProjectDir(workspace, new Date());
    }

    public static File newProjectDir(File workspace, Date createTime) {
        // Locale.US keeps the digits and separators independent of the device locale. The name
        // holds the date, a literal T, the time down to milliseconds and the zone offset.
        String dir = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ", Locale.US).format(createTime);
        File projectDir = new File(workspace, "project_json" + File.separator + dir);
        // An existing directory is reused as is, and mkdirs also creates the parent project_json
        // directory when it is absent.
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        return projectDir;
    }

    public static File newProjectDir(Context context, long createTime) {
        return newProjectDir(context.getFilesDir(), new Date(createTime));
    }

    /**
     * 获取默认的 工作区
     */
    public static File newWorkspace(Context context) {
        return context.getFilesDir();
    }

    public static Project newProject(File workspace) {
        Project project = new Project();
        File dir = newProjectDir(workspace);
        // Project.getProjectFile derives the profile file location from the new directory.
        project.setProjectDir(dir, Project.getProjectFile(dir));
        return project;
    }

    /**
     * write project to projectProfile
     */
    public static boolean writeProject(Project project, File projectProfile, JSONSupport jsonSupport) {
        boolean ok = false;
        try {
            // Returns true only when writeValue completes without throwing.
            jsonSupport.writeValue(projectProfile, project);
            ok = true;
        } catch (Throwable e) {
            Log.v(TAG, "error marshalling project", e);
            ok = false;
        }
        return ok;
    }

    /**
     * 把文件内容转换成 project
     */
    public static Project readProject(File projectProfile, JSONSupport jsonSupport) {
        Project project;
        try {
            project = jsonSupport.readValue(projectProfile, Project.class);
        } catch (Throwable e) {
            Log.v(TAG, "error unmarshalling project", e);
            return null;
        }
        // A null result is returned without validation. A non-null project is returned only if
        // validate() passes; otherwise it is null, as for a parse error.
        if (project == null || project.validate()) {
            return project;
        } else {
            Log.e(TAG, "project validation failure: " + projectProfile);
            return null;
        }
    }

    /**
     * project 转 json
     */
    public static String writeProject(Project project, JSONSupport jsonSupport) {
        String content = null;
        try {
            content = jsonSupport.writeValue(project);
        } catch (Throwable e) {
            Log.v(TAG, "error marshalling project", e);
            content = null;
        }
        return content;
    }

    // 把 json 内容转换成 project
    public static Project read(String str, JSONSupport jsonSupport) {
        Project project;
        try {
            // Unlike readProject, this path never calls validate(), so a parsed project is
            // returned as is.
            project = jsonSupport.readValue(str, Project.class);
        } catch (Throwable e) {
            Log.v(TAG, "error unmarshalling project", e);
            project = null;
        }
        return project;
    }
}
