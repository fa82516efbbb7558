/*
 * Stand-in for Dexter's PermissionToken (Dexter is an Android archive): lets a listener go on with
 * a permission request after showing its rationale.
 */
package com.karumi.dexter;

public interface PermissionToken {

    /**
     * No cancelPermissionRequest here, unlike Dexter.
     */
    void continuePermissionRequest();
}
