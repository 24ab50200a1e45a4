/*
 * Queries and rewrites the current user's lessons, filtered by grade, volume, book type and
 * business id. Every query is built from OwnApplicationLike state: the user id is always part of
 * the filter, and when isHYW() is true the current edition id is added as well. Each method
 * catches DbException and prints it, so callers get 0, null or a silent no-op on failure.
 * replaceLessons chains deleteLessons and saveAll to swap a whole lesson set.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

import java.util.List;

public class LessonDao extends BaseDao<LessonEntity> {
    
    private static LessonDao instance;
    
    private LessonDao() {
        super(LessonEntity.class);
    }

    public static LessonDao getInstance() {
        if (instance == null) {
            instance = new LessonDao();
        }
        return instance;
    }

    /**
     * Counts matching rows, filtering on grade, volume, business id and the current user id. It
     * returns 0 if the query throws, because count starts at 0 and is only overwritten on success.
     */
    public long countLessons(int grade_id,int volume,int book_type,int businessId) {
        long count = 0;
        try {
            // With isHYW() true, the extra edition_id clause hides rows saved under any other
            // edition.
            if (OwnApplicationLike.isHYW()) {
                count = count(Selector.from(LessonEntity.class).where(
                        WhereBuilder.b("grade_id", "=", grade_id)
                                .and("volume", "=", volume)
                                .and("uid", "=", OwnApplicationLike.getUserId())
                                .and("business_id", "=", businessId)
                                .and("edition_id", "=", OwnApplicationLike.getEditionId())));
            }
            else {
                count = count(Selector.from(LessonEntity.class).where(
                        WhereBuilder.b("grade_id", "=", grade_id)
                                .and("volume", "=", volume)
                                .and("uid", "=", OwnApplicationLike.getUserId())
                                .and("business_id", "=", businessId)));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Unlike countLessons, this filter also includes book_type. It returns null rather than an
     * empty list when the query throws.
     */
    public List<LessonEntity> findLessons(int grade_id,int volume,int book_type,int businessId) {
        List<LessonEntity> lessonEntities = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                lessonEntities = findAll(Selector.from(LessonEntity.class).where(
                        WhereBuilder.b("grade_id", "=", grade_id)
                                .and("volume", "=", volume)
                                .and("book_type", "=", book_type)
                                .and("uid", "=", OwnApplicationLike.getUserId())
                                .and("business_id", "=", businessId)
                                .and("edition_id","=", OwnApplicationLike.getEditionId())));
            }
            else {
                lessonEntities = findAll(Selector.from(LessonEntity.class).where(
                        WhereBuilder.b("grade_id", "=", grade_id)
                                .and("volume", "=", volume)
                                .and("book_type", "=", book_type)
                                .and("uid", "=", OwnApplicationLike.getUserId())
                                .and("business_id", "=", businessId)));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lessonEntities;
    }

    /**
     * The uid is passed in rather than read from OwnApplicationLike, so a caller can clear rows
     * for any user. The edition clause still follows isHYW().
     */
    public void deleteLessons(int grade_id,int volume,int book_type,long uid,int businessId) {
        try {
            if (OwnApplicationLike.isHYW()) {
                super.delete(WhereBuilder.b("grade_id", "=", grade_id)
                        .and("volume", "=", volume).and("book_type", "=", book_type)
                        .and("uid", "=", uid)
                        .and("business_id", "=", businessId)
                        .and("edition_id", "=", OwnApplicationLike.getEditionId()));
            }
            else {
                super.delete(WhereBuilder.b("grade_id", "=", grade_id)
                        .and("volume", "=", volume).and("book_type", "=", book_type)
                        .and("uid", "=", uid)
                        .and("business_id", "=", businessId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this lesson id for the current user, and the current edition when
     * isHYW() is true. It returns null if nothing matches or the query fails.
     */
    public LessonEntity findByLessonId(int lessonId) {
        LessonEntity lesson = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                lesson = findFirst(Selector.from(LessonEntity.class).where(WhereBuilder.b("lesson_id","=",lessonId).and("uid","=",OwnApplicationLike.getUserId()).and("edition_id","=",OwnApplicationLike.getEditionId())));
            }
            else {
                lesson = findFirst(Selector.from(LessonEntity.class).where(WhereBuilder.b("lesson_id","=",lessonId).and("uid","=",OwnApplicationLike.getUserId())));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lesson;
    }

    /**
     * Replaces the stored lessons for one grade, volume, book type and business of the current
     * user with the given list.
     */
    public void replaceLessons(List<LessonEntity> lessonEntities, int grade_id, int volume, int book_type,int business_id){
        try {
            // The delete must run before saveAll so the new list replaces the old rows instead of
            // adding to them. deleteLessons catches its own DbException, so only a saveAll failure
            // reaches the catch below.
            deleteLessons(grade_id,volume,book_type,OwnApplicationLike.getUserId(),business_id);
            super.saveAll(lessonEntities);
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
