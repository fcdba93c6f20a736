/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

/**
 * Queries on one server class; only lookups by id are needed here.
 */
public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> subclass) {
        return new AVQuery<>(subclass.getAnnotation(AVClassName.class).value());
    }

    @SuppressWarnings("unchecked")
    public void getInBackground(final String objectId, GetCallback<T> callback) {
        AVOSCloud.request(server -> server.fetch(className, objectId, AVUser.session()), wire -> (T) Wire.decode(wire, true), callback);
    }
}
