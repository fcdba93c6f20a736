/*
 * Stand-in for the Umeng sharing and sign-in SDK (a third-party service, not rebuilt here): it
 * lets the app's code run; no platform app is ever present. See README.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen Weibo returns to after a share. Its setup needs the Weibo SDK, which is not here, so
 * it throws once the activity is created.
 */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new IllegalStateException("Weibo SDK is not available");
    }
}
