/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cloudserver.CloudServer;

/**
 * Entry of the SDK. Every request reaches the server later, on the main thread, and its callback
 * runs right after, as the real SDK delivers its results.
 */
public class AVOSCloud {
    private static Handler mainHandler;

    /**
     * Connects the SDK to the app's server; a new app process starts signed out.
     */
    public static void initialize(Context context, String appId, String appKey) {
        mainHandler = new Handler(Looper.getMainLooper());
        AVUser.changeCurrentUser(null);
        CloudServer.boot();
    }

    public static void requestSMSCodeInBackground(final String phone, RequestMobileCodeCallback callback) {
        request(server -> {
            server.requestSmsCode(phone);
            return null;
        }, wire -> null, callback);
    }

    public static void verifySMSCodeInBackground(final String code, final String phone, AVMobilePhoneVerifyCallback callback) {
        request(server -> {
            server.verifySmsCode(code, phone);
            return null;
        }, wire -> null, callback);
    }

    public interface Request {
        Object send(CloudServer server);
    }

    public interface Decoder<T> {
        T decode(Object wire);
    }

    /**
     * Sends one request (for the SDK's own packages). The reply crosses as JSON, so the app never shares objects with the
     * server; a refusal becomes an AVException carrying the server's error JSON.
     */
    public static <T> void request(final Request request, final Decoder<T> decoder, final AVCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                T result = null;
                AVException error = null;
                try {
                    result = decoder.decode(Wire.copy(request.send(CloudServer.get())));
                } catch (CloudServer.Failure failure) {
                    error = new AVException(failure.code, failure.getMessage());
                }
                if (callback != null) {
                    callback.internalDone(result, error);
                }
            }
        });
    }
}
