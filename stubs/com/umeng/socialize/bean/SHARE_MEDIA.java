/*
 * Stand-in for the Umeng sharing and sign-in SDK (a third-party service, not rebuilt here): it
 * lets the app's code run; no platform app is ever present. See README.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
