/*
 * Implemented by a host so contained code can trigger its camera permission check.
 */
package com.mitevia.qcsuser;

/**
 * 由宿主Activity申请相机权限
 */
public interface CheckCameraPermission {
    void checkCamera();
}
