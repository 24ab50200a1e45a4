// Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause of DbUtils, built from (column, operator,
// value) terms joined by AND / OR. Values go to SQLite as bound parameters; "in" / "not in" take a
// collection or an array.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    public WhereBuilder and(WhereBuilder where) {
        return appendGroup("AND", where);
    }

    public WhereBuilder or(WhereBuilder where) {
        return appendGroup("OR", where);
    }

    private WhereBuilder appendGroup(String joiner, WhereBuilder where) {
        if (where == null || where.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (sql.length() > 0 && joiner != null) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        String operator = op.trim().toUpperCase();
        if ("!=".equals(operator)) {
            operator = "<>";
        }
        if (value == null) {
            // With a null value, every operator other than = gives IS NOT NULL here; xUtils 2
            // gives IS NULL only for =, IS NOT NULL only for <>, and writes the operator followed
            // by NULL for the rest.
            sql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
            return this;
        }
        sql.append(' ').append(operator).append(' ');
        if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append('(');
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(columnValue(items.get(i)));
            }
            sql.append(')');
        } else {
            sql.append('?');
            args.add(columnValue(value));
        }
        return this;
    }

    /** The value as SQLite stores it (booleans as 1/0, dates as millis, registered types converted). */
    static Object columnValue(Object value) {
        if (value == null) {
            return null;
        }
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
        return converter != null ? converter.fieldValue2ColumnValue(value) : value.toString();
    }

    /** The clause with ? for each value, without the WHERE keyword. */
    public String getSql() {
        return sql.toString();
    }

    /** The values of the ? in order, as strings for SQLiteDatabase. */
    public String[] getArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object v = args.get(i);
            result[i] = v == null ? null : v.toString();
        }
        return result;
    }
}
