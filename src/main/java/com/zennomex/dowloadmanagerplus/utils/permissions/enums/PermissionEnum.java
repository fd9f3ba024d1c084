/*
 * Maps each permission the app can request to its Android manifest string, which is what the
 * system calls take.
 */
package com.zennomex.dowloadmanagerplus.utils.permissions.enums;

import android.Manifest;

/**
 * The runtime permissions the app asks for, each with its manifest name.
 */
public enum PermissionEnum {
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    CAMERA(Manifest.permission.CAMERA);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
