// Stand-in for the IM demo's PermissionsManager: asks for the manifest's ungranted permissions and answers the pending actions.
package com.hyphenate.chatuidemo.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final List<PermissionsResultAction> pending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] requested = null;
        try {
            requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<String> missing = new ArrayList<>();
        for (int i = 0; requested != null && i < requested.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, requested[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(requested[i]);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            pending.add(action);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        boolean granted = true;
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                for (PermissionsResultAction a : pending) {
                    a.onDenied(permissions[i]);
                }
            }
        }
        if (granted) {
            for (PermissionsResultAction a : pending) {
                a.onGranted();
            }
        }
        pending.clear();
    }
}
