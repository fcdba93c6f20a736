/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

public abstract class SaveCallback extends AVCallback<Void> {
    public abstract void done(AVException e);

    @Override
    void internalDone(Void result, AVException e) {
        done(e);
    }
}
