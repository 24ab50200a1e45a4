/*
 * Keeps the per-sentence result rows of a lesson, keyed by lesson id and an explicit user id.
 * Unlike the other lesson DAOs, no query here adds an edition filter. Every method catches
 * DbException and prints it. LessonResultDao relies on findLessonSentences, deleteByLessonAndUid
 * and the inherited saveOrUpdateAll to load and rewrite a result's sentence list.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEmSentenceEntity;

import java.util.List;

public class LessonEmSentenceDao extends BaseDao<LessonEmSentenceEntity> {

    private static LessonEmSentenceDao instance;

    private LessonEmSentenceDao() {
        super(LessonEmSentenceEntity.class);
    }

    public static LessonEmSentenceDao getInstance() {
        if (instance == null) {
            instance = new LessonEmSentenceDao();
        }
        return instance;
    }

    /**
     * Returns every sentence result for the lesson and user, or null if the query throws.
     */
    public List<LessonEmSentenceEntity> findLessonSentences(int lessonId,long uid) {
        List<LessonEmSentenceEntity> lessonEmSentenceEntities = null;
        try {
            lessonEmSentenceEntities = findAll(Selector.from(LessonEmSentenceEntity.class).where(
                    WhereBuilder.b("lesson_id", "=", lessonId)
                            .and("uid", "=", uid)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lessonEmSentenceEntities;
    }

    @Override
    public void saveAll(List<LessonEmSentenceEntity> lessonEmSentenceEntities) {
        try {
            super.saveAll(lessonEmSentenceEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all sentence results of one lesson for one user. LessonResultDao.saveResult calls it
     * before saving the new set, so stale sentences do not stay mixed with fresh ones.
     */
    public void deleteByLessonAndUid(int lessonId,long uid) {
        try {
            delete(WhereBuilder.b("lesson_id", "=", lessonId).and("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<LessonEmSentenceEntity> lessonSentenceEntities) {
        try {
            super.deleteAll(lessonSentenceEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Object entity) {
        try {
            super.update(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
