/*
 * Stores per-user lesson count rank rows through BaseDao and hands out one shared instance. Reads
 * and batch saves catch DbException and print it, so a failure yields null or a silent no-op
 * instead of an exception.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonCountRankEntity;

import java.util.List;

public class LessonCountRankDao extends BaseDao {

    private static LessonCountRankDao instance;

    private LessonCountRankDao() {
        super(LessonCountRankEntity.class);
    }

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static LessonCountRankDao getInstance() {
        if (instance == null) {
            instance = new LessonCountRankDao();
        }
        return instance;
    }

    @Override
    public void saveOrUpdateAll(List lessonCountRankEntities){
        try {
            super.saveOrUpdateAll(lessonCountRankEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object findById(Object uid) throws DbException {
        // Delegates to findRank, so lookups by uid come back as null on a database error and no
        // DbException escapes.
        return findRank(uid);
    }

    public LessonCountRankEntity findRank(Object uid){
        LessonCountRankEntity lessonCountRankEntity = null;
        try {
            lessonCountRankEntity = (LessonCountRankEntity)super.findById(uid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lessonCountRankEntity;
    }

}
