/*
 * Keeps one lazily created data-access object for search-history rows; its overrides wrap BaseDao
 * calls so that a DbException is printed instead of reaching the caller.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryDao extends BaseDao<SearchHistoryEntity> {
    private static SearchHistoryDao instance;

    private SearchHistoryDao() {
        super(SearchHistoryEntity.class);
    }

    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }

    @Override
    public List<SearchHistoryEntity> findAll() {
        List<SearchHistoryEntity> list = null;
        try {
            // In the xUtils Selector, true selects descending order on add_time, so the newest
            // entries come first; the method returns null if the query throws.
            list = findAll(Selector.from(SearchHistoryEntity.class)
                    .orderBy("add_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void saveOrUpdate(Object entity) {
        try {
            // Failures are printed and dropped, so the entity may be left unsaved with no sign to
            // the caller.
            super.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveOrUpdateAll(List<SearchHistoryEntity> list) {
        try {
            super.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<SearchHistoryEntity> list) {
        try {
            super.deleteAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
