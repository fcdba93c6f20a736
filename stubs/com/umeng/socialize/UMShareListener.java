/*
 * Stand-in for the Umeng sharing and sign-in SDK (a third-party service, not rebuilt here): it
 * lets the app's code run; no platform app is ever present. See README.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
