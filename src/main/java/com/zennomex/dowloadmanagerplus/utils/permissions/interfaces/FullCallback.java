/*
 * Receives the outcome of a PermissionManager request, with the permissions sorted by how they
 * ended.
 */
package com.zennomex.dowloadmanagerplus.utils.permissions.interfaces;

import com.zennomex.dowloadmanagerplus.utils.permissions.enums.PermissionEnum;

import java.util.ArrayList;

/**
 * Hears how a permission request ended, split by outcome.
 */
public interface FullCallback {

    /**
     * When everything was already granted, PermissionManager.ask passes the same list as both the
     * granted and the asked argument.
     */
    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
