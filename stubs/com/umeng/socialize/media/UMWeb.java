// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: a web page to share; b(title) and a(description) are the names the program calls them by.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(String description) {
        this.description = description;
    }
}
