/*
 * Bundles media state for one event: a list position, a duration, a reload flag, a MediaInfo, and
 * cover and autoplay flags. Each constructor sets only its own subset, the rest keep Java
 * defaults, and autoPlay is set by none of them.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.MediaInfo;

public class MediaResult {

    /**
     * 101 and 100 equal the codes QiniuUploader.compressAndUploadWithSave emits when the image
     * check returns true or false.
     */
    public static final int CODE_YES=101;

    public static final int CODE_NO=100;

    public int position;

    public int duration;

    public boolean forceReload;

    public MediaInfo mediaInfo;

    public boolean hasCover;

    public boolean autoPlay;

    public MediaResult(int position){
        this.position=position;
    }

    public MediaResult(boolean forceReload, int duration){
        this.forceReload=forceReload;
        this.duration=duration;
    }

    public MediaResult(MediaInfo mediaInfo){
        this.mediaInfo=mediaInfo;
    }

    public MediaResult(boolean forceReload,MediaInfo mediaInfo){
        this.forceReload=forceReload;
        this.mediaInfo=mediaInfo;
    }

    public MediaResult(boolean forceReload, boolean hasCover, MediaInfo mediaInfo){
        this.forceReload=forceReload;
        this.hasCover=hasCover;
        this.mediaInfo=mediaInfo;
    }

}
