/*
 * Lazily created single crash handler built on CrashHandlerBase; initParams points crash logs at a
 * zhl_crash_log folder on external storage, and sending a log to a server only writes a log line.
 */
package com.pelbelor.xxxx.aphone;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CrashHandler extends CrashHandlerBase {

	// 单实例
	private static CrashHandler instance = null;

	private CrashHandler() {
		
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void sendCrashLogToServer(File crashLogFile) {
		Log.e("************","sendCrashLogToServer");
	}

	@Override
	public void initParams() {
		
		Log.e("************","initParams");
		// logDirectory is not declared here and comes from CrashHandlerBase; the path is the
		// external storage root plus the folder name.
		logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zhl_crash_log";
	}
	
}
