/*
 * Turns lists of word entries from three sources into audio download batches for the resource
 * downloader. Each public method follows the same path: it stops unless the device is on Wi-Fi
 * (only the recite variant can skip this check), stops on empty input, wraps each non-empty audio
 * URL in a ResourceFileEn, builds a download id from the sorted entry ids, and hands the batch to
 * ResourceDownloader. Because the id comes from a sorted list, the same set of words in any order
 * maps to the same download id.
 */
package com.pelbelor.xxxx.aphone.util.helper;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordInfo;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SearchWordEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.pelbelor.xxxx.aphone.util.Logger;
import zhl.common.utils.NetworkUtils;

/**
 * 描述 ：提供下载词汇音频接口
 */

public class AudioDownloadHelper {
    /**
     * 用于背单词相关的下载
     */
    public static void downloadReciteAudio(List<ReciteWordEntity> reciteWordEntities) {
        // Delegates with isWifi false, so the download runs only when the device reports a Wi-Fi
        // connection.
        downloadReciteAudio(reciteWordEntities, false);
    }

    /**
     * 用于背单词相关的下载
     * isWifi 为 true 时跳过网络检查
     */
    public static void downloadReciteAudio(List<ReciteWordEntity> reciteWordEntities, boolean isWifi) {
        // Both the network gate and the empty-input check return silently, so callers get no
        // signal that nothing was queued.
        if (isWifi == false && !NetworkUtils.isWifi(OwnApplicationLike
                .getOauthApplicationContext())) {
            return;
        }
        if (reciteWordEntities == null || reciteWordEntities.size() == 0) {
            return;
        }
        // wordsIdList only feeds the download id, while resourceFileEns is the actual batch; one
        // entry can add several files, its word audio plus each sentence audio.
        List<Integer> wordsIdList = new ArrayList<>();
        List<ResourceFileEn> resourceFileEns = new ArrayList<>();
        for (ReciteWordEntity reciteWordEntity : reciteWordEntities) {
            if (!TextUtils.isEmpty(reciteWordEntity.audio_url)) {
                ResourceFileEn resourceFileEn = new ResourceFileEn();
                resourceFileEn.type = 2;
                resourceFileEn.id = 0;
                resourceFileEn.url = reciteWordEntity.audio_url;
                resourceFileEns.add(resourceFileEn);
            }
            if (reciteWordEntity.sentence_audio_url != null && reciteWordEntity.sentence_audio_url.size() != 0) {
                for (int i = 0; i < reciteWordEntity.sentence_audio_url.size(); i++) {
                    if (!TextUtils.isEmpty(reciteWordEntity.sentence_audio_url.get(i))) {
                        ResourceFileEn resourceFileEn = new ResourceFileEn();
                        resourceFileEn.type = 2;
                        resourceFileEn.id = 0;
                        resourceFileEn.url = reciteWordEntity.sentence_audio_url.get(i);
                        resourceFileEns.add(resourceFileEn);
                    }
                }
            }
            // The id is added for every entry, even one with no audio at all, so entries without
            // audio still change the download id; the search and dictionary variants add an id
            // only together with a URL.
            wordsIdList.add(reciteWordEntity.id);
        }
        // If no URL passed the filters, nothing is queued and no download id is computed.
        if (resourceFileEns.size() == 0) {
            return;
        }
        // Sorting makes the id independent of input order: ids [5, 2, 9] become the string "[2, 5,
        // 9]", which hashes the same as input [9, 5, 2].
        Collections.sort(wordsIdList);
        int downloadId = Arrays.toString(wordsIdList.toArray()).hashCode();
        Logger.log("下载", "单词列表生成的下载id = " + downloadId);
        ResourceDownloader.with(downloadId).getTask().download
                (resourceFileEns, null);
    }

    /**
     * 用于搜索相关的下载
     */
    public static void downloadSearchAudio(List<SearchWordEntity> searchWordEntities) {
        // This variant has no Wi-Fi override; off Wi-Fi nothing is downloaded.
        if (!NetworkUtils.isWifi(OwnApplicationLike
                .getOauthApplicationContext())) {
            return;
        }
        if (searchWordEntities == null || searchWordEntities.size() == 0) {
            return;
        }
        List<ResourceFileEn> resourceFileEns = new ArrayList<>();
        List<Integer> wordsIdList = new ArrayList<>();
        for (SearchWordEntity searchWordEntity : searchWordEntities) {
            if (!TextUtils.isEmpty(searchWordEntity.audio_url)) {
                ResourceFileEn resourceFileEn = new ResourceFileEn();
                resourceFileEn.type = 2;
                resourceFileEn.id = 0;
                resourceFileEn.url = searchWordEntity.audio_url;
                resourceFileEns.add(resourceFileEn);
                // Here material_id is the id, and it is recorded only for entries that have audio,
                // so entries without audio do not affect the download id.
                wordsIdList.add(searchWordEntity.material_id);
            }
        }
        if (resourceFileEns.size() == 0) {
            return;
        }
        Collections.sort(wordsIdList);
        int downloadId = Arrays.toString(wordsIdList.toArray()).hashCode();
        Logger.log("下载", "单词列表生成的下载id = " + downloadId);
        ResourceDownloader.with(downloadId).getTask().download
                (resourceFileEns, null);
    }

    /**
     * 用于字辞典查询
     */
    public static void downloadChineseAudio(List<ChineseWordInfo> chineseWordInfos) {
        if (!NetworkUtils.isWifi(OwnApplicationLike
                .getOauthApplicationContext())) {
            return;
        }
        if (chineseWordInfos == null || chineseWordInfos.size() == 0) {
            return;
        }

        List<ResourceFileEn> resourceFileEns = new ArrayList<>();
        List<Integer> wordsIdList = new ArrayList<>();
        for (ChineseWordInfo chineseWordInfo : chineseWordInfos) {
            // Only the getExvoice URL is downloaded, and getId is recorded beside it, so the
            // download id reflects only entries that have that audio.
            if (!TextUtils.isEmpty(chineseWordInfo.getExvoice())) {
                ResourceFileEn resourceFileEn = new ResourceFileEn();
                resourceFileEn.type = 2;
                resourceFileEn.id = 0;
                resourceFileEn.url = chineseWordInfo.getExvoice();
                resourceFileEns.add(resourceFileEn);
                wordsIdList.add(chineseWordInfo.getId());
            }
        }
        if (resourceFileEns.size() == 0) {
            return;
        }
        Collections.sort(wordsIdList);
        // Example: ids [30, 4] give the string "[4, 30]", and its String hash becomes the
        // downloader key.
        int downloadId = Arrays.toString(wordsIdList.toArray()).hashCode();
        Logger.log("下载", "单词列表生成的下载id = " + downloadId);
        ResourceDownloader.with(downloadId).getTask().download
                (resourceFileEns, null);
    }

}
