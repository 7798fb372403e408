/*
 * Base activity for runtime permissions: requestPermission filters out those already granted and
 * asks the system only for the rest, and the result callback calls permissionSuccess once every
 * requested one is granted. Subclasses override permissionSuccess; a denial produces no callback
 * at all.
 */
package com.mitevia.qcsuser.permiss;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mitevia.qcsuser.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public abstract class MPermissionsActivity extends BaseActivity {

    /**
     * 申请权限，全部已授权时直接回调permissionSuccess
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With nothing left to request, success is reported at once with the same requestCode and
        // no system dialog.
        if (denied.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as the system gives when the request is interrupted, is ignored
        // rather than taken as success.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial ends the check, so partial grants never reach permissionSuccess.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /**
     * 权限获取成功
     */
    public void permissionSuccess(int requestCode) {
    }
}
