/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the app's cloud functions. callFunction answers plain maps and values; rpcFunction
 * answers objects as instances of their registered classes.
 */
public class AVCloud {
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        run(name, params, false, callback);
    }

    public static <T> void rpcFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        run(name, params, true, callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void run(final String name, Map<String, ?> params, final boolean objects, FunctionCallback<T> callback) {
        final Map<String, Object> args = (Map<String, Object>) Wire.encode(params == null ? new HashMap<String, Object>() : params, false);
        AVOSCloud.request(server -> server.callFunction(name, args, AVUser.session()), wire -> (T) Wire.decode(wire, objects), callback);
    }
}
