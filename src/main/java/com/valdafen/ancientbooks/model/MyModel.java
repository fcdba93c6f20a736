package com.valdafen.ancientbooks.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share dialog: label, icon and platform (null for saving the picture).
 */
public class MyModel {
    private String name;
    private int res;
    private SHARE_MEDIA share_media;

    public MyModel(String name, int res, SHARE_MEDIA share_media) {
        this.name = name;
        this.res = res;
        this.share_media = share_media;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }
}
