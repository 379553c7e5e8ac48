/*
 * Holds one local video's MediaStore id, file path, size in bytes and duration in milliseconds.
 * Equality and the hash code use only the path, so two records with the same path but different
 * ids count as equal, and two records with null paths are equal too.
 */
package com.telvinia.yeba.newphotopicker.bean;

/**
 * 本地视频: 路径, 大小(字节), 时长(毫秒)
 */
public class Video {
    private int id;
    private String path;
    private long size;
    private long duration;

    public Video(int id, String path, long size, long duration) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        Video video = (Video) o;
        // Only the path is compared; hashCode below uses the same field, which keeps the two
        // consistent.
        return path != null ? path.equals(video.path) : video.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
