/*
 * Contract for reporting whether a requested permission set ended up granted or denied.
 */
package com.jallazo.business.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
