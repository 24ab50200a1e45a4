/*
 * Caches outward periods per lesson for the current user. Every query and delete is limited by
 * lesson_id and by uid equal to OwnApplicationLike.getUserId(). replaceByLessonId drops a lesson's
 * rows and saves a new list. updateStar reads the stored period and keeps the higher star count.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;

import java.util.List;

public class OutwardPeriodDao extends BaseDao<OutwardPeriodEntity> {

    private OutwardPeriodDao() {
        super(OutwardPeriodEntity.class);
    }

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static OutwardPeriodDao instance;

    public static OutwardPeriodDao getInstance() {
        if (instance == null) {
            instance = new OutwardPeriodDao();
        }
        return instance;
    }

    /**
     * 根据lesson_id 读取
     *
     * @param lessonId
     * @return
     */
    public List<OutwardPeriodEntity> findByLessonId(int lessonId) {
        List<OutwardPeriodEntity> periods = null;
        try {
            // The uid filter limits results to the signed-in user, so rows saved for another user
            // on the same device are not returned.
            Selector selector = Selector.from(OutwardPeriodEntity.class).where(WhereBuilder.b("lesson_id", "=", lessonId).and("uid", "=", OwnApplicationLike.getUserId()));
            periods = findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return periods;
    }

    /**
     * 根据lesson_id 删除
     *
     * @param lessonId
     */
    public void deleteByLessonId(int lessonId) {
        try {
            // Physically removes every period of the lesson for the current user; a DbException
            // here is only printed.
            super.delete(WhereBuilder.b("lesson_id", "=", lessonId).and("uid", "=", OwnApplicationLike.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据lesson_id, period_id 读取
     *
     * @param lessonId
     * @param periodId
     * @return
     */
    public OutwardPeriodEntity findByLessonAndPeriod(int lessonId, int periodId) {
        OutwardPeriodEntity entity = null;
        try {
            Selector selector = Selector.from(OutwardPeriodEntity.class).where(WhereBuilder.b("lesson_id", "=", lessonId).and("period_id", "=", periodId).and("uid", "=", OwnApplicationLike.getUserId()));
            // findFirst returns a single matching row, or null when none matches.
            entity = findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 根据lesson_id 物理删除旧的，重新存入新的数据
     *
     * @param list
     * @param lessonId
     */
    public void replaceByLessonId(List<OutwardPeriodEntity> list, int lessonId) {
        try {
            // deleteByLessonId catches its own DbException, so a failed delete does not stop the
            // save; only saveAll's exception reaches the catch here.
            deleteByLessonId(lessonId);
            super.saveAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only star is taken from the argument; the other stored fields stay as they were loaded.
     * Example: stored 2 and incoming 3 saves 3, while stored 2 and incoming 1 keeps 2. The update
     * runs in both cases.
     */
    public void updateStar(OutwardPeriodEntity period) {
        try {
            OutwardPeriodEntity entity = findByLessonAndPeriod(period.lesson_id, period.period_id);
            if (period.star > entity.star) {
                entity.star = period.star;//取最多的星数
            }
            super.update(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
