/*
 * Stand-in for the Umeng sharing and sign-in SDK (a third-party service, not rebuilt here): it
 * lets the app's code run; no platform app is ever present. See README.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party sign-in. With no platform app here, an authorisation fails, unless a test has handed
 * this stand-in an account for the platform (putAccount), which then completes it.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new HashMap<>();
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Stands for the platform app signed in to this account: its access_token, expires_in, openid
     * or uid, and unionid. Only a test calls this.
     */
    public static void putAccount(SHARE_MEDIA platform, Map<String, String> account) {
        ACCOUNTS.put(platform, account);
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> account = ACCOUNTS.get(platform);
                if (!UMConfigure.isInitialized()) {
                    listener.onError(platform, 0, new IllegalStateException("UMConfigure.init has not run"));
                } else if (account == null) {
                    listener.onError(platform, 0, new IllegalStateException(platform + " app is not installed"));
                } else {
                    listener.onComplete(platform, 0, new HashMap<>(account));
                }
            }
        });
    }

    /**
     * A platform app's answer would arrive here; none is installed, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
