package com.mitevia.qcsuser.permiss;

/**
 * 运行时权限申请（SwipeBackActivity adds nothing to BaseActivity, so the permission requests of
 * MPermissionsActivity serve here too）
 */
public abstract class SbackPermissionsActivity extends MPermissionsActivity {
}
