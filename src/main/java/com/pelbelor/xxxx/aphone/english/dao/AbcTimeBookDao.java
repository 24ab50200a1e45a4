/*
 * Caches full ABCTime book content in the local database. Three list fields (pages, quiz and topic
 * quiz) are kept as JSON string columns. save serializes each non-null list into its matching
 * *_json column before the base saveOrUpdate. loadById and both findAll variants pass every loaded
 * row through decodeJsonFields, which turns those columns back into lists. DbException is printed
 * and reported as false or null, never thrown.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.util.List;

import zhl.common.utils.JsonHp;

/** 缓存ABCTime教材内容 */
public class AbcTimeBookDao extends BaseDao<ABCTimeBookEntity> {

    /**
     * Log tag used when save rejects a null entity.
     */
    private static final String TAG = "ABCTimeBookDao";

    private AbcTimeBookDao() {
        super(ABCTimeBookEntity.class);
    }

    /**
     * Returns a fresh DAO on every call; nothing is cached between calls.
     */
    public static AbcTimeBookDao getInstance() {
        return new AbcTimeBookDao();
    }

    public boolean save(ABCTimeBookEntity entity) {
        if (entity == null) {
            Log.e(TAG, "saveOrUpdate: the object should not be null!");
            return false;
        }

        // Each list is serialized only when it is present. A null list leaves its JSON column
        // holding whatever value the entity already had.
        if (entity.book_pages != null) {
            // The TypeToken carries the element type so Gson serializes the list as
            // ABCTimeBookPageEntity items.
            TypeToken<List<ABCTimeBookPageEntity>> typeToken = new TypeToken<List<ABCTimeBookPageEntity>>() {};
            entity.book_pages_json = JsonHp.getGson().toJson(entity.book_pages, typeToken.getType());
        }
        // quiz and topic_quiz use the same element type, ABCTimeQuizEntity, but are stored in
        // separate columns.
        if (entity.quiz != null) {
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>() {};
            entity.quiz_json = JsonHp.getGson().toJson(entity.quiz, typeToken.getType());
        }
        if (entity.topic_quiz != null) {
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>() {};
            entity.topic_quiz_json = JsonHp.getGson().toJson(entity.topic_quiz, typeToken.getType());
        }

        // Only DbException is caught, so the method returns false only after a database failure.
        try {
            super.saveOrUpdate(entity);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends each element through save so the JSON columns are filled. A null list does nothing,
     * and a failure on one row does not stop the others.
     */
    @Override
    public void saveOrUpdateAll(List<ABCTimeBookEntity> list) {
        if (list == null)
            return;
        for (ABCTimeBookEntity entity : list) {
            save(entity);
        }
    }

    /**
     * Reverses the serialization done in save. Each column is decoded on its own, and a null or
     * empty column leaves the matching list unchanged. A malformed JSON string raises Gson's
     * exception to the caller.
     */
    private void decodeJsonFields(ABCTimeBookEntity entity) {
        if (!TextUtils.isEmpty(entity.book_pages_json)) {
            TypeToken<List<ABCTimeBookPageEntity>> typeToken = new TypeToken<List<ABCTimeBookPageEntity>>() {};
            entity.book_pages = JsonHp.getGson().fromJson(entity.book_pages_json, typeToken.getType());
        }
        if (!TextUtils.isEmpty(entity.quiz_json)) {
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>() {};
            entity.quiz = JsonHp.getGson().fromJson(entity.quiz_json, typeToken.getType());
        }
        if (!TextUtils.isEmpty(entity.topic_quiz_json)) {
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>() {};
            entity.topic_quiz = JsonHp.getGson().fromJson(entity.topic_quiz_json, typeToken.getType());
        }
    }

    /**
     * Returns null when the id is not found or the query throws DbException.
     */
    public ABCTimeBookEntity loadById(int book_id) {
        ABCTimeBookEntity entity = null;
        try {
            entity = super.findById(book_id);
            if (entity != null)
                decodeJsonFields(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Null rows are skipped. The result is null, not empty, when the query fails.
     */
    @Override
    public List<ABCTimeBookEntity> findAll() {
        List<ABCTimeBookEntity> list = null;
        try {
            list = super.findAll();
            if (list != null) {
                for (ABCTimeBookEntity entity : list) {
                    if (entity != null)
                        decodeJsonFields(entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Decodes every row matched by the caller's Selector. Returns null on DbException.
     */
    @Override
    public List<ABCTimeBookEntity> findAll(Selector selector) {
        List<ABCTimeBookEntity> list = null;
        try {
            list = super.findAll(selector);
            if (list != null) {
                for (ABCTimeBookEntity entity : list) {
                    decodeJsonFields(entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

}
