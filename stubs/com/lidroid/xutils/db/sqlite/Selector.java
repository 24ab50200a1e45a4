// Stand-in for xUtils 2 (com.lidroid.xutils): a query of DbUtils (entity class, WHERE, ORDER BY, LIMIT).
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // When no WHERE is set yet, this stub starts one from the condition, and or does the same;
        // xUtils 2 passes the condition straight to its WhereBuilder, so there a WHERE must be set
        // first.
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        if (where == null) {
            return where(whereBuilder);
        }
        where.and(whereBuilder);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** ORDER BY / LIMIT / OFFSET part, with a leading space, or "". */
    public String getTail() {
        StringBuilder tail = new StringBuilder();
        if (orderBy.length() > 0) {
            tail.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            tail.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return tail.toString();
    }
}
