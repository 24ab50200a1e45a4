/*
 * The static request checks each permission, asks only for the missing ones and returns an object
 * holding the title, purpose and work. The activity must keep that object and forward its
 * permission result to it, since only that call runs the work after a grant. A result with another
 * request code or no grant entries is ignored.
 */
package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and runs the work that needs them once they are granted (at once when
 * they already are). The activity hands its onRequestPermissionsResult on to this object; a
 * refusal is told with the permission's name and what it is for.
 */
public class PermissionRequester {

    /**
     * The code the forwarded result must carry to be handled here.
     */
    private static final int REQUEST_CODE = 0x5E1;

    private final Activity activity;
    private final String title;
    private final String purpose;
    private final Runnable onGranted;

    private PermissionRequester(Activity activity, String title, String purpose, Runnable onGranted) {
        this.activity = activity;
        this.title = title;
        this.purpose = purpose;
        this.onGranted = onGranted;
    }

    public static PermissionRequester request(Activity activity, String[] permissions, String title,
                                              String purpose, Runnable onGranted) {
        PermissionRequester requester = new PermissionRequester(activity, title, purpose, onGranted);
        // Only permissions not yet granted are asked for, so the system dialog lists just those.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing the work runs at once, inside this call, and no result will come.
        if (missing.isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
        // Returned even when the work already ran, so the caller always has something to forward
        // the result to.
        return requester;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result, as when the request is interrupted, neither runs the work nor shows the
        // refusal message.
        if (grantResults.length == 0) {
            return;
        }
        // A single refusal among the results shows the message and stops, so the work runs only
        // when every requested permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showToast(activity, "需要" + title + "才能使用" + purpose);
                return;
            }
        }
        if (onGranted != null) {
            onGranted.run();
        }
    }

    /** Same as onRequestPermissionsResult. */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
