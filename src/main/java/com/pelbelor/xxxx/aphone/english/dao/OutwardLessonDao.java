/*
 * Caches the current user's outward lessons, grouped by source type. replaceBySourceType deletes
 * the rows matching the current user id and the given source type, then saves the new list.
 * findBySourceType reads rows back using the same two column filters.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardLessonEntity;

import java.util.List;

/**
 * 按来源类型缓存当前用户的课程
 */
public class OutwardLessonDao extends BaseDao<OutwardLessonEntity> {

	private OutwardLessonDao() {
		super(OutwardLessonEntity.class);
	}

	private static OutwardLessonDao instance;

	public static OutwardLessonDao getInstance() {
		if (instance == null) {
			instance = new OutwardLessonDao();
		}
		return instance;
	}

	/**
	 * The delete and saveAll are separate calls. If saveAll throws, the old rows for this source
	 * type are already gone and the error is only printed.
	 */
	public void replaceBySourceType(List<OutwardLessonEntity> list, int sourceType) {
		try {
			super.delete(WhereBuilder.b("user_id", "=", OwnApplicationLike.getUserId()).and("source_type", "=", sourceType));
			super.saveAll(list);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns null when the query throws DbException.
	 */
	public List<OutwardLessonEntity> findBySourceType(int sourceType) {
		List<OutwardLessonEntity> list = null;
		try {
			list = findAll(Selector.from(classT).where(WhereBuilder.b("source_type", "=", sourceType).and("user_id", "=", OwnApplicationLike.getUserId())));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return list;
	}

}
