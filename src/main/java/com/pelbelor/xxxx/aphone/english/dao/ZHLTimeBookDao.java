/*
 * Persists ZHLTimeBookEntity rows whose list fields are kept in the database as JSON strings.
 * Before a save, saveBook serializes book_pages, quiz, topic_quiz and words into the matching
 * *_json fields with Gson from JsonHp. After a read, findBook and both findAll overloads call
 * decodeJsonFields to rebuild the lists from those strings. create returns a new instance on each
 * call, unlike the singleton DAOs here. Database errors are caught and printed.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLWordListEntity;

import java.util.List;

import zhl.common.utils.JsonHp;

public class ZHLTimeBookDao extends BaseDao<ZHLTimeBookEntity> {

    private static final String TAG = "ZHLTimeBookDao";

    private ZHLTimeBookDao() {
        super(ZHLTimeBookEntity.class);
    }

    /**
     * Each call builds a separate DAO object; no instance is cached.
     */
    public static ZHLTimeBookDao create() {
        return new ZHLTimeBookDao();
    }

    /**
     * Returns false without touching the database when book is null, and true only if saveOrUpdate
     * completes without a DbException.
     */
    public boolean saveBook(ZHLTimeBookEntity book){
        boolean result = false;
        if(book == null){
            Log.e(TAG, "saveOrUpdate: the object should not be null!");
            return result;
        }

        //预处理
        if(book.book_pages != null){
            // The TypeToken keeps the generic element type, so Gson serializes each page as
            // ZHLTimeBookPageEntity. A null list skips this step and leaves book_pages_json as it
            // already was.
            TypeToken<List<ZHLTimeBookPageEntity>> typeToken = new TypeToken<List<ZHLTimeBookPageEntity>>(){};
            book.book_pages_json  = JsonHp.getGson().toJson(book.book_pages, typeToken.getType());
        }
        if(book.quiz != null){
            // quiz and topic_quiz share the element type ABCTimeQuizEntity but are written to
            // separate JSON columns.
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>(){};
            book.quiz_json = JsonHp.getGson().toJson(book.quiz, typeToken.getType());
        }
        if(book.topic_quiz != null){
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>(){};
            book.topic_quiz_json = JsonHp.getGson().toJson(book.topic_quiz, typeToken.getType());
        }
        if(book.words != null){
            TypeToken<List<ZHLWordListEntity>> typeToken = new TypeToken<List<ZHLWordListEntity>>(){};
            book.words_json = JsonHp.getGson().toJson(book.words, typeToken.getType());
        }

        try {
            // The *_json fields must be filled before this call, since the list fields themselves
            // are stored only through those strings.
            super.saveOrUpdate(book);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void saveOrUpdateAll(List<ZHLTimeBookEntity> entities) {
        if(entities != null){
            for (ZHLTimeBookEntity book:entities) {
                saveBook(book);
            }
        }
    }

    /**
     * Reverses the serialization in saveBook. A null or empty JSON string leaves the corresponding
     * list field as loaded, so it is not replaced by an empty list.
     */
    private void decodeJsonFields(ZHLTimeBookEntity book){
        if(!TextUtils.isEmpty(book.book_pages_json)){
            TypeToken<List<ZHLTimeBookPageEntity>> typeToken = new TypeToken<List<ZHLTimeBookPageEntity>>(){};
            book.book_pages = JsonHp.getGson().fromJson(book.book_pages_json, typeToken.getType());
        }
        if(!TextUtils.isEmpty(book.quiz_json)){
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>(){};
            book.quiz = JsonHp.getGson().fromJson(book.quiz_json, typeToken.getType());
        }
        if(!TextUtils.isEmpty(book.topic_quiz_json)){
            TypeToken<List<ABCTimeQuizEntity>> typeToken = new TypeToken<List<ABCTimeQuizEntity>>(){};
            book.topic_quiz = JsonHp.getGson().fromJson(book.topic_quiz_json, typeToken.getType());
        }
        if(!TextUtils.isEmpty(book.words_json)){
            TypeToken<List<ZHLWordListEntity>> typeToken = new TypeToken<List<ZHLWordListEntity>>(){};
            book.words = JsonHp.getGson().fromJson(book.words_json , typeToken.getType());
        }
    }

    /**
     * Looks the book up by primary key and rebuilds its lists. It returns null if the book is
     * missing or the lookup fails.
     */
    public ZHLTimeBookEntity findBook(final int book_id) {
        ZHLTimeBookEntity bookEntity = null;
        try {
            bookEntity = super.findById(book_id);
            if(bookEntity != null){
                decodeJsonFields(bookEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bookEntity;
    }

    @Override
    public List<ZHLTimeBookEntity> findAll() {
        List<ZHLTimeBookEntity> bookEntityList = null;
        try {
            bookEntityList = super.findAll();
            if(bookEntityList != null){
                for (ZHLTimeBookEntity book:bookEntityList) {
                    // Null elements are skipped so decodeJsonFields is never given a null book.
                    if(book != null){
                        decodeJsonFields(book);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bookEntityList;
    }

    /**
     * Runs the given selector, then decodes the JSON fields of every returned book. It returns
     * null when the query fails.
     */
    @Override
    public List<ZHLTimeBookEntity> findAll(Selector selector) {
        List<ZHLTimeBookEntity> bookEntityList = null;
        try {
            bookEntityList = super.findAll(selector);
            if(bookEntityList != null){
                for (ZHLTimeBookEntity book:bookEntityList) {
                    decodeJsonFields(book);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bookEntityList;
    }

    /**
     * Removes all book rows. A failure is only printed.
     */
    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
