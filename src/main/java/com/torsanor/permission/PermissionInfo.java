package com.torsanor.permission;

/**
 * One permission in the lists handed to PermissionOriginResultCallBack.
 */
public class PermissionInfo {
}
