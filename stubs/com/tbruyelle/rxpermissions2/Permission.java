// Stand-in for the Permission result of an RxJava 2 runtime-permission library, written from the
// app's callers.
package com.tbruyelle.rxpermissions2;

/**
 * The outcome of one permission request. For a combined request, name joins the names with ", ".
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** True when refused but the user did not choose "don't ask again". */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
