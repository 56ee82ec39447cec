/*
 * Callback for permission results, with one method per outcome; the varargs forms name the
 * affected permission strings.
 */
package com.torsanor.permission.callback;

public interface PermissionResultCallBack {
    /**
     * 权限已经获取
     */
    void onPermissionGranted();

    /**
     * 需要向用户说明申请权限的原因
     */
    void onRationalShow(final String... permissions);

    /**
     * 权限被拒绝
     */
    void onPermissionDenied(final String... permissions);

    /**
     * 用户同意给予权限
     */
    void onPermissionGranted(final String... permissions);
}
