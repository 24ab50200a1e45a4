// Stand-in for the DAO base of xUtils 2 (com.lidroid.xutils.db.DAOImpl): the DbUtils operations for one
// entity class in one database file, opened on first use at getVersion(); onUpdate runs when the file
// holds an older version.
package com.lidroid.xutils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public abstract class DAOImpl<T> {

    protected final Context context;
    protected final Class<T> classT;
    private final String dbName;
    private DbUtils dbUtils;
    private boolean allowTransaction;

    public DAOImpl(Context context, Class<T> classT, String dbName) {
        this.context = context;
        this.classT = classT;
        this.dbName = dbName;
    }

    public abstract void onUpdate(DbUtils db, int oldVersion, int newVersion);

    public abstract int getVersion();

    protected synchronized DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context, dbName, getVersion(), new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    onUpdate(db, oldVersion, newVersion);
                }
            });
        }
        return dbUtils.configAllowTransaction(allowTransaction);
    }

    public void setConfigAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void save(Object entity) throws DbException {
        getDbUtils().save(entity);
    }

    public void saveAll(List<T> entities) throws DbException {
        getDbUtils().saveAll(entities);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        getDbUtils().saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(List<T> entities) throws DbException {
        getDbUtils().saveOrUpdateAll(entities);
    }

    public void replace(Object entity) throws DbException {
        getDbUtils().replace(entity);
    }

    public void update(Object entity) throws DbException {
        getDbUtils().update(entity);
    }

    public void delete(Object entity) throws DbException {
        getDbUtils().delete(entity);
    }

    public void delete(WhereBuilder whereBuilder) throws DbException {
        getDbUtils().delete(classT, whereBuilder);
    }

    public void deleteAll() throws DbException {
        getDbUtils().deleteAll(classT);
    }

    public void deleteAll(List<T> entities) throws DbException {
        getDbUtils().deleteAll(entities);
    }

    public T findById(Object id) throws DbException {
        return getDbUtils().findById(classT, id);
    }

    public T findFirst(Selector selector) throws DbException {
        return getDbUtils().findFirst(selector);
    }

    public List<T> findAll() throws DbException {
        return getDbUtils().findAll(classT);
    }

    public List<T> findAll(Selector selector) throws DbException {
        return getDbUtils().findAll(selector);
    }

    public long count(Selector selector) throws DbException {
        return getDbUtils().count(selector);
    }
}
