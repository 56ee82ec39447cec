/*
 * Receives a permission request's outcome as three lists: granted, denied and needing a rationale.
 */
package com.torsanor.permission.callback;

import com.torsanor.permission.PermissionInfo;

import java.util.List;

public interface PermissionOriginResultCallBack {
    void onResult(List<PermissionInfo> granted, List<PermissionInfo> denies, List<PermissionInfo> rational);
}
