/*
 * Stores and queries timed points whose timePoint column places them on a timeline, with the
 * doAction, clearScreen and pTag flags selecting subsets. One cached instance serves one bookId,
 * and asking for another bookId replaces it; the bookId is also handed to the BaseDao constructor.
 * Range queries take inclusive start and end bounds and sort by timePoint ascending. The
 * Vector-returning queries give an empty Vector rather than null on failure, findPointsInRange
 * returns null, and findFirstPointUpTo and saveAllPoints throw DbException.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TsdBezierPointDao extends BaseDao<TsdBezierPointEntity> {

    private static TsdBezierPointDao instance;

    /**
     * Set only by getInstance after construction, which compares it to decide whether the cached
     * instance can be reused.
     */
    private long bookId;

    private TsdBezierPointDao(Context context, long bookId) {
        super(context, TsdBezierPointEntity.class, bookId);
    }

    public static TsdBezierPointDao getInstance(Context mContext, long bookId) {
        // A cached instance is reused only while its bookId matches the requested one. A different
        // bookId builds a new instance.
        if (instance == null || instance.bookId != bookId) {
            instance = new TsdBezierPointDao(mContext, bookId);
            // Both fields are assigned after construction. Without the bookId assignment the field
            // would stay 0, and only a request for bookId 0 would reuse the instance.
            instance.mContext = mContext;
            instance.bookId = bookId;
        }
        return instance;
    }

    public void saveAllPoints(Vector<TsdBezierPointEntity> pointEntities) throws DbException {
        // Transactions are switched on before the batch. The Vector is copied into the ArrayList
        // that gets passed on, and any DbException reaches the caller.
        setConfigAllowTransaction(true);
        List<TsdBezierPointEntity> saveList = new ArrayList<>();
        saveList.addAll(pointEntities);
        super.saveOrUpdateAll(saveList);
    }

    public List<TsdBezierPointEntity> findPointsInRange(long start, long end, int limit) {
        // Null when the query fails, so callers must check.
        List<TsdBezierPointEntity> result = null;
        try {
            // Both bounds are inclusive, and SQL orders before it limits, so the earliest rows are
            // kept. With start 1000, end 2000 and limit 50, the 50 points with the smallest
            // timePoint between 1000 and 2000 are returned.
            result = findAll(Selector.from(TsdBezierPointEntity.class).where("timePoint", ">=", start)
                    .and("timePoint", "<=", end).limit(limit).orderBy("timePoint", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Vector<TsdBezierPointEntity> findPointsVectorInRange(long start, long end, int limit) {
        List<TsdBezierPointEntity> result = null;
        try {
            result = findAll(Selector.from(TsdBezierPointEntity.class).where("timePoint", ">=", start)
                    .and("timePoint", "<=", end).limit(limit).orderBy("timePoint", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Runs the same query as findPointsInRange, but a failure yields an empty Vector instead
        // of null.
        if (result != null) {
            Vector<TsdBezierPointEntity> resultVector = new Vector<>();
            resultVector.addAll(result);
            return resultVector;
        } else {
            return new Vector<>();
        }
    }

    public Vector<TsdBezierPointEntity> findUndonePoints(long start, long end, int limit) {
        List<TsdBezierPointEntity> result = null;
        try {
            // Only points with doAction false are returned, with the same inclusive bounds and
            // limit as the other range queries.
            result = findAll(Selector.from(TsdBezierPointEntity.class).where("timePoint", ">=", start)
                    .and("timePoint", "<=", end).and("doAction", "=", false).limit(limit).orderBy("timePoint", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (result != null) {
            Vector<TsdBezierPointEntity> resultVector = new Vector<>();
            resultVector.addAll(result);
            return resultVector;
        } else {
            return new Vector<>();
        }
    }

    // 查找不晚于指定时间、pTag 为 0 的最近一个点
    public TsdBezierPointEntity findFirstPointUpTo(long now) throws DbException {
        // Sorting descending makes the first row the one with the largest timePoint not after now.
        // pTag is compared with the string "0", and a query failure is thrown to the caller.
        return findFirst(Selector.from(TsdBezierPointEntity.class).where("timePoint", "<=", now).and("pTag", "=", "0")
                .orderBy("timePoint", true));
    }

    public List<TsdBezierPointEntity> findAllPoints() {
        List<TsdBezierPointEntity> result = null;
        try {
            // Returns the whole table in timePoint order, and a null result or a failure both
            // become an empty list.
            result = findAll(Selector.from(classT).orderBy("timePoint"));
            if (result == null)
                result = new ArrayList<>();
        } catch (DbException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public Vector<TsdBezierPointEntity> findClearScreenActions(long begin, long end) {
        List<TsdBezierPointEntity> resultList;
        try {
            // Requires doAction and clearScreen both true, so the result is a subset of
            // findActionPoints for the same range, with no limit.
            resultList = findAll(Selector.from(TsdBezierPointEntity.class).where("timePoint", ">=", begin)
                    .and("timePoint", "<=", end).and("doAction", "=", true).and("clearScreen", "=", true)
                    .orderBy("timePoint", false));
        } catch (DbException e) {
            resultList = null;
            e.printStackTrace();
        }
        if (resultList != null) {
            Vector<TsdBezierPointEntity> result = new Vector<>();
            result.addAll(resultList);
            return result;

        } else {
            return new Vector<>();
        }
    }

    public Vector<TsdBezierPointEntity> findActionPoints(long begin, long end) {
        List<TsdBezierPointEntity> resultList;
        try {
            // Returns every point with doAction true in the inclusive range, with no limit.
            resultList = findAll(Selector.from(TsdBezierPointEntity.class).where("timePoint", ">=", begin)
                    .and("timePoint", "<=", end).and("doAction", "=", true).orderBy("timePoint", false));
        } catch (DbException e) {
            resultList = null;
            e.printStackTrace();
        }
        if (resultList != null) {
            Vector<TsdBezierPointEntity> result = new Vector<>();
            result.addAll(resultList);
            return result;
        } else {
            return new Vector<>();
        }
    }
}
