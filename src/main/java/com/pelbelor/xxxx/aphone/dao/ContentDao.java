/*
 * Deletes, finds and bulk-writes the content rows of a book, filtered by grade, volume, book_type,
 * exercise_type and business_id, plus edition_id under OwnApplicationLike.isHYW(). deleteContent
 * and findContent build the same condition, so the rows findContent returns for a key are exactly
 * the rows deleteContent removes for it. Errors are printed and swallowed.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;

import java.util.List;

public class ContentDao extends BaseDao<ContentEntity> {

	private static ContentDao instance;

	private ContentDao() {
		super(ContentEntity.class);
	}

	public static ContentDao getInstance() {
		if (instance == null) {
			instance = new ContentDao();
		}
		return instance;
	}

	public void deleteContent(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		try {
			if (OwnApplicationLike.isHYW()) {
				// The grade_id argument is matched against the grade column, not grade_id as in
				// the other book tables.
				this.delete(WhereBuilder.b("grade", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id)
						.and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				this.delete(WhereBuilder.b("grade", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveOrUpdateAll(List<ContentEntity> entities) {
		// 使用事务一次性批量写入数据
		setConfigAllowTransaction(true);
		try {
			super.saveOrUpdateAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试内容查询
	 *
	 * @param grade_id
	 *            年级
	 * @param volume
	 *            册目
	 * @param book_type
	 *            读本类别
	 * @param exercise_type
	 *            卡片类型
	 */
	public List<ContentEntity> findContent(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		// Null when the query fails.
		List<ContentEntity> contents = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				contents = this
						.findAll(Selector
								.from(ContentEntity.class)
								.where(WhereBuilder.b("grade", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
										.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id)
										.and("edition_id", "=", OwnApplicationLike.getEditionId())));
			} else {
				contents = this
						.findAll(Selector.from(ContentEntity.class).where(
								WhereBuilder.b("grade", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
										.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id)));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contents;
	}

	@Override
	public void deleteAll() {
		try {
			// Clears the content table for every book at once.
			super.deleteAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
