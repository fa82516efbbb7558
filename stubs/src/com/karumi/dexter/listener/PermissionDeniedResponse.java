/*
 * Stand-in for Dexter's PermissionDeniedResponse (Dexter is an Android archive): the permission
 * was refused.
 */
package com.karumi.dexter.listener;

public final class PermissionDeniedResponse {

    /**
     * No isPermanentlyDenied here, unlike Dexter.
     */
    private final PermissionRequest requestedPermission;

    public PermissionDeniedResponse(PermissionRequest requestedPermission) {
        this.requestedPermission = requestedPermission;
    }
}
