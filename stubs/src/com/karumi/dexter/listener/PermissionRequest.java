/*
 * Stand-in for Dexter's PermissionRequest (Dexter is an Android archive): the permission asked for.
 */
package com.karumi.dexter.listener;

public final class PermissionRequest {

    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }
}
