/*
 * Builds the request body for putting content on a bar's screen. One constructor fills the video
 * case with a single file URL, a duration and a cover; the other fills the super case with the
 * isSuper flag. Both pass the text through StringUtils.collapseSpaces, and both switch
 * occupy_action_type to 2 only when a target id is given and it differs from the current user's
 * id. The no-arg constructor and the setters let callers fill the object field by field instead.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.google.gson.annotations.SerializedName;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OccupyScreenUpload {
    String bar_id;
    String package_id;
    String content;
    int duration;
    String cover;
    /**
     * Serialized under the key "super", since super is a Java keyword and cannot be a field name.
     */
    @SerializedName("super")
    boolean isSuper;
    List<String> files;
    private int type;

    /**
     * Starts at 1 and is changed to 2 only by the constructors' target check; no setter touches
     * it.
     */
    int occupy_action_type = 1;//1发起者本人 2代他人投屏
    String occupy_action_target_id;//被代投的用户id
    int occupyType;
    /**
     * Fixed to "android" for every instance, and no method here changes it.
     */
    private String origin = "android";

    public OccupyScreenUpload() {
    }

    /**
     * 视屏投屏
     *
     * @param bar_id                    酒吧id
     * @param package_id                投屏计费套餐
     * @param content                   内容，文本，没有可传空
     * @param duration                  秒
     * @param videoUrl                  文件地址
     * @param occupy_action_target_id   本次 occupy_action_target_id 是装代他人投屏==>occupy_action_type==2
     */
    public OccupyScreenUpload(String bar_id, String package_id,
                              String content,int duration,String videoUrl,String cover,
                              String occupy_action_target_id) {

        this.bar_id = bar_id;
        this.package_id = package_id;
        // The text passes through StringUtils.collapseSpaces here, while setContent stores its
        // argument unchanged.
        this.content = StringUtils.collapseSpaces(content);
        this.duration = duration;
        // The list holds exactly one entry, the video URL.
        files = new ArrayList<>();
        files.add(videoUrl);
        this.cover=cover;
        // AppGlobals.currentUser must be set whenever a non-null target id is passed, because its
        // getId() is called for this comparison. A null target, or one equal to the current user's
        // id, leaves the type at 1 and no target id.
        if(occupy_action_target_id!=null
                &&!occupy_action_target_id.equals(AppGlobals.currentUser.getId())){//代他人投屏
            occupy_action_type=2;
            this.occupy_action_target_id=occupy_action_target_id;
        }

    }

    /**
     * 超级投屏
     *
     * @param bar_id      酒吧id
     * @param package_id  投屏计费套餐
     * @param content     内容，文本，没有可传空
     * @param isSuper     true:超级投屏 false 不是超级投屏
     * @param occupy_action_target_id   本次 occupy_action_target_id 是装代他人投屏==>occupy_action_type==2
     */
    public OccupyScreenUpload(String bar_id, String package_id,
                              String content, boolean isSuper,
                              String occupy_action_target_id) {

        this.bar_id = bar_id;
        this.package_id = package_id;
        this.content = StringUtils.collapseSpaces(content);
        this.isSuper = isSuper;

        if(occupy_action_target_id!=null
                &&!occupy_action_target_id.equals(AppGlobals.currentUser.getId())){//代他人投屏
            occupy_action_type=2;
            this.occupy_action_target_id=occupy_action_target_id;
        }
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isSuper() {
        return isSuper;
    }

    public void setSuper(boolean aSuper) {
        isSuper = aSuper;
    }

    /**
     * Replaces any existing list with a new one holding only photoUrl, unlike setFiles, which
     * stores the caller's list.
     */
    public void setFile(String photoUrl) {
        files = new ArrayList<>();
        files.add(photoUrl);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
