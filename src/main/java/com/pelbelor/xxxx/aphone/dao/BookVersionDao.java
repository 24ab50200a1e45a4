/*
 * Keeps the version row of each book key and finds or deletes it by grade_id, volume, book_type,
 * exercise_type and business_id, adding edition_id under OwnApplicationLike.isHYW(). save replaces
 * rather than appends, so when rows are written through save, at most one row exists per key.
 * findVersion then reads that row with findFirst. Query and delete errors are printed and
 * swallowed, but save throws.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;

/**
 * 读本版本数据表
 */
public class BookVersionDao extends BaseDao<BookVersionEntity> {

	private static BookVersionDao instance;

	private BookVersionDao() {
		super(BookVersionEntity.class);
	}

	public static BookVersionDao getInstance() {
		if (instance == null) {
			instance = new BookVersionDao();
		}
		return instance;
	}

	@Override
	public void save(Object entity) throws DbException {
		// Before saving, older rows with the same grade_id, volume, exercise_type, book_type and business_id are removed.
		// Rows differing only in edition_id are removed as well.
		if (entity != null && entity instanceof BookVersionEntity) {
			// The delete runs before super.save and throws DbException to the caller, and if it
			// fails the new row is not saved. A null argument or one that is not a
			// BookVersionEntity skips the delete and goes straight to super.save.
			BookVersionEntity bookVersionEntity = (BookVersionEntity) entity;
			this.delete(WhereBuilder.b("grade_id", "=", bookVersionEntity.grade_id).and("volume", "=", bookVersionEntity.volume)
					.and("exercise_type", "=", bookVersionEntity.exercise_type).and("book_type", "=", bookVersionEntity.book_type)
					.and("business_id", "=", bookVersionEntity.business_id));
		}
		super.save(entity);
	}

	/**
	 * 读本版本查询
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
	public BookVersionEntity findVersion(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		// Null when no row matches or the query fails.
		BookVersionEntity entity = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				entity = this.findFirst(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id).and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				entity = this.findFirst(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id));
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 删除读本版本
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
	public void deleteVersion(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		try {
			// Under isHYW this delete is narrower than the one in save and removes only the
			// current edition's row for the key.
			if (OwnApplicationLike.isHYW()) {
				super.delete(WhereBuilder.b("grade_id", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id)
						.and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				super.delete(WhereBuilder.b("grade_id", "=", grade_id).and("volume", "=", volume).and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type).and("business_id", "=", business_id));
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void deleteAll() {
		try {
			// Clears the whole version table, printing any error rather than throwing it.
			super.deleteAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
