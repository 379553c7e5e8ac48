// Stand-in for Umeng share's UMWeb (com.umeng.socialize.media), which no registry here serves.
// Own code written from the callers (ShareDialog).
package com.umeng.socialize.media;

/** A web page to share: URL, title, description and thumbnail. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
