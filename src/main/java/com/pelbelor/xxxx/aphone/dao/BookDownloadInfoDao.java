/*
 * Stores and looks up one download-status row per book key, made of grade_id, volume, book_type,
 * exercise_type and business_id, plus edition_id whenever OwnApplicationLike.isHYW() is true.
 * markDownloaded reads the row through findDownloadInfo, creates it if none matches, sets both
 * flags to 1 and writes it back with saveOrUpdate, so calling it twice for one key leaves one row.
 * Database errors are printed and swallowed, so callers get null or a silent no-op instead of an
 * exception.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;

public class BookDownloadInfoDao extends BaseDao<BookDownloadInfoEntity> {

	private static BookDownloadInfoDao instance;

	private BookDownloadInfoDao() {
		super(BookDownloadInfoEntity.class);
	}

	public static BookDownloadInfoDao getInstance() {
		// Created on the first call and reused by every later call.
		if (instance == null) {
			instance = new BookDownloadInfoDao();
		}
		return instance;
	}

	/**
	 * 查找读本下载资源信息
	 *
	 * @param grade_id
	 *            年级
	 * @param volume
	 *            册目
	 * @param book_type
	 *            读本类型
	 * @param exercise_type
	 *            卡片类型
	 */
	public BookDownloadInfoEntity findDownloadInfo(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		// Stays null when no row matches or when the query throws, since any Throwable is caught
		// below.
		BookDownloadInfoEntity book = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				book = this.findFirst(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id).and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				book = this.findFirst(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return book;
	}

	@Override
	public void saveOrUpdate(Object entity) {
		try {
			super.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAll() {
		try {
			super.deleteAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记读本信息已下载
	 */
	public void markDownloaded(int grade_id, int volume, int book_type, int exercise_type, int businessId) {
		BookDownloadInfoEntity mBookInfo = BookDownloadInfoDao.getInstance().findDownloadInfo(grade_id, volume, book_type,
				exercise_type, businessId);
		if (mBookInfo == null) {
			mBookInfo = new BookDownloadInfoEntity();
			mBookInfo.grade_id = grade_id;
			mBookInfo.volume = volume;
			mBookInfo.book_type = book_type;
			mBookInfo.exercise_type = exercise_type;
			mBookInfo.business_id = businessId;
			// edition_id is set only under isHYW, matching the extra filter findDownloadInfo
			// applies, so the saved row is found again by the same lookup.
			if (OwnApplicationLike.isHYW())
				mBookInfo.edition_id = OwnApplicationLike.getEditionId();
		}
		// Both flags are set to 1 even on an existing row, whatever they held before.
		mBookInfo.if_update = 1; // 是否更新
		mBookInfo.if_download = 1; // 是否下载

		// 保存一次
		BookDownloadInfoDao.getInstance().saveOrUpdate(mBookInfo);
	}

}
