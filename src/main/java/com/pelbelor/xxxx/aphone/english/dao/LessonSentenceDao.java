/*
 * Reads and updates the sentences of a lesson for the current user. Every lookup filters on the
 * user id from OwnApplicationLike and, when isHYW() is true, on the current edition id.
 * saveSentence does not insert new rows. It updates a stored sentence found by sentence id,
 * reusing that row's _id. DbException is caught and printed in each method.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.util.List;

public class LessonSentenceDao extends BaseDao<LessonSentenceEntity> {
    
    private static LessonSentenceDao instance;
    
    private LessonSentenceDao() {
        super(LessonSentenceEntity.class);
    }

    public static LessonSentenceDao getInstance() {
        if (instance == null) {
            instance = new LessonSentenceDao();
        }
        return instance;
    }

    /**
     * Returns all sentences of the lesson for the current user (and current edition when isHYW()
     * is true), or null on a query error.
     */
    public List<LessonSentenceEntity> findSentences(int lessonId){
        List<LessonSentenceEntity> lessonSentenceEntities = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                lessonSentenceEntities = findAll(Selector.from(LessonSentenceEntity.class).where(
                        WhereBuilder.b("lesson_id","=",lessonId)
                                .and("uid","=",OwnApplicationLike.getUserId()).and("edition_id","=",OwnApplicationLike.getEditionId())));
            }
            else {
                lessonSentenceEntities = findAll(Selector.from(LessonSentenceEntity.class).where(
                        WhereBuilder.b("lesson_id","=",lessonId)
                                .and("uid","=",OwnApplicationLike.getUserId())));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  lessonSentenceEntities;
    }

    @Override
    public void saveAll(List<LessonSentenceEntity> lessonSentenceEntities) {
        try {
            super.saveAll(lessonSentenceEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by the given uid rather than the current user. The edition clause still depends on
     * isHYW().
     */
    public void deleteSentences(int lessonId,long uid) {
        try {
            if (OwnApplicationLike.isHYW()) {
                delete(WhereBuilder.b("lesson_id","=",lessonId).and("uid","=",uid).and("edition_id","=",OwnApplicationLike.getEditionId()));
            }
            else {
                delete(WhereBuilder.b("lesson_id","=",lessonId).and("uid","=",uid));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<LessonSentenceEntity> lessonSentenceEntities) {
        try {
            super.deleteAll(lessonSentenceEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the stored copy of a sentence. The incoming entity's _id is replaced by that of the
     * existing row with the same sentence_id for the current user and edition, so the update
     * writes to that row. If no such row exists, nothing is written.
     */
    public void saveSentence(LessonSentenceEntity lessonSentence){
        try {
            LessonSentenceEntity sentenceEntity;
            if (OwnApplicationLike.isHYW()) {
                // The lookup matches on sentence_id, not lesson_id, so the first row with that
                // sentence id for this user and edition is the one overwritten.
                sentenceEntity = findFirst(Selector.from(LessonSentenceEntity.class).where(
                        WhereBuilder.b("sentence_id","=",lessonSentence.sentence_id).and("uid","=",OwnApplicationLike.getUserId())
                                .and("edition_id","=",OwnApplicationLike.getEditionId())));
            }
            else {
                sentenceEntity = findFirst(Selector.from(LessonSentenceEntity.class).where(
                        WhereBuilder.b("sentence_id","=",lessonSentence.sentence_id).and("uid","=",OwnApplicationLike.getUserId())));
            }

            if (sentenceEntity != null) {
                // The _id is copied because update locates the row by its id. For example, if the
                // stored row has _id 42, lessonSentence gets _id 42 and row 42 receives its
                // values.
                lessonSentence._id = sentenceEntity._id;
                super.update(lessonSentence);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
