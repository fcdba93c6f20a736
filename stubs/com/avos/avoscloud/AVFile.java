/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

/**
 * A file stored on the server, known by its name and download url.
 */
public class AVFile {
    private final String name;
    private final String url;

    AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
