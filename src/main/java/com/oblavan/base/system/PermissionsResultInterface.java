package com.oblavan.base.system;

/**
 * Answer to a PermissionsManager request: success is true when every permission asked under
 * requestCode is granted.
 */
public interface PermissionsResultInterface {
    void permissionResult(int requestCode, boolean success);
}
