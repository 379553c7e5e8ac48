/*
 * Groups photos under one directory path and display name, along with a cover path and a
 * last-modified time. Equality and hashing both key on the directory path plus the name, so albums
 * can serve as keys in hash-based collections and be matched against each other.
 */
package com.telvinia.yeba.newphotopicker.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String dirPath;
    private String coverPath;
    private long lastModified;
    private String name;
    /**
     * Starts as an empty list so addPhoto works without a prior setPhotos. getPhotos returns this
     * live list, and callers such as the camera-result handler insert into it directly.
     */
    private List<Photo> photos = new ArrayList<>();

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    /**
     * Mirrors equals: with dirPath "a" and name "b" the result is "a".hashCode() * 31 +
     * "b".hashCode(). With an empty dirPath it is name.hashCode(), and 0 if both are empty. Equal
     * albums always share a non-empty dirPath and equal names, so they hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (TextUtils.isEmpty(dirPath)) {
            if (!TextUtils.isEmpty(name)) {
                result = name.hashCode();
            }
        } else {
            result = dirPath.hashCode();
            if (!TextUtils.isEmpty(name)) {
                result = result * 31 + name.hashCode();
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        Album album = (Album) o;
        // An album whose dirPath is null or empty is never equal to another instance, even one
        // with the same name. TextUtils.equals treats two null names as equal.
        boolean dp1 = !TextUtils.isEmpty(dirPath);
        boolean dp2 = !TextUtils.isEmpty(album.dirPath);
        return dp1 && dp2 && TextUtils.equals(dirPath, album.dirPath) &&
            TextUtils.equals(name, album.name);
    }
}
