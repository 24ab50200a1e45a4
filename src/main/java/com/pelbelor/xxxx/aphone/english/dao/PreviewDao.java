/*
 * Stores preview entries for a book and user. Lookups always filter by the current edition id from
 * OwnApplicationLike, whatever isHYW() returns. The write and delete overrides only call BaseDao
 * and catch and print DbException, so callers need no exception handling.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.PreviewEntity;

import java.util.List;

public class PreviewDao extends BaseDao<PreviewEntity> {

    private static PreviewDao instance;

    private PreviewDao() {
        super(PreviewEntity.class);
    }

    public static PreviewDao getInstance() {
        if (instance == null) {
            instance = new PreviewDao();
        }
        return instance;
    }

    /**
     * Returns the previews of one book for the given user and the current edition, or null if the
     * query throws.
     */
    public List<PreviewEntity> findPreviews(int book_id, long uid) {
        List<PreviewEntity> previewEntities = null;
        try {
            // This table's user column is named user_id, not uid as in the lesson tables, and the
            // edition clause is applied unconditionally.
            previewEntities = findAll(Selector.from(classT).where("book_id", "=", book_id)
                    .and("user_id", "=", uid).and("edition_id", "=", OwnApplicationLike.getEditionId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return previewEntities;
    }

    @Override
    public void saveOrUpdate(Object entity) {
        try {
            super.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void saveOrUpdateAll(List<PreviewEntity> entities) {
        try {
            super.saveOrUpdateAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<PreviewEntity> entities) {
        try {
            super.deleteAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
