/*
 * Keeps a set of URL replacement rules, cached in preferences and in the public static urlConfigs
 * list, in step with the server. load reads the cached list and starts a version check, and
 * refreshIfExpired repeats that check when ActionLogger allows it. A check compares the server
 * version with the stored one; when they differ it fetches the rules, saves them and only then
 * stores the new version. findNewUrl reads the list to map an original URL to its replacement.
 */
package com.pelbelor.xxxx.aphone.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.URLConfigEntity;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class UrlConfigManager {

    /**
     * May be null after load or after an empty fetch, so readers must handle both null and empty.
     */
    public static ArrayList<URLConfigEntity> urlConfigs = new ArrayList<URLConfigEntity>();

    /**
     * Holds a server version that has been seen but not yet confirmed by a successful save.
     * Because it is stored only after the rules are saved, a failed fetch leaves the old version
     * stored and the next check fetches again.
     */
    private static String pendingVersion;

    private static void storePendingVersion() {
        // Null means no version is waiting, so nothing is written.
        if (pendingVersion != null) {
            PreferenceKeys.putString(OwnApplicationLike.getOauthApplicationContext(), "KEY_URL_CONFIG_VERISON", pendingVersion);
            pendingVersion = null;
        }
    }

    public static void load(Context context) {
        // The unchecked cast accepts whatever object was stored under this key; the list may be
        // null on the first run.
        urlConfigs = (ArrayList<URLConfigEntity>) PreferenceKeys.getObject(context, "KEY_URL_CONFIG");

        checkVersion();
    }

    // 如果有替换映射，返回替换后的URL；若没有替换，返回null
    public static String findNewUrl(String originalUrl, String opKey) {
        if (urlConfigs == null || urlConfigs.size() == 0)
            return null;

        for (int i = 0; i < urlConfigs.size(); i++) {
            // Returns the first match in list order. Both URLs are trimmed, and op_key only needs
            // to contain opKey, so an entry whose op_key holds "login" matches the opKey "login".
            if (urlConfigs.get(i).original_url.trim().equals(originalUrl.trim()) && urlConfigs.get(i).op_key.contains(opKey)) {
                return urlConfigs.get(i).new_url.trim();
            }
        }

        return null;
    }

    /**
     * Writes to preferences first, then replaces the in-memory list, so both hold the same list;
     * passing null sets the in-memory list to null.
     */
    public static void saveUrlConfigs(ArrayList<URLConfigEntity> urlConfigs) {
        PreferenceKeys.putObject(OwnApplicationLike.getOauthApplicationContext(), "KEY_URL_CONFIG", urlConfigs);
        UrlConfigManager.urlConfigs = urlConfigs;
    }

    public static void refreshIfExpired() {
        // Asks ActionLogger about the same key 144 that checkVersion marks after a successful
        // reply.
        if (ActionLogger.shouldRefresh(144, 0L, 300)) {
            checkVersion();
        }
    }


    /**
     * 检测域名数据在服务器上是否发生了变化
     */
    private static void checkVersion() {
        RequestSender.send(RequestFactory.create(144, "url_config_version"), new RequestCallback() {

            @Override
            public void onSuccess(Request request, Response response) {
                // Marked on any successful reply, even when the entity is null; failures do not
                // mark it.
                ActionLogger.markRefreshed(144, 0L);

                SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
                if (entity != null) {
                    String newVersion = entity.value;
                    // The server value is trimmed before comparing, and the stored value was
                    // trimmed when saved, so whitespace alone does not trigger a fetch.
                    if (!newVersion.trim().equals(PreferenceKeys.getString(OwnApplicationLike.getOauthApplicationContext(), "KEY_URL_CONFIG_VERISON"))) {
                        // Stays pending until fetchUrlConfigs has saved the rules.
                        pendingVersion = newVersion.trim();
                        fetchUrlConfigs();
                    }

                }
            }

            @Override
            public void onFailure(Request request, String s) {
            }
        });
    }

    /**
     * 检查域名信息
     */
    public static void fetchUrlConfigs() {

        RequestSender.send(RequestFactory.create(144, "url_config"), new RequestCallback() {

            @Override
            public void onSuccess(Request request, Response response) {
                SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
                // A missing or empty value means there are no rules: the in-memory list is set to
                // null and the version is still stored, so the same version is not fetched again.
                if (entity == null || CommonUtils.isEmpty((Object) entity.value)) {
                    UrlConfigManager.saveUrlConfigs(null);
                    storePendingVersion();
                    return;
                }

                String value = entity.value;
                TypeToken<ArrayList<URLConfigEntity>> type = new TypeToken<ArrayList<URLConfigEntity>>() {
                };

                try {
                    // Gson parses the JSON text into URLConfigEntity objects; a parse error is
                    // caught and printed, leaving the old rules in place and the pending version
                    // unsaved.
                    ArrayList<URLConfigEntity> data = JsonHp.getGson().fromJson(value, type.getType());
                    // A null result keeps the old rules and leaves the version pending.
                    if (data != null) {
                        UrlConfigManager.saveUrlConfigs(data);
                        storePendingVersion();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            // Failures are ignored; pendingVersion stays as it was and the stored version is
            // unchanged.
            @Override
            public void onFailure(Request request, String s) {
            }
        });

    }

    /** Same as refreshIfExpired. */
    public static void refresh() {
        // Delegates, so callers get the same expiry check.
        refreshIfExpired();
    }
}
