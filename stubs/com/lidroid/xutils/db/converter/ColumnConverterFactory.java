// Stand-in for xUtils 2 (com.lidroid.xutils): the column converters of DbUtils, by field type. It knows
// the primitive types, their boxes, String, String[] (as JSON text), byte[] and java.util.Date;
// registerColumnConverter adds more.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final ConcurrentHashMap<Class<?>, ColumnConverter> converters = new ConcurrentHashMap<>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class columnType, ColumnConverter converter) {
        converters.put(columnType, converter);
    }

    /** The converter of that field type, or null when the type is no column. */
    public static ColumnConverter getColumnConverter(Class<?> type) {
        ColumnConverter registered = converters.get(type);
        if (registered != null) {
            return registered;
        }
        if (type == int.class || type == Integer.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return c.getInt(i); }
                Object parse(String s) { return Integer.valueOf(s); }
            };
        }
        if (type == long.class || type == Long.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return c.getLong(i); }
                Object parse(String s) { return Long.valueOf(s); }
            };
        }
        if (type == short.class || type == Short.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return c.getShort(i); }
                Object parse(String s) { return Short.valueOf(s); }
            };
        }
        if (type == byte.class || type == Byte.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return (byte) c.getInt(i); }
                Object parse(String s) { return Byte.valueOf(s); }
            };
        }
        if (type == boolean.class || type == Boolean.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return c.getInt(i) == 1; }
                Object parse(String s) { return s.length() == 1 ? "1".equals(s) : Boolean.valueOf(s); }
                public Object fieldValue2ColumnValue(Object v) { return v == null ? null : ((Boolean) v ? 1 : 0); }
            };
        }
        if (type == float.class || type == Float.class) {
            return new Basic(ColumnDbType.REAL, type) {
                Object read(Cursor c, int i) { return c.getFloat(i); }
                Object parse(String s) { return Float.valueOf(s); }
            };
        }
        if (type == double.class || type == Double.class) {
            return new Basic(ColumnDbType.REAL, type) {
                Object read(Cursor c, int i) { return c.getDouble(i); }
                Object parse(String s) { return Double.valueOf(s); }
            };
        }
        if (type == char.class || type == Character.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return (char) c.getInt(i); }
                Object parse(String s) { return s.charAt(0); }
                public Object fieldValue2ColumnValue(Object v) { return v == null ? null : (int) (Character) v; }
            };
        }
        if (type == String.class) {
            return new Basic(ColumnDbType.TEXT, type) {
                Object read(Cursor c, int i) { return c.getString(i); }
                Object parse(String s) { return s; }
            };
        }
        // xUtils 2 registers no String[] converter, so there such a field gets null and is no
        // column unless one is registered; this stub stores it as JSON text through Gson.
        if (type == String[].class) {
            return new Basic(ColumnDbType.TEXT, type) {
                Object read(Cursor c, int i) { return parse(c.getString(i)); }
                Object parse(String s) { return new Gson().fromJson(s, String[].class); }
                public Object fieldValue2ColumnValue(Object v) { return v == null ? null : new Gson().toJson(v); }
            };
        }
        if (type == byte[].class) {
            return new Basic(ColumnDbType.BLOB, type) {
                Object read(Cursor c, int i) { return c.getBlob(i); }
                Object parse(String s) { return null; }
            };
        }
        if (type == Date.class) {
            return new Basic(ColumnDbType.INTEGER, type) {
                Object read(Cursor c, int i) { return new Date(c.getLong(i)); }
                Object parse(String s) { return new Date(Long.valueOf(s)); }
                public Object fieldValue2ColumnValue(Object v) { return v == null ? null : ((Date) v).getTime(); }
            };
        }
        // java.sql.Date ends here with null in this stub, while xUtils 2 has its own converter for
        // it.
        return null;
    }

    private abstract static class Basic implements ColumnConverter {
        private final ColumnDbType dbType;

        Basic(ColumnDbType dbType, Class<?> type) {
            this.dbType = dbType;
        }

        abstract Object read(Cursor cursor, int index);

        abstract Object parse(String value);

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : read(cursor, index);
        }

        @Override
        public Object getFieldValue(String fieldStringValue) {
            return fieldStringValue == null ? null : parse(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            return fieldValue;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return dbType;
        }
    }
}
