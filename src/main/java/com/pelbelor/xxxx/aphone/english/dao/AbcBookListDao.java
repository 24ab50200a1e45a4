/*
 * Caches ABCTime book-list entities in the local database and stores their page list as a JSON
 * string column. save serializes `book` into `book_json_string` and then calls the base
 * saveOrUpdate. Every read path (loadById and both findAll variants) runs decodeBookJson on the
 * rows it returns, so callers get `book` filled in. Database errors are printed and come back as
 * false or a null result; they are not thrown.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcBookListEntity;

import java.util.List;

import zhl.common.utils.JsonHp;

/** 缓存ABCTime教材列表 */
public class AbcBookListDao extends BaseDao<AbcBookListEntity> {

    /**
     * Log tag used when save rejects a null entity.
     */
    private static final String TAG = "ABCTimeBookListDao";

    private AbcBookListDao() {
        super(AbcBookListEntity.class);
    }

    /**
     * Each call builds a new DAO, so no instance or state is shared between callers.
     */
    public static AbcBookListDao getInstance() {
        return new AbcBookListDao();
    }

    public boolean save(AbcBookListEntity entity) {
        if (entity == null) {
            Log.e(TAG, "saveOrUpdate: the object should not be null!");
            return false;
        }

        // When book is null, book_json_string is not touched, so whatever value the entity already
        // holds is written as it is.
        if (entity.book != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson writes each
            // element as ABCTimeBookPageEntity.
            TypeToken<List<ABCTimeBookPageEntity>> typeToken = new TypeToken<List<ABCTimeBookPageEntity>>() {};
            entity.book_json_string = JsonHp.getGson().toJson(entity.book, typeToken.getType());
        }

        try {
            super.saveOrUpdate(entity);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends each element through save so every row gets its JSON column filled. A null list is
     * ignored and each save result is dropped, so one failed row does not stop the rest.
     */
    @Override
    public void saveOrUpdateAll(List<AbcBookListEntity> list) {
        if (list == null)
            return;
        for (AbcBookListEntity entity : list) {
            save(entity);
        }
    }

    /**
     * Rebuilds book from the stored JSON. A null or empty string leaves book as the database
     * returned it. Gson parse errors are not caught here or in the callers.
     */
    private void decodeBookJson(AbcBookListEntity entity) {
        if (!TextUtils.isEmpty(entity.book_json_string)) {
            TypeToken<List<ABCTimeBookPageEntity>> typeToken = new TypeToken<List<ABCTimeBookPageEntity>>() {};
            entity.book = JsonHp.getGson().fromJson(entity.book_json_string, typeToken.getType());
        }
    }

    /**
     * Returns null when no row has this id or when the lookup throws DbException.
     */
    public AbcBookListEntity loadById(int book_id) {
        AbcBookListEntity entity = null;
        try {
            entity = super.findById(book_id);
            if (entity != null)
                decodeBookJson(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Null entries in the result are skipped before decoding. On DbException the method returns
     * null instead of an empty list.
     */
    @Override
    public List<AbcBookListEntity> findAll() {
        List<AbcBookListEntity> list = null;
        try {
            list = super.findAll();
            if (list != null) {
                for (AbcBookListEntity entity : list) {
                    if (entity != null)
                        decodeBookJson(entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same decoding as findAll(), applied to the rows chosen by the caller's Selector; returns
     * null on DbException.
     */
    @Override
    public List<AbcBookListEntity> findAll(Selector selector) {
        List<AbcBookListEntity> list = null;
        try {
            list = super.findAll(selector);
            if (list != null) {
                for (AbcBookListEntity entity : list) {
                    decodeBookJson(entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

}
