/*
 * Stores sentence answer results for ABCTime books. The query is keyed by book, user and the
 * application's current edition id. The save and delete overrides catch DbException and print it,
 * so callers need no try blocks.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;

import java.util.List;

/**
 * 句子作答结果Dao
 */
public class SentenceResultDao extends BaseDao<SentenceResultEntity> {

	private SentenceResultDao() {
		super(SentenceResultEntity.class);
	}

	private static SentenceResultDao instance;

	public static SentenceResultDao getInstance() {
		if (instance == null) {
			instance = new SentenceResultDao();
		}
		return instance;
	}

	/**
	 * The caller supplies userId, while the edition id is read from the application at query time.
	 * Returns null on DbException.
	 */
	public List<SentenceResultEntity> findByBookAndUser(int bookId, long userId) {
		List<SentenceResultEntity> list = null;
		try {
			list = findAll(Selector.from(classT).where("book_id", "=", bookId).and("user_id", "=", userId).and
					("edition_id", "=", OwnApplicationLike.getEditionId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 添加或修改
	 *
	 * @param entity
	 */
	@Override
	public void saveOrUpdate(Object entity) {
		// DbException is printed and not passed on, so the caller cannot tell that the write
		// failed.
		try {
			super.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole list through the base DAO; a DbException is only printed.
	 */
	@Override
	public void saveOrUpdateAll(List<SentenceResultEntity> entities) {
		try {
			super.saveOrUpdateAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the given entities; a failure is printed and not reported to the caller.
	 */
	@Override
	public void deleteAll(List<SentenceResultEntity> entities) {
		try {
			super.deleteAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
