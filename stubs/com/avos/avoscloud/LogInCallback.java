/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> extends AVCallback<T> {
    public abstract void done(T user, AVException e);

    @Override
    void internalDone(T result, AVException e) {
        done(result, e);
    }
}
