/*
 * Reads, writes and deletes dubbing rows by material id in the shared application database. When
 * OwnApplicationLike.isHYW() is true, it adds an edition_id filter. Every method catches
 * DbException and only logs it, so callers get no checked exception, and a failed lookup returns
 * null.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;

import java.util.ArrayList;
import java.util.List;

public class DubDao extends BaseDao<DubEntity> {

    private static DubDao instance;

    public DubDao() {
        super(DubEntity.class);
    }

    public static DubDao getInstance() {
        if (instance == null) instance = new DubDao();
        return instance;
    }

    public ArrayList<DubEntity> findByMaterialId(int materialId) {
        ArrayList<DubEntity> list = null;

        try {
            // The edition filter uses the edition id read at call time, so the lookup sees only
            // rows saved under the current edition.
            if (OwnApplicationLike.isHYW()) {//需要根据版本号过滤
                list = (ArrayList<DubEntity>) findAll(
                        Selector.from(DubEntity.class).where(WhereBuilder.b("material_id", "=", materialId)).and("edition_id", "=", OwnApplicationLike.getEditionId()));
            } else {
                list = (ArrayList<DubEntity>) findAll(
                        Selector.from(DubEntity.class).where(WhereBuilder.b("material_id", "=", materialId)));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Null when the query threw; otherwise the list that findAll returned.
        return list;
    }

    /**
     * Overridden to catch and log DbException instead of passing it to the caller.
     */
    @Override
    public void saveOrUpdateAll(List<DubEntity> entities) {
        try {
            super.saveOrUpdateAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByMaterialId(int materialId) {
        try {
            if (OwnApplicationLike.isHYW()) {//需要根据版本号过滤
                // Uses the same filter as findByMaterialId, so it removes exactly the rows that
                // lookup would return.
                delete(WhereBuilder.b("material_id", "=", materialId).and("edition_id", "=", OwnApplicationLike.getEditionId()));
            } else {
                delete(WhereBuilder.b("material_id", "=", materialId));
            }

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
