/*
 * Keeps one lazily created data-access object for ReadTextEntity; every query comes from BaseDao,
 * which receives the entity class.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

public class ReadTextDao extends BaseDao<ReadTextEntity> {
    private static ReadTextDao instance;

    private ReadTextDao() {
        super(ReadTextEntity.class);
    }

    public static ReadTextDao getInstance() {
        if (instance == null) {
            instance = new ReadTextDao();
        }
        return instance;
    }
}
