package com.peldeno.cc.common.utils.callback;

/**
 * Callbacks of CheckPermissionUtil.
 */
public interface PermissionCallback {

    /**
     * Called once the location permissions are granted.
     */
    interface checkLocationPermission {
        void callback();
    }
}
