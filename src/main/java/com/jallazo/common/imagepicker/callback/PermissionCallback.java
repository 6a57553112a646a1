/*
 * Callback for a permission request that reports either a grant or a denial with its request code.
 */
package com.jallazo.common.imagepicker.callback;

public interface PermissionCallback {
    void onGranted();

    void onDenied(int requestCode);
}
