/*
 * A subclass chooses the folder in initParams and decides what happens to each file in
 * sendCrashLogToServer. init installs the handler for every thread of the process, and it must run
 * once, early, before any crash it should catch. Writing and sending happen on the crashing
 * thread, just before the earlier handler gets the same thread and throwable.
 */
package com.pelbelor.xxxx.aphone;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches the crashes of the program: writes each one (time, device, stack trace) into a file in
 * logDirectory, hands the file to sendCrashLogToServer, then lets the system's handler end the
 * program as before.
 */
public abstract class CrashHandlerBase implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /** Where the crash files go; set by initParams. */
    protected String logDirectory;
    protected Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Context context) {
        // The handler lives as long as the process, so it keeps the application context and never
        // an activity.
        this.context = context.getApplicationContext();
        // initParams runs before the handler is installed, so logDirectory is already set when the
        // first crash can arrive.
        initParams();
        // The earlier handler is read before this one replaces it; reading it afterwards would
        // return this object and recurse forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public abstract void initParams();

    public abstract void sendCrashLogToServer(File crashLogFile);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing or sending is logged and swallowed, so the earlier handler
        // below still runs.
        try {
            File file = writeCrashLog(thread, ex);
            if (file != null) {
                sendCrashLogToServer(file);
            }
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
        }
        // With no earlier handler, this class only records the crash and does not end the program
        // itself.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private File writeCrashLog(Thread thread, Throwable ex) throws Exception {
        // Without a folder, no file is written and sendCrashLogToServer is not called.
        if (logDirectory == null) {
            return null;
        }
        File dir = new File(logDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name has one-second resolution, so a second crash in the same second writes to the
        // same file and replaces it; Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        FileWriter writer = new FileWriter(file);
        try {
            writer.write("time: " + time + "\n");
            writer.write("thread: " + thread.getName() + "\n");
            writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n");
            writer.write(stack.toString());
        } finally {
            writer.close();
        }
        return file;
    }
}
