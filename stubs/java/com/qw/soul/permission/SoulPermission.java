// Stand-in for SoulPermission's com.qw.soul.permission.SoulPermission: checks and requests runtime permissions
// through the Android API. When all are granted the listener hears it at once. Otherwise the resumed activity
// asks for them with Activity.requestPermissions (an activity still being created asks once it is resumed), and
// the answer is read back when that activity resumes after the system dialog has paused it (under Robolectric:
// set the grants with ShadowApplication, then pause and resume the activity).
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final int REQUEST_CODE = 0x50;
    private static SoulPermission instance;

    private final Application application;
    private Activity resumed;
    private Request pending;

    private static class Request {
        final Permissions permissions;
        final CheckRequestPermissionsListener listener;
        Activity askedIn;
        boolean paused;

        Request(Permissions permissions, CheckRequestPermissionsListener listener) {
            this.permissions = permissions;
            this.listener = listener;
        }
    }

    private SoulPermission(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
                Request request = pending;
                if (request == null) {
                    return;
                }
                if (request.askedIn == null) {
                    ask(request, activity);
                } else if (request.askedIn == activity && request.paused) {
                    pending = null;
                    answer(request);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
                if (pending != null && pending.askedIn == activity) {
                    pending.paused = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (pending != null && pending.askedIn == activity) {
                    pending = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new SoulPermission(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return instance;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        Permission[] checked = check(permissions);
        if (refused(checked).length == 0) {
            listener.onAllPermissionOk(checked);
            return;
        }
        pending = new Request(permissions, listener);
        if (resumed != null) {
            ask(pending, resumed);
        }
    }

    private void ask(Request request, Activity activity) {
        request.askedIn = activity;
        activity.requestPermissions(request.permissions.getPermissionsString(), REQUEST_CODE);
    }

    private void answer(Request request) {
        Permission[] checked = check(request.permissions);
        Permission[] refused = refused(checked);
        if (refused.length == 0) {
            request.listener.onAllPermissionOk(checked);
        } else {
            request.listener.onPermissionDenied(refused);
        }
    }

    private Permission[] check(Permissions permissions) {
        String[] names = permissions.getPermissionsString();
        Permission[] checked = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            checked[i] = new Permission(names[i], application.checkSelfPermission(names[i]));
        }
        return checked;
    }

    private static Permission[] refused(Permission[] checked) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : checked) {
            if (!permission.isGranted()) {
                refused.add(permission);
            }
        }
        return refused.toArray(new Permission[0]);
    }
}
