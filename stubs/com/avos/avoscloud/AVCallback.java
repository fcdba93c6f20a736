/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

/**
 * Base of the SDK's callbacks; the SDK delivers each result on the main thread.
 */
public abstract class AVCallback<T> {
    abstract void internalDone(T result, AVException e);
}
