/*
 * Keeps the skin list in memory and in shared preferences as JSON, and resolves a skin by id.
 * saveSkins writes the JSON, replaces the memory copy and queues downloads for image skins.
 * getSkins loads the stored JSON only while the memory copy is null. getSkinById reads only the
 * memory copy, so until saveSkins or getSkins has filled it, every id resolves to the default
 * white colour skin.
 */
package com.pelbelor.xxxx.aphone.util;

import com.android.volley.toolbox.DownloadRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.io.File;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;

/**
 * 换肤
 */
public class SkinCache
{
    private static List<RspSkin> cachedSkins;

    public static void saveSkins(List<RspSkin> skins)
    {
        String s = new Gson().toJson(skins);
        PreferenceKeys.saveString(OauthApplicationLike.getOauthApplicationContext(), "cache_skin", s);
        cachedSkins = skins;

        // 下载图片
        downloadSkinImages(skins);
    }

    public static List<RspSkin> getSkins()
    {
        if (cachedSkins == null)
        {
            Gson gson = new Gson();
            String json = PreferenceKeys.getString(OauthApplicationLike.getOauthApplicationContext(), "cache_skin");
            if (json != null)
                cachedSkins = gson.fromJson(json, new TypeToken<List<RspSkin>>()
                {
                }.getType());
        }
        return cachedSkins;
    }

    public static RspSkin getSkinById(int id)
    {
        // An id of 0 picks the first skin, while an unknown id falls back to the default skin with
        // id -1 rather than to the first skin.
        if (cachedSkins == null || cachedSkins.size() == 0)
        {
            // 默认换肤
            return createDefaultSkin();
        }
        else if (id == 0)
        {
            // 使用第一个皮肤
            return cachedSkins.get(0);
        }
        else
        {
            for (RspSkin cachedSkin : cachedSkins)
            {
                if (cachedSkin.id == id)
                {
                    return cachedSkin;
                }
            }

            return createDefaultSkin();
        }
    }

    public static RspSkin createDefaultSkin()
    {
        RspSkin skin = new RspSkin();
        skin.type = RspSkin.SKIN_TYPE_COLOR;
        skin.back_img_color = "#ffffff";
        skin.id=-1;
        return skin;
    }

    private static void downloadSkinImages(List<RspSkin> skins)
    {
        for (RspSkin skin : skins)
        {
            if (skin.type == RspSkin.SKIN_TYPE_IMAGE)
            {
                // Images are stored in one fixed folder and named by the URL's last path segment,
                // so two URLs ending in the same file name share one file.
                File f = new File(getSkinImagePath(skin.back_img_url));
                if (!f.getParentFile().exists())
                {
                    f.getParentFile().mkdirs();
                }
                // An existing file is not queued again, so repeated saveSkins calls do not refetch
                // images already on disk.
                if (!f.exists())
                {
                    VolleyQueueManager.getInstance().addToQueue(new DownloadRequest(skin.back_img_url, f.getPath(), null, null));
                }
            }
        }
    }

    private static String getFileName(String path)
    {
        int start = path.lastIndexOf("/");
        // lastIndexOf gives -1 when there is no slash, so start + 1 is 0 and the whole string is
        // kept.
        return path.substring(start + 1);
    }

    public static String getSkinImagePath(String imgUrl)
    {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/skin/" + getFileName(imgUrl);
    }

}
