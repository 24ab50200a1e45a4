// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): a small ORM on android.database.sqlite. An entity
// class is a table (named by @Table, else its class name with dots as underscores); its fields of column
// types (primitives, boxes, String, byte[], Date, registered converters) are columns unless static,
// transient or @Transient; the key is the @Id field, else the field named id or _id, AUTOINCREMENT when it
// is an int/long without @NoAutoIncrement. Tables are made on the first write; a query of a table that
// does not exist yet finds nothing (null list). Values are bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each entity class is read once by reflection into a cached TableInfo. Writes create the table
 * when it is missing and run inside write(), which opens a transaction only after
 * configAllowTransaction(true). Reads first check sqlite_master, and a table found there is
 * remembered in knownTables until the next execNonQuery. Each row is then built with the class's
 * no-argument constructor, and the fields whose names match result columns are set.
 */
public class DbUtils {

    /** Called once when a database file of an older version is opened. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final HashMap<String, DbUtils> instances = new HashMap<>();
    private static final ConcurrentHashMap<Class<?>, TableInfo> tableInfos = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = ConcurrentHashMap.newKeySet();
    private volatile boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The one instance of that database (an absolute path, or a name in the app's databases folder),
     * opened at dbVersion: an existing file of a lower version goes through the listener first.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = instances.get(dbName);
        if (dbUtils == null) {
            SQLiteDatabase database;
            if (dbName.startsWith("/")) {
                File file = new File(dbName);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                database = SQLiteDatabase.openOrCreateDatabase(file, null);
            } else {
                database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            }
            dbUtils = new DbUtils(database);
            instances.put(dbName, dbUtils);
        }
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != dbVersion) {
            // An existing file of an older version with no listener is only renumbered here,
            // keeping its tables; xUtils instead drops every table of the database when no upgrade
            // listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            knownTables.clear();
        }
    }

    // ---------------------------------------------------------------- writes

    private interface Work {
        void run() throws DbException;
    }

    private void write(Work work) throws DbException {
        boolean transaction = allowTransaction;
        if (transaction) {
            database.beginTransaction();
        }
        try {
            work.run();
            if (transaction) {
                database.setTransactionSuccessful();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (transaction) {
                database.endTransaction();
            }
        }
    }

    public void save(final Object entity) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                insert(entity, false);
            }
        });
    }

    public void saveAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                for (Object entity : entities) {
                    insert(entity, false);
                }
            }
        });
    }

    public void replace(final Object entity) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                insert(entity, true);
            }
        });
    }

    public void saveOrUpdate(final Object entity) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                saveOrUpdateOne(entity);
            }
        });
    }

    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                for (Object entity : entities) {
                    saveOrUpdateOne(entity);
                }
            }
        });
    }

    /** An auto-increment key not yet set (0 or null) inserts a new row; else the row of that key is replaced. */
    private void saveOrUpdateOne(Object entity) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        // For an auto-increment key that is already set, this stub replaces the row, and inserts
        // it when no row has that key. xUtils runs an UPDATE there, which leaves the table
        // unchanged when no row has that key.
        if (table.autoIncrement && table.idValue(entity) == null) {
            insert(entity, false);
        } else {
            insert(entity, true);
        }
    }

    public void update(final Object entity, final String... updateColumnNames) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                TableInfo table = createTableIfNotExist(entity.getClass());
                Object id = table.idValue(entity);
                if (id == null) {
                    throw new DbException("the id of " + entity.getClass().getName() + " is not set");
                }
                ContentValues values = table.values(entity, false);
                if (updateColumnNames != null && updateColumnNames.length > 0) {
                    ContentValues chosen = new ContentValues();
                    for (String name : updateColumnNames) {
                        if (values.containsKey(name)) {
                            chosen.put(name, values.getAsString(name));
                        }
                    }
                    values = chosen;
                }
                values.remove(table.id.name);
                if (values.size() > 0) {
                    database.update(quote(table.name), values, quote(table.id.name) + "=?",
                            new String[]{String.valueOf(id)});
                }
            }
        });
    }

    public void delete(final Object entity) throws DbException {
        final TableInfo table = TableInfo.of(entity.getClass());
        if (!tableIsExist(table)) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                Object id = table.idValue(entity);
                if (id == null) {
                    throw new DbException("the id of " + entity.getClass().getName() + " is not set");
                }
                database.delete(quote(table.name), quote(table.id.name) + "=?", new String[]{String.valueOf(id)});
            }
        });
    }

    public void deleteAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object entity : entities) {
            delete(entity);
        }
    }

    public void delete(Class<?> entityType, final WhereBuilder whereBuilder) throws DbException {
        final TableInfo table = TableInfo.of(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        write(new Work() {
            public void run() {
                if (whereBuilder == null || whereBuilder.getSql().isEmpty()) {
                    database.delete(quote(table.name), null, null);
                } else {
                    database.delete(quote(table.name), whereBuilder.getSql(), whereBuilder.getArgs());
                }
            }
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private void insert(Object entity, boolean replace) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        boolean bindId = table.autoIncrement && table.idValue(entity) == null;
        ContentValues values = table.values(entity, !bindId);
        long rowId = replace
                ? database.replaceOrThrow(quote(table.name), null, values)
                : database.insertOrThrow(quote(table.name), null, values);
        // The new row id is written back into the entity on any insert or replace whose
        // auto-increment key was unset, so save, saveAll and replace all bind it here; xUtils
        // writes it back only through saveBindingId.
        if (bindId) {
            table.id.set(entity, table.id.field.getType() == int.class || table.id.field.getType() == Integer.class
                    ? (Object) (int) rowId : (Object) rowId);
        }
    }

    // ---------------------------------------------------------------- reads

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        List<T> rows = query(table, quote(table.id.name) + "=?", new String[]{String.valueOf(idValue)}, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = findAll(selector.limit(1));
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = TableInfo.of(selector.getEntityType());
        if (!tableIsExist(table)) {
            return null;
        }
        WhereBuilder where = selector.getWhereBuilder();
        boolean hasWhere = where != null && !where.getSql().isEmpty();
        return query(table, hasWhere ? where.getSql() : null, hasWhere ? where.getArgs() : null, selector.getTail());
    }

    public long count(Selector selector) throws DbException {
        TableInfo table = TableInfo.of(selector.getEntityType());
        if (!tableIsExist(table)) {
            return 0;
        }
        WhereBuilder where = selector.getWhereBuilder();
        boolean hasWhere = where != null && !where.getSql().isEmpty();
        String sql = "SELECT COUNT(*) FROM " + quote(table.name) + (hasWhere ? " WHERE " + where.getSql() : "");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, hasWhere ? where.getArgs() : null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(TableInfo table, String where, String[] args, String tail) throws DbException {
        String sql = "SELECT * FROM " + quote(table.name) + (where != null ? " WHERE " + where : "") + tail;
        List<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                rows.add((T) table.read(cursor));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- tables

    private boolean tableIsExist(TableInfo table) throws DbException {
        if (knownTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.name});
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exists) {
                knownTables.add(table.name);
            }
            return exists;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private TableInfo createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (!tableIsExist(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" ( ");
            sql.append(quote(table.id.name)).append(' ').append(table.id.converter.getColumnDbType())
                    .append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            for (ColumnInfo column : table.columns) {
                sql.append(", ").append(quote(column.name)).append(' ').append(column.converter.getColumnDbType());
            }
            sql.append(" )");
            execNonQuery(sql.toString());
        }
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final ColumnConverter converter;

        ColumnInfo(Field field, ColumnConverter converter) {
            this.field = field;
            this.name = field.getName();
            this.converter = converter;
            field.setAccessible(true);
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Object value) throws DbException {
            if (value == null && field.getType().isPrimitive()) {
                return;
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    private static final class TableInfo {
        final String name;
        final Class<?> type;
        ColumnInfo id;
        boolean autoIncrement;
        final List<ColumnInfo> columns = new ArrayList<>();
        final Map<String, ColumnInfo> byName = new LinkedHashMap<>();

        private TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            String tableName = table != null ? table.name() : null;
            this.name = tableName == null || tableName.isEmpty() ? type.getName().replace('.', '_') : tableName;
            ColumnInfo named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Transient.class) || byName.containsKey(field.getName())) {
                        continue;
                    }
                    ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
                    if (converter == null) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field, converter);
                    byName.put(column.name, column);
                    if (field.isAnnotationPresent(Id.class)) {
                        id = column;
                    } else if (named == null && ("id".equals(column.name) || "_id".equals(column.name))) {
                        named = column;
                    }
                }
            }
            if (id == null) {
                id = named;
            }
            if (id == null) {
                throw new DbException("entity " + type.getName() + " has no id field");
            }
            for (ColumnInfo column : byName.values()) {
                if (column != id) {
                    columns.add(column);
                }
            }
            Class<?> idType = id.field.getType();
            autoIncrement = !id.field.isAnnotationPresent(NoAutoIncrement.class)
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        }

        static TableInfo of(Class<?> type) throws DbException {
            TableInfo info = tableInfos.get(type);
            if (info == null) {
                info = new TableInfo(type);
                tableInfos.put(type, info);
            }
            return info;
        }

        /** The key's value; for an auto-increment key, null while it is 0. */
        Object idValue(Object entity) throws DbException {
            Object value = id.get(entity);
            if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
                return null;
            }
            return value;
        }

        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            if (withId) {
                put(values, id, entity);
            }
            for (ColumnInfo column : columns) {
                put(values, column, entity);
            }
            return values;
        }

        private static void put(ContentValues values, ColumnInfo column, Object entity) throws DbException {
            Object value = column.converter.fieldValue2ColumnValue(column.get(entity));
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(column.name, ((Number) value).longValue());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column.name, ((Number) value).doubleValue());
            } else {
                values.put(column.name, value.toString());
            }
        }

        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                ColumnInfo column = byName.get(cursor.getColumnName(i));
                if (column != null) {
                    column.set(entity, column.converter.getFieldValue(cursor, i));
                }
            }
            return entity;
        }
    }
}
