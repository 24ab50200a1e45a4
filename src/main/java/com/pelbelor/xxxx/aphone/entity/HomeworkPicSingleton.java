/*
 * Holds one shared set of homework answer pictures, together with the catalog, item type and
 * homework ids they belong to. getPicPath hands out cache file paths and records them, and
 * removeLastPic drops the newest record. destroySingleton deletes every recorded file and discards
 * the instance, so the next getInstance starts empty.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.util.FileUtil;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片名称统一
 */

public class HomeworkPicSingleton {
    private volatile static HomeworkPicSingleton uniqueInstance;
    public List<String> picPaths = new ArrayList<>();
    public int catalogId;
    public int itemTypeId;
    public int homeworkId;
    public int cost_time;//作答耗时
    public int picWidth;
    public int picHeight;


    private HomeworkPicSingleton() {

    }

    public static void destroySingleton() {
        if (uniqueInstance != null) {
            // 释放资源
            for (String path : uniqueInstance.picPaths) {
                FileUtil.delete(path);
            }
            uniqueInstance.picPaths.clear();
            uniqueInstance.homeworkId = 0;
            uniqueInstance.itemTypeId = 0;
            uniqueInstance.catalogId = 0;
            uniqueInstance = null;
        }
    }


    /**
     * Uses double-checked locking, and the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static HomeworkPicSingleton getInstance() {

        if (uniqueInstance == null) {
            synchronized (HomeworkPicSingleton.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new HomeworkPicSingleton();
                }
            }
        }
        return uniqueInstance;
    }

    public void cleanPicPaths() {
        picPaths.clear();
    }

    public String getPicPath(int length) {
        StringBuilder res = new StringBuilder();
        // The given number goes into the file name, so equal numbers give the same path. For
        // example, 3 gives ".../zhljjyy/hw_pic_3.jpg" under the cache path.
        String picPath = res.append(ScreenUtil.getCachePath()).append("/zhljjyy/hw_pic_").append(length).append(".jpg").toString();
        picPaths.add(picPath);
        return picPath;
    }

    /**
     * Only the list entry is removed; the file on disk stays.
     */
    public void removeLastPic() {
        if (!picPaths.isEmpty()) {
            picPaths.remove(picPaths.size() - 1);
        }
    }
}
