// Stand-in for Umeng share's UMWeb under its obfuscated name `f` (com.umeng.socialize.media), which no registry here
// serves. Own code written from the callers (ShareDialog).
package com.umeng.socialize.media;

/** A web page to share: URL, title, description and thumbnail. */
public class f {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public f(String url) {
        this.url = url;
    }

    /** setTitle */
    public void b(String title) {
        this.title = title;
    }

    /** setDescription */
    public void a(String description) {
        this.description = description;
    }

    /** getDescription */
    public String a() {
        return description;
    }

    /** setThumb */
    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
