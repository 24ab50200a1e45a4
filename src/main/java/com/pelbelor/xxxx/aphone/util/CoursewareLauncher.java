package com.pelbelor.xxxx.aphone.util;

import android.content.Intent;
import android.text.TextUtils;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;

import java.io.File;
import java.io.IOException;

import zhl.common.base.BaseActivity;

/**
 * Opens a courseware in {@link CoursewareActivity}. Its data file (courseware_data_url) is fetched
 * first into the download folder (see {@link DownloadPathResolver}, type {@link #TYPE_DATA});
 * when the fetch fails an earlier copy is used, and without one the user is told. The screen gets
 * the data file's path and its folder (for relative paths in it); the pages, templates and media
 * are fetched by the screen itself.
 */
public class CoursewareLauncher {

    /** Download type of courseware data files. */
    public static final int TYPE_DATA = 12;


    public static void open(final BaseActivity activity, final CourseWareTemp temp) {
        if (activity == null || temp == null || TextUtils.isEmpty(temp.courseware_data_url)) {
            return;
        }
        final String dataPath = DownloadPathResolver.getLocalPath(TYPE_DATA, 0, temp.courseware_data_url);
        activity.showLoadingDialog("正在加载课件...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    FileOps.download(temp.courseware_data_url, new File(dataPath));
                    ok = true;
                } catch (IOException e) {
                    ok = new File(dataPath).isFile();
                }
                final boolean ready = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoadingDialog();
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (!ready) {
                            activity.toast("课件加载失败，请检查网络后重试");
                            return;
                        }
                        Intent intent = new Intent(activity, CoursewareActivity.class);
                        intent.putExtra(CoursewareActivity.PPT_DATA_PATH_KEY, dataPath);
                        intent.putExtra(CoursewareActivity.PPT_SOURCE_PATH_KEY, new File(dataPath).getParent());
                        intent.putExtra(CoursewareActivity.PPT_EXTRA_INFO_KEY, extraInfo(temp));
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    private static CourseExtraInfoEntity extraInfo(CourseWareTemp temp) {
        CourseExtraInfoEntity info = new CourseExtraInfoEntity();
        info.courseware_id = temp.courseware_id;
        info.guid = temp.guid;
        info.module_id = temp.module_id;
        info.module_name = temp.function_name;
        info.subject_id = temp.from_subject_id;
        info.book_id = temp.book_id;
        return info;
    }
}
