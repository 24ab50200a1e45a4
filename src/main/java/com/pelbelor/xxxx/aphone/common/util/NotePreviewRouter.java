package com.pelbelor.xxxx.aphone.common.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import zhl.common.utils.AppConfig;

/**
 * Opens the note pages, which are web pages on the web server that the server setting names.
 */
public class NotePreviewRouter {

    static final String NOTE_PREVIEW_URL = "/app/views/note/preview.html";

    /** The note's preview; edit opens it ready for changes. */
    public static void open(Context context, long noteId, boolean edit) {
        CommonWebViewActivity.start(context, AppConfig.getWebBaseUrl() + NOTE_PREVIEW_URL
                + "?note_id=" + noteId + "&edit=" + (edit ? 1 : 0), false);
    }
}
