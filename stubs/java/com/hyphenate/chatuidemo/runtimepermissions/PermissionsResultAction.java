// Stand-in for the IM demo's PermissionsResultAction: the answer to a runtime-permission request.
package com.hyphenate.chatuidemo.runtimepermissions;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
