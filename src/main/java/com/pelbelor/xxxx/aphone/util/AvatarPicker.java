/*
 * Drives photo and video capture through other apps and the server uploads that follow, keeping
 * each flow's state in fields between the launching call and the result that arrives later. Every
 * launch goes through withPermissions, which either runs it at once or parks it in pendingAction
 * until onRequestPermissionsResult; startForResult then opens the camera, gallery or crop screen,
 * and onActivityResult routes the returned code to onPhoto, uploadAvatar or giveVideo. Files that
 * other apps write are made in a cache folder and shared through uriFor, and their File objects
 * stay in fields because capture results carry no path. setCallback should come before a flow
 * starts, since every outcome, cancel included, is dropped while no callback is set.
 */
package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;
import com.pelbelor.xxxx.aphone.entity.SendUploadAvatarEntity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Takes a photo or picks one from the gallery, records or picks a video, and uploads them.
 * <p>
 * {@link #show()} lets the user take or pick a photo and hands it back through
 * {@link AvatarCallback#getPhoto(Bitmap, Uri)}. {@link #showPicker()} does the same, crops the
 * photo to a square and uploads it as the user's avatar (request 23), ending in
 * {@link AvatarCallback#uploadSuccess(Bitmap, UploadAvatarEntity)}. {@link #startRecorder()} and
 * {@link #chooseSource(int)} with {@link #SOURCE_VIDEO} give a video path through
 * {@link AvatarCallback#getVideo(String)}; {@link #checkAndUploadVideo(String)} uploads it
 * (request 488) and reports 0 and 100 through {@link AvatarCallback#uploadVideoProgress(int)}
 * and the server's answer as JSON through {@link AvatarCallback#uploadVideoSuccess(String)}.
 * <p>
 * The owning activity forwards onActivityResult and onRequestPermissionsResult. The request
 * codes used are {@code requestBase} (permissions) to {@code requestBase + 5}.
 */
public class AvatarPicker {

    /**
     * Values for chooseSource; any value other than SOURCE_VIDEO opens the photo gallery.
     */
    public static final int SOURCE_PHOTO = 0;
    public static final int SOURCE_VIDEO = 1;

    /**
     * Appended to the package name to form the FileProvider authority used in uriFor.
     */
    private static final String AUTHORITY_SUFFIX = ".fileprovider";
    /**
     * Width and height in pixels asked of the crop screen; with aspect 1:1 the avatar comes out
     * 300 by 300 when the crop app honours these extras.
     */
    private static final int CROP_SIZE = 300;

    /**
     * Upload failures are not reported through this interface: they only show a toast, so after
     * getPhoto in the avatar flow no further call may come.
     */
    public interface AvatarCallback {
        /** The user closed the chooser or a camera/gallery/crop screen without a result. */
        void cancel();

        /**
         * Called with the plain photo in the show flow and with the cropped bitmap just before the
         * avatar upload; the bitmap is null when the plain photo cannot be decoded.
         */
        void getPhoto(Bitmap bitmap, Uri uri);

        void uploadSuccess(Bitmap bitmap, UploadAvatarEntity entity);

        void getVideo(String filePath);

        void uploadVideoProgress(int progress);

        void uploadVideoSuccess(String result);
    }

    private final Activity activity;
    private final int permissionCode;
    private final int cameraCode;
    private final int galleryCode;
    private final int cropCode;
    private final int recordCode;
    private final int videoPickCode;

    private AvatarCallback callback;
    private int maxDuration;
    /** True while the running photo flow ends in crop and avatar upload ({@link #showPicker()}). */
    private boolean uploadAvatar;
    /** What to do once the permissions asked for are granted. */
    private Runnable pendingAction;
    /**
     * Where the camera writes the photo, read back when cameraCode returns.
     */
    private File photoFile;
    /**
     * Output file of the crop screen, read back when cropCode returns.
     */
    private File cropFile;
    /**
     * Where the recorder writes the video, passed on when recordCode returns.
     */
    private File videoFile;

    public AvatarPicker(Activity activity, int requestBase) {
        this.activity = activity;
        // Six consecutive request codes from requestBase: with requestBase 100 they are permission
        // 100, camera 101, gallery 102, crop 103, record 104 and video pick 105, so the owner must
        // keep its other request codes outside that range.
        this.permissionCode = requestBase;
        this.cameraCode = requestBase + 1;
        this.galleryCode = requestBase + 2;
        this.cropCode = requestBase + 3;
        this.recordCode = requestBase + 4;
        this.videoPickCode = requestBase + 5;
    }

    public void setCallback(AvatarCallback callback) {
        this.callback = callback;
    }

    /** Longest video to record, in seconds; 0 or less leaves the camera's own limit. */
    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    /** Photo for the caller, no crop, no upload. */
    public void show() {
        uploadAvatar = false;
        showChooser();
    }

    /** Photo cropped and uploaded as the user's avatar. */
    public void showPicker() {
        uploadAvatar = true;
        showChooser();
    }

    private void showChooser() {
        // Item 0 takes a photo and item 1 opens the gallery; choosing an item dismisses the dialog
        // without firing the cancel listener, which fires on back or an outside touch.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            chooseSource(SOURCE_PHOTO);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyCancel();
                    }
                })
                .show();
    }

    /** Opens the gallery for a photo ({@link #SOURCE_PHOTO}) or a video ({@link #SOURCE_VIDEO}). */
    public void chooseSource(final int source) {
        // Reading the gallery needs only storage read access; the action runs now or after the
        // user grants it.
        withPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                if (source == SOURCE_VIDEO) {
                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startForResult(intent, videoPickCode);
                } else {
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startForResult(intent, galleryCode);
                }
            }
        });
    }

    private void takePhoto() {
        withPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new Runnable() {
                    @Override
                    public void run() {
                        // The timestamp gives successive shots separate files.
                        photoFile = newFile("photo_" + System.currentTimeMillis() + ".jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera saves the full image to this uri instead of returning it in
                        // the result intent, which is why onActivityResult reads photoFile.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(photoFile));
                        // Lets the camera app write to the FileProvider uri used from API 24 on.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startForResult(intent, cameraCode);
                    }
                });
    }

    /** Records a video with the camera, limited to {@link #setMaxDuration(int)} seconds. */
    public void startRecorder() {
        withPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
            @Override
            public void run() {
                videoFile = newFile("video_" + System.currentTimeMillis() + ".mp4");
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(videoFile));
                if (maxDuration > 0) {
                    // The limit is in seconds: setMaxDuration(15) caps the recording at 15
                    // seconds, while 0 leaves the extra out.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
                }
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startForResult(intent, recordCode);
            }
        });
    }

    /** Uploads the video at {@code path} when the file is there; otherwise says so. */
    public void checkAndUploadVideo(String path) {
        // Checked before sending, so an empty or stale path gives a toast instead of a request.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Toast.makeText(activity, "视频文件不存在，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            // Only 0 here and 100 on success are reported; a failed upload leaves the owner at 0
            // with just a toast.
            callback.uploadVideoProgress(0);
        }
        RequestSender.send(RequestFactory.create(488, new File(path)), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (!response.isSuccess() || !(response.getData() instanceof UploadRespEntity)) {
                    Toast.makeText(activity, "视频上传失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null) {
                    callback.uploadVideoProgress(100);
                    // The UploadRespEntity is turned back into JSON, so the owner parses the
                    // fields it needs.
                    callback.uploadVideoSuccess(JsonHp.getGson().toJson(response.getData()));
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                Toast.makeText(activity, "视频上传失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes outside this picker's range are left to the owner, which can therefore forward
        // every result here.
        if (requestCode != cameraCode && requestCode != galleryCode && requestCode != cropCode
                && requestCode != recordCode && requestCode != videoPickCode) {
            return;
        }
        // Any result other than OK, such as the user backing out of the camera, counts as a
        // cancel.
        if (resultCode != Activity.RESULT_OK) {
            notifyCancel();
            return;
        }
        if (requestCode == cameraCode) {
            // The camera wrote to photoFile; a missing file means nothing was saved.
            if (photoFile == null || !photoFile.isFile()) {
                notifyCancel();
            } else {
                onPhoto(uriFor(photoFile));
            }
        } else if (requestCode == galleryCode) {
            // The gallery returns the picked image's uri in the result intent.
            if (data == null || data.getData() == null) {
                notifyCancel();
            } else {
                onPhoto(data.getData());
            }
        } else if (requestCode == cropCode) {
            // Reads the file the crop screen wrote; a null bitmap, for an empty or unreadable
            // file, ends the flow as a cancel.
            Bitmap bitmap = decode(uriFor(cropFile));
            if (bitmap == null) {
                notifyCancel();
            } else {
                uploadAvatar(bitmap, uriFor(cropFile));
            }
        } else if (requestCode == recordCode) {
            // The recorder wrote to videoFile, so the path comes from the field rather than the
            // intent.
            giveVideo(videoFile == null ? null : videoFile.getAbsolutePath());
        } else {
            // A picked video arrives as a uri; FileUtils.getPath gives the path, and giveVideo
            // cancels when it is empty or names no file.
            giveVideo(data == null ? null : FileUtils.getPath(activity, data.getData()));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionCode) {
            return;
        }
        // pendingAction is cleared before the check, so a denied request is not run later after
        // some other grant.
        Runnable action = pendingAction;
        pendingAction = null;
        // Every asked permission must be granted; a single denial cancels the whole flow.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "请在设置中打开相机和存储权限", Toast.LENGTH_SHORT).show();
                notifyCancel();
                return;
            }
        }
        // An empty grantResults array runs nothing and reports nothing, so the flow ends without a
        // callback.
        if (action != null && grantResults.length > 0) {
            action.run();
        }
    }

    private void onPhoto(Uri uri) {
        // In the avatar flow the photo goes to the crop screen first; the callback hears of it
        // only once the crop is read back.
        if (uploadAvatar) {
            crop(uri);
            return;
        }
        Bitmap bitmap = decode(uri);
        if (callback != null) {
            callback.getPhoto(bitmap, uri);
        }
    }

    /**
     * Asks the system crop action for a square JPEG written to cropFile rather than a bitmap
     * returned inside the result intent.
     */
    private void crop(Uri source) {
        cropFile = newFile("crop_" + System.currentTimeMillis() + ".jpg");
        Uri output = uriFor(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // No crop screen on this device: the whole photo is used.
            Bitmap bitmap = decode(source);
            if (bitmap == null) {
                notifyCancel();
            } else {
                uploadAvatar(bitmap, source);
            }
            return;
        }
        // The intent flags cover only the source uri in its data, so each app that can handle the
        // crop is granted read and write on the output uri separately.
        for (android.content.pm.ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            activity.grantUriPermission(info.activityInfo.packageName, output,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startForResult(intent, cropCode);
    }

    private void uploadAvatar(final Bitmap bitmap, Uri uri) {
        // The caller gets the cropped bitmap first, so it can show it while the upload runs.
        if (callback != null) {
            callback.getPhoto(bitmap, uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, then Base64 with NO_WRAP so the string in the request carries no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        SendUploadAvatarEntity vo = new SendUploadAvatarEntity();
        vo.user_id = OwnApplicationLike.getUserId();
        vo.module_name = "avatar";
        vo.suffix_name = "jpg";
        vo.base64_str = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        RequestSender.send(RequestFactory.create(23, vo), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess() && response.getData() instanceof UploadAvatarEntity) {
                    if (callback != null) {
                        callback.uploadSuccess(bitmap, (UploadAvatarEntity) response.getData());
                    }
                } else {
                    // A failed upload shows only a toast; the callback gets no further call after
                    // getPhoto.
                    Toast.makeText(activity, "头像上传失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                Toast.makeText(activity, "头像上传失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void giveVideo(String path) {
        // An empty path or a missing file, for instance when the recorder saved nothing, is
        // reported as a cancel.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            notifyCancel();
            return;
        }
        if (callback != null) {
            callback.getVideo(path);
        }
    }

    private void withPermissions(String[] permissions, Runnable action) {
        // Below API 23 permissions are granted at install, so the action runs at once.
        if (Build.VERSION.SDK_INT < 23) {
            action.run();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet held are asked for; when all are held the action runs
            // without a dialog.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.run();
        } else {
            // Only one action is parked; a second flow started before the answer replaces the
            // first.
            pendingAction = action;
            activity.requestPermissions(missing.toArray(new String[0]), permissionCode);
        }
    }

    private void startForResult(Intent intent, int code) {
        try {
            // Launching fails when no app on the device handles the intent; that becomes a toast
            // and a cancel.
            activity.startActivityForResult(intent, code);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
            notifyCancel();
        }
    }

    private File newFile(String name) {
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // the fallback; files go into a picker subfolder.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File folder = new File(dir, "picker");
        folder.mkdirs();
        return new File(folder, name);
    }

    private Uri uriFor(File file) {
        if (file == null) {
            return null;
        }
        // From API 24 a file uri handed to another app throws, so a FileProvider content uri is
        // used instead; it needs a provider declared with the package name plus .fileprovider as
        // its authority.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // The content resolver opens both content and file uris; the stream is closed in
            // finally even when decoding fails.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every cancel is reported from here; nothing happens while no callback is set.
     */
    private void notifyCancel() {
        if (callback != null) {
            callback.cancel();
        }
    }
}
