/*
 * Stores any object as JSON in rows keyed by a category-and-key string, splitting long JSON over
 * several rows. saveCache deletes the old rows for the key and then writes the chunks. loadCache
 * joins every row for the key and parses the result with the key's type token. Database errors are
 * only logged, and a load then returns null.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.config.TypedKey;
import com.pelbelor.xxxx.aphone.entity.CacheEn;

import java.util.List;

import zhl.common.request.Response;

public class CacheDao extends BaseDao<CacheEn> {

    private static CacheDao instance;

    public CacheDao() {
        super(CacheEn.class);
    }

    public static synchronized CacheDao getInstance() {
        if (instance == null) instance = new CacheDao();
        return instance;
    }

    public Object loadCache(TypedKey key) {
        try {
            // Reads all rows for the key and joins them in the order findAll returns them; no
            // rows, or a DbException, gives null.
            Selector selector = Selector.from(classT).where("cacheKey", "=", buildKey(key));
            List<CacheEn> cacheElist = findAll(selector);
            if (cacheElist == null || cacheElist.size() == 0) return null;

            //拼接数据
            StringBuffer sb = new StringBuffer("");

            for (int i = 0; i < cacheElist.size(); i++) {
                sb.append(cacheElist.get(i).cacheValue);
            }

            String value = sb.toString();
            return Response.getGson().fromJson(value, key.typeToken.getType());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveCache(TypedKey key, Object value) {
        deleteCache(key);
        String cachevalue = new Gson().toJson(value);
        if (cachevalue == null) cachevalue = "";

        //拆分存储数据
        if (cachevalue.length() > 100000) {
            // mod counts the full 100000-character chunks cut off in the loop, and the leftover is
            // saved after it. For 250000 characters that gives two full rows and a third row of
            // 50000. For exactly 200000 the last row is empty, and a string of 100000 or fewer is
            // saved as one row.
            int mod = cachevalue.length() / 100000;
            for (int i = 0; i < mod; i++) {
                String splitvalue = cachevalue.substring(0, 100000);
                cachevalue = cachevalue.substring(100000);
                saveValue(key, splitvalue);
            }
        }
        //存储
        saveValue(key, cachevalue);
    }

    private String buildKey(TypedKey key) {
        // Joins the category enum name and the key with this separator, so the same key in two
        // categories maps to different rows.
        final String s = ";;;_;;;";
        return key.category.name() + s + key.key;
    }

    private void saveValue(TypedKey key, String cachevalue) {
        CacheEn cache = new CacheEn(buildKey(key), cachevalue);
        try {
            save(cache);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteCache(TypedKey key) {
        try {
            delete(WhereBuilder.b("cacheKey", "=", buildKey(key)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
