/*
 * Static helpers for taking and saving photos. They check for a back camera, show the rationale
 * and settings dialogs for camera and album permissions, and check grant results.
 * decodeAndSaveBitmap turns camera bytes or an image file into a downsampled, rotated bitmap,
 * using readExifRotation for files, then hands it to saveBitmapAsJpeg. saveBitmapAsJpeg lowers the
 * JPEG quality until the data is small enough and writes it to the target path. The last four
 * methods only forward to the others.
 */
package com.pelbelor.xxxx.aphone.util.ocr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.base.BaseActivity;

/**
 * 相机工具类
 */
public class CameraUtils {

    /**
     * These request codes choose the message in both dialogs, and the permission dialog passes the
     * same code on to the system request.
     */
    public final static  int REQUEST_CODE_CAMERA_PERMISSION = 10;//相机权限申请码
    public final static  int REQUEST_CODE_ALBUM_PERMISSION = 11;//相册权限申请码
    public final static  int REQUEST_CODE_CAMERA = 12;
    public final static  int REQUEST_CODE_TAKE_PHOTO_FILE = 13;
    /**
     * Built once when the class loads, from AppUtils.getSdCardPath.
     */
    public static final String AI_PICTURE_PATH = AppUtils.getSdCardPath() + "/sampleapp/ai_picture.jpg";//ai拍照到本地的路径
    public static final String OCR_PICTURE_PATH = AppUtils.getSdCardPath() + "/sampleapp/ocr_picture.jpg";//拍照到本地的路径
    /** Same as AI_PICTURE_PATH. */
    public static final String picturePath = AI_PICTURE_PATH;
    public static final String MOUTH_ANSWER_PATH = AppUtils.getSdCardPath() + "/sampleapp/mouth_answer.jpg";//口算题拍照到本地的路径
    /**
     * Compared with the byte length divided by 1024 using integer division, so data only passes
     * the limit at 2049 KB or more.
     */
    private static final int MAX_FILE_SIZE_KB = 2048; //保存图片时所允许的最大文件，即超过2M需要压缩

    /**
     * 是否有后置相机
     */
    public static boolean hasBackCamera() {
        // With no cameras the loop does not run and the result is false; the loop stops at the
        // first back-facing camera and reuses one CameraInfo for each index.
        boolean hasCamera = false;
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasCamera = true;
                break;
            }
        }
        return hasCamera;
    }


    /**
     * 显示打开权限申请的对话框
     */
    public static void showPermissionDialog(final BaseActivity activity, final int requestCode, final String[] permissions) {
        String message;
        // Any code other than the album code gets the camera message.
        switch (requestCode) {
            case REQUEST_CODE_ALBUM_PERMISSION:
                message = "想要使用读取您的相册，拒绝您将无法使用相册功能";
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
            default:
                message = "想要使用您的相机用于拍照，拒绝您将无法使用拍照功能";
                break;
        }
        final MessageDialog messageDialog = new MessageDialog(activity);
        // The dialog cannot be cancelled, so its only way out is the button that starts the system
        // request.
        messageDialog.setCancelable(false);
        messageDialog.setMessage(activity.getString(R.string.zhl_app_name) + message);
        messageDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The same request code comes back to the activity's permission result callback,
                // where allPermissionsGranted can read it.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                messageDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageDialog.show();
    }

    public static void showSettingsDialog(final Context context, int requestCode) {
        String message = "";
        // A code not listed here leaves the message empty.
        switch (requestCode) {
            case REQUEST_CODE_ALBUM_PERMISSION:
                message = "使用相册需要您在设置中打开文件存取权限";
                break;
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_CAMERA_PERMISSION:
            case REQUEST_CODE_TAKE_PHOTO_FILE:
                message = "使用相机需要您在设置中打开相机权限和文件存取权限";
                break;
        }
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(message);
        messageDialog.setCancelable(true);
        messageDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                messageDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageDialog.setPositiveButton("设置", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                messageDialog.dismiss();
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageDialog.show();
    }

    /**
     * 判断权限集合是否全部通过，只要有1个没有通过即弹出Dialog
     */
    public static boolean allPermissionsGranted(Context context, int requestCode, int[] grantResults) {
        // An empty grantResults array, as from a cancelled request, returns false and shows no dialog.
        if (grantResults.length == 0) {
            return false;
        }
        // The first denied entry shows the settings dialog and returns, so at most one dialog
        // appears and later entries are not checked.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showSettingsDialog(context, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 缩放并保存原图(只要字节数组或者path存在任意一个即可)
     */
    public static void decodeAndSaveBitmap(byte[] buffer, String path, String targetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The byte array wins when both are given; path is read only when buffer is null.
            if (buffer != null) {
                BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            options.inJustDecodeBounds = false;
            int l = options.outWidth;
            int h = options.outHeight;
            //宽图按1080、高图按1920计算采样率
            int normalWidth = 1080;
            int normalHeight = 1920;
            int ratio;
            // A 4000 x 3000 image is wide and over 1080, so ratio = (int)(4000 / 1080) = 3; a 3000
            // x 4000 one gives (int)(4000 / 1920) = 2; square images and small ones keep 1.
            if (l > h && l > 1080f) {
                ratio = (int) (l / (normalWidth * 1f));
            } else if (l < h && h > 1920f) {
                ratio = (int) (h / (normalHeight * 1f));
            } else {
                ratio = 1;
            }
            // The sample size is never below 1.
            options.inSampleSize = ratio > 0 ? ratio : 1;
            Bitmap bitmap;
            if (buffer != null) {
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                //相机数据旋转90度
                Matrix m = new Matrix();
                // Camera bytes are always turned 90 degrees and get no EXIF check; only files read
                // from a path use EXIF.
                m.postRotate(90);
                bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(),
                        tempBitmap.getHeight(), m, true);


            } else {
                // EXIF is read before decoding, and a value of 0 leaves the decoded bitmap as it
                // is.
                int orientation = readExifRotation(path);
                bitmap = BitmapFactory.decodeFile(path, options);
                //根据读取EXIF获得原图旋转的角度旋转图片
                if (orientation > 0) {
                    Matrix m = new Matrix();
                    m.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);
                }
            }
            //压缩并保存
            saveBitmapAsJpeg(bitmap, targetPath);
        } catch (Exception e) {
            // Any failure, including a null bitmap from decoding, is printed and swallowed, so the
            // caller is not told that no file was written.
            e.printStackTrace();
        }
    }

    /**
     * 读取EXIF获得原图旋转的角度
     */
    public static int readExifRotation(String file){
        // Only the three rotate tags map to degrees; a missing tag, a flip value or an IOException
        // gives 0.
        int rotation = 0;
        try {
            ExifInterface ef = new ExifInterface(file);
            int orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * 压缩方式将Bitmap转为Jpeg
     * @param bitmap Bitmap资源
     * @param targetPath 保存图片路径
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String targetPath) {
        // A null bitmap writes nothing and leaves any existing file untouched.
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;
                // 质量压缩方法，这里压缩quality%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                        baos);
                byte[] datas = baos.toByteArray();
                //循环压缩，直到文件内容小于2M, 且质量压缩没有低于70
                while (datas.length / 1024 > MAX_FILE_SIZE_KB) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                    datas = baos.toByteArray();
                    if (quality <= 70) {
                        break;
                    }
                }
                // Replaces any file at targetPath, making its folder on a fresh install.
                new File(targetPath).getParentFile().mkdirs();
                // Opening the stream truncates any existing file, and the finally block closes it
                // even when the write fails.
                FileOutputStream fos = new FileOutputStream(targetPath);
                try {
                    fos.write(datas);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                // Errors from compressing or writing are only printed.
                e.printStackTrace();
            }
        }
    }

    /** Same as showPermissionDialog. */
    public static void requestPermissions(BaseActivity activity, int requestCode, String[] permissions) {
        showPermissionDialog(activity, requestCode, permissions);
    }

    /** Same as allPermissionsGranted. */
    public static boolean checkPermissionResult(Context context, int requestCode, int[] grantResults) {
        return allPermissionsGranted(context, requestCode, grantResults);
    }

    /** Same as saveBitmapAsJpeg. */
    public static void saveBitmap(Bitmap bitmap, String targetPath) {
        saveBitmapAsJpeg(bitmap, targetPath);
    }

    /** Same as decodeAndSaveBitmap. */
    public static void saveImage(byte[] buffer, String path, String targetPath) {
        decodeAndSaveBitmap(buffer, path, targetPath);
    }
}
