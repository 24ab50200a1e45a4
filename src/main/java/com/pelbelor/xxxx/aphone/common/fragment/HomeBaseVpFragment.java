/*
 * Abstract base for home-tab fragments that inflates its layout once and reuses it, reads a
 * default tab index from its arguments, and runs a camera-permission flow for QR scanning.
 * onCreateView builds the view on its first call through getLayoutId, initViews and initData, then
 * hands the fragment to its FrameHomeActivity host. The scan flow needs showCameraPermissionDialog
 * to build both dialogs before startQrScan or a denied result can show them. startQrScan opens the
 * scanner directly when camera access is granted; otherwise it asks through the explanation
 * dialog. onRequestPermissionsResult then either opens the scanner or offers the app's settings
 * page.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.broadcast.PermissionCallback;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import zhl.common.base.BaseFragment;

public abstract class HomeBaseVpFragment extends BaseFragment implements PermissionCallback {
    /**
     * Kept across view destruction, so later onCreateView calls return the same inflated tree.
     */
    protected View rootView;
    /**
     * Set from the arguments in onActivityCreated; it stays 0 when no index was passed.
     */
    protected int tabIndex = 0;
    /**
     * Assigned by subclasses when they bind views, and released in onDestroy.
     */
    protected Unbinder unbinder;
    public static String DEFAULT_TAB_INDEX_KEY = "KEY_DEFAULT_TAB_INDEX";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and initialises only once; later calls skip initViews and initData and reuse
        // the existing tree and its state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData();
        }

        // A reused view may still be attached to the container it had before, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The cast requires the host to be a FrameHomeActivity; any other activity makes it throw
        // ClassCastException.
        FrameHomeActivity ownHomeActivity = (FrameHomeActivity) getActivity();
        if (ownHomeActivity != null) {
            ownHomeActivity.setPushReceiverListener(this);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as 0. Because the key is removed afterwards, a later call on the
            // same instance finds it gone and resets tabIndex to 0.
            tabIndex = arguments.getInt(DEFAULT_TAB_INDEX_KEY);
            arguments.remove(DEFAULT_TAB_INDEX_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null unless a subclass stored its binder; unbind then clears the bound view fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Layout resource that onCreateView inflates on its first call.
     */
    public abstract int getLayoutId();

    /**
     * Runs once, right after the first inflation and before initData, with rootView already set.
     */
    public abstract void initViews();

    /**
     * Runs once, after initViews, on the freshly inflated view.
     */
    public abstract void initData();

    /*******************************************************
     * 扫一扫
     * *******************************************************/
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    /**
     * Both dialogs are created lazily by showCameraPermissionDialog and reused on every later
     * show.
     */
    private AlertDialog cameraPermissionDialog;
    private AlertDialog settingsDialog;

    // 扫一扫
    public void startQrScan() {
        SensorsEventTracker.trackQrCodeScanClick();
        // Without a context nothing else happens, although the click has already been tracked.
        if (getContext() != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // 6.0以上运行时权限请求
                int checkPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    AiTakePictureActivity.start(getContext(), new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId()));
                } else {
                    // Shows the explanation dialog only if showCameraPermissionDialog has already
                    // built it; otherwise the tap does nothing.
                    if (cameraPermissionDialog != null) {
                        cameraPermissionDialog.show();
                    }
                }
            } else {
                // Below API 23 the camera permission is granted at install time, so the scanner
                // opens directly.
                AiTakePictureActivity.start(getContext(), new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId()));
            }
        }
    }

    /**
     * Builds the explanation and settings dialogs if they are absent but shows neither; without an
     * attached activity both stay as they were.
     */
    public void showCameraPermissionDialog() {
        if (getActivity() != null) {
            if (cameraPermissionDialog == null) {
                AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so the dialog closes only through its confirm button, which
                // always goes on to issue the permission request.
                permissionDialogBuilder.setCancelable(false);
                permissionDialogBuilder.setMessage("app想要使用您的相机用于二维码扫描，拒绝您将无法使用该功能");
                permissionDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        cameraPermissionDialog.dismiss();
                        if (getActivity() != null) {
                            // Requested through the activity, so the result goes to the activity's
                            // callback and reaches this fragment only through onRequestPermissionsResult
                            // with code 100.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, CAMERA_PERMISSION_REQUEST_CODE);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                cameraPermissionDialog = permissionDialogBuilder.create();
            }

            if (settingsDialog == null) {
                AlertDialog.Builder settingsDialogBuilder = new AlertDialog.Builder(getActivity());
                // Cancelable: back or a tap outside closes it without any action.
                settingsDialogBuilder.setCancelable(true);
                settingsDialogBuilder.setMessage("使用相机需要您到设置中点击权限，相机，允许");
                settingsDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        settingsDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });

                settingsDialogBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        settingsDialog.dismiss();
                        if (getActivity() != null) {
                            // A package: URI with this app's package name makes the system open
                            // this app's details page, where the user can enable camera access.
                            Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            getActivity().startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });

                settingsDialog = settingsDialogBuilder.create();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE: {
                // Only CAMERA was requested, so the first entry holds its result. An interrupted
                // request delivers no entries and is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                // A grant opens the scanner with the QR function id, the same call startQrScan
                // makes.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许了
                    AiTakePictureActivity.start(getContext(), new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId()));
                } else {
                    //拒绝了
                    if (settingsDialog == null) {
                        // Builds the dialogs on demand when none was created yet, so the settings
                        // dialog can be shown next.
                        showCameraPermissionDialog();
                    }
                    settingsDialog.show();
                }
            }
            break;

            default:
                break;
        }
    }

}
