/*
 * Stand-in for Dexter's PermissionGrantedResponse (Dexter is an Android archive): the permission
 * is held.
 */
package com.karumi.dexter.listener;

public final class PermissionGrantedResponse {

    private final PermissionRequest requestedPermission;

    public PermissionGrantedResponse(PermissionRequest requestedPermission) {
        this.requestedPermission = requestedPermission;
    }
}
