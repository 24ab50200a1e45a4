/*
 * Loads and saves a lesson result together with its list of sentence results for the current user.
 * The result row lives in this DAO's table. The sentence list is stored separately through
 * LessonEmSentenceDao and is reattached to em_sentence_results on read. Database errors are caught
 * and printed, so reads fall back to null.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;

import java.util.List;

public class LessonResultDao extends BaseDao<LessonResultEntity> {
    
    private static LessonResultDao instance;
    
    private LessonResultDao() {
        super(LessonResultEntity.class);
    }

    public static LessonResultDao getInstance() {
        if (instance == null) {
            instance = new LessonResultDao();
        }
        return instance;
    }

    /**
     * Finds the current user's result for a lesson, then fills em_sentence_results from
     * LessonEmSentenceDao using the same lesson id and user.
     */
    public LessonResultEntity findResultByLessonId(int lessonId){
        LessonResultEntity lessonResultEntity = null;
        try {
            lessonResultEntity = findFirst(Selector.from(LessonResultEntity.class).where(
                    WhereBuilder.b("lesson_id","=",lessonId).and("uid", "=", OwnApplicationLike.getUserId())));
            // The sentence list is only loaded when a result row exists; with no row the method
            // returns null and no sentence query runs.
            if (lessonResultEntity != null) {
                lessonResultEntity.em_sentence_results = LessonEmSentenceDao.getInstance().findLessonSentences(lessonId, OwnApplicationLike.getUserId());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return lessonResultEntity;
    }

    @Override
    public void saveAll(List<LessonResultEntity> lessonResultEntities) {
        try {
            super.saveAll(lessonResultEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the result row first, then replaces its sentence rows. If saveOrUpdate throws, the
     * catch skips the sentence steps, so the old sentences stay.
     */
    public void saveResult(LessonResultEntity lessonResultEntity){
        try {
            super.saveOrUpdate(lessonResultEntity);
            List<LessonEmSentenceEntity> em_sentence_results = lessonResultEntity.em_sentence_results;
            // Existing sentences for this lesson and the current user are cleared before the new
            // list is written. Without this, sentences absent from the new result would survive.
            // Any DbException from the inherited saveOrUpdateAll on the next line lands in this
            // method's catch.
            LessonEmSentenceDao.getInstance().deleteByLessonAndUid(lessonResultEntity.lesson_id,OwnApplicationLike.getUserId());
            LessonEmSentenceDao.getInstance().saveOrUpdateAll(em_sentence_results);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
