/*
 * Receives the result of an Android runtime permission request, with parallel permission and grant
 * arrays.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.support.annotation.NonNull;

public interface PermissionCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
