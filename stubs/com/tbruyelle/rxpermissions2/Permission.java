/*
 * Stand-in for RxPermissions (not served by any registry): a small working replacement of the
 * members the app calls. See README.
 */
package com.tbruyelle.rxpermissions2;

/**
 * One permission and whether the system granted it.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
