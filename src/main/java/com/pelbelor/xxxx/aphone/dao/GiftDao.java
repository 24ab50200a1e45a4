/*
 * Keeps the gift list in the shared application database as a whole-table snapshot. Saving
 * replaces every row, and reading returns all gifts sorted by gold in ascending order, because
 * orderBy's second argument is false.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.english.entity.mclass.GiftEntity;

import java.util.List;

/**
 * Description 礼物数据层
 */
public class GiftDao extends BaseDao<GiftEntity> {
    private static GiftDao instance;


    private GiftDao() {
        super(GiftEntity.class);
    }

    public static GiftDao getInstance() {
        if (instance == null) {
            instance = new GiftDao();
        }

        return instance;
    }

    @Override
    public List<GiftEntity> findAll() {
        List<GiftEntity> giftEntities = null;
        try {
            giftEntities = findAll(Selector.from(GiftEntity.class).orderBy("gold", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return giftEntities;
    }

    @Override
    public void saveOrUpdateAll(List<GiftEntity> entities) {
        try {
            // The table is cleared before the new list is inserted; if saveAll then fails, the
            // table is left empty.
            super.deleteAll();
            super.saveAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
