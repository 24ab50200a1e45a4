/*
 * Holds gifts owned by users in the shared application database. Reads are limited to the current
 * user id, while saveOrUpdateAll replaces the whole table.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;

import java.util.List;

/**
 * Description 自己的礼物数据层
 */
public class MyGiftDao extends BaseDao<MyGiftEntity> {
    private static MyGiftDao instance;

    private MyGiftDao() {
        super(MyGiftEntity.class);
    }

    public static MyGiftDao getInstance() {
        if (instance == null) {
            instance = new MyGiftDao();
        }

        return instance;
    }

    public List<MyGiftEntity> findByUser() {
        List<MyGiftEntity> list = null;

        try {
            list = findAll(Selector.from(classT).where("user_id", "=", OwnApplicationLike.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void saveOrUpdateAll(List<MyGiftEntity> entities) {
        try {
            // deleteAll clears every user's rows, not only the current user's, before the new list
            // is inserted; a failing saveAll leaves the table empty.
            super.deleteAll();
            super.saveAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public MyGiftEntity findById(int giftId) {
        MyGiftEntity myGiftEntity = null;

        try {
            // Matches both the gift id and the current user id and returns the first such row, or
            // null when none matches or the query throws.
            myGiftEntity = findFirst(Selector.from(classT).where(WhereBuilder.b("id", "=", giftId).and("user_id", "=", OwnApplicationLike.getUserId())));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return myGiftEntity;
    }
}
