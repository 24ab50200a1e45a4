package com.pelbelor.xxxx.aphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.pelbelor.xxxx.aphone.common.entity.PrintInfo;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import zhl.common.utils.AppConfig;

/**
 * Opens the note pages, which are web pages on the web server that the server setting names.
 */
public class NotePreviewRouter {

    static final String NOTE_PREVIEW_URL = "/app/views/note/preview.html";
    static final String NOTE_ENTRY_URL = "/app/views/note/entry.html";
    static final String NOTE_PRINT_URL = "/app/views/note/print.html";

    /** The note's preview; edit opens it ready for changes. */
    public static void open(Context context, long noteId, boolean edit) {
        CommonWebViewActivity.start(context, AppConfig.getWebBaseUrl() + NOTE_PREVIEW_URL
                + "?note_id=" + noteId + "&edit=" + (edit ? 1 : 0), false);
    }

    /** The preview of an uploaded picture: its address, the text read from it and the skip type (2: save straight). */
    public static void startNotePreview(Activity activity, UploadRespEntity entity) {
        CommonWebViewActivity.start(activity, AppConfig.getWebBaseUrl() + NOTE_PREVIEW_URL
                + "?file_id=" + entity.id + "&url=" + Uri.encode(entity.url)
                + "&ocr_text=" + Uri.encode(entity.ocrText) + "&skip_type=" + entity.skipType, false);
    }

    /** The note entry; type 1 goes on into the word book, 2 saves straight. */
    public static void startNoteEntry(Activity activity, int type) {
        CommonWebViewActivity.start(activity, AppConfig.getWebBaseUrl() + NOTE_ENTRY_URL + "?type=" + type, false);
    }

    /** The print page of a picture. */
    public static void startPrint(Context context, PrintInfo printInfo) {
        CommonWebViewActivity.start(context, AppConfig.getWebBaseUrl() + NOTE_PRINT_URL
                + "?pic_path=" + Uri.encode(printInfo.picPath) + "&source_type=" + printInfo.sourceType, false);
    }
}
