/*
 * Reads, deletes and bulk-writes the page rows of a book, keyed by the same five fields as the
 * other book DAOs, with edition_id added under OwnApplicationLike.isHYW(). Click data lives in a
 * separate table reached through BookPageDataDao. findPagesWithClickData and findPageById attach
 * those rows to each page's click_data, and deletePages removes them before removing the pages.
 * Batch writes turn on transactions first, and errors are printed while the methods return null or
 * do nothing.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;

import java.util.ArrayList;
import java.util.List;

public class BookPageDao extends BaseDao<BookPageEntity> {

	private static BookPageDao instance;

	private BookPageDao() {
		super(BookPageEntity.class);
	}

	public static BookPageDao getInstance() {
		if (instance == null) {
			instance = new BookPageDao();
		}
		return instance;
	}

	/**
	 * 测试读本页面查询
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
	public List<BookPageEntity> findPages(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		List<BookPageEntity> bookPages = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				// Pages come back ordered by natural_code ascending, since the descending flag is
				// false, and the click-data merge keeps that order.
				bookPages = this.findAll(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id).and("edition_id", "=", OwnApplicationLike.getEditionId())
						.orderBy("natural_code", false));
			} else {
				bookPages = this.findAll(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
						.and("book_type", "=", book_type).and("exercise_type", "=", exercise_type)
						.and("business_id", "=", business_id).orderBy("natural_code", false));
			}

		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return bookPages;
	}

	/**
	 * 携带点读内容的读本页面查询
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
	public List<BookPageEntity> findPagesWithClickData(int grade_id, int volume, int book_type, int exercise_type,
			int business_id) {
		List<BookPageEntity> bookPages = null;
		try {
			// If findPages returns null, size() below throws, the catch prints it and the method
			// returns null.
			bookPages = findPages(grade_id, volume, book_type, exercise_type, business_id);

			final int pLength = bookPages.size();
			List<BookPageDataEntity> bDatas = BookPageDataDao.getInstance().findDataByPages(bookPages);
			// When bDatas is null, no page gets click_data set here.
			if (bDatas != null && pLength > 0) {
				// Groups click rows under their page by page_id. For pages with ids 3 and 5 and
				// click rows with page_id 3, 3 and 5, page 3 gets two rows and page 5 gets one.
				// Each matched group is removed from bDatas, so later pages scan a shorter list. A
				// page with no match gets an empty list, not null.
				for (int i = 0; i < pLength; i++) {
					List<BookPageDataEntity> tmpDatas = new ArrayList<>();
					for (int j = 0; j < bDatas.size(); j++) {
						if (bookPages.get(i).id == bDatas.get(j).page_id) {
							tmpDatas.add(bDatas.get(j));
						}
					}
					bookPages.get(i).click_data = tmpDatas;
					bDatas.removeAll(tmpDatas);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bookPages;
	}

	/**
	 * 删除读本的页面及其点读数据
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
	public void deletePages(int grade_id, int volume, int book_type, int exercise_type, int business_id) {
		try {
			List<BookPageEntity> bookPageEntities = findPages(grade_id, volume, book_type, exercise_type, business_id);
			// A null or empty page list deletes nothing. Click rows are located by the ids of the
			// pages fetched here, so both deletes cover the same pages.
			if (bookPageEntities != null && bookPageEntities.size() != 0) {
				// 先删除页面与点读的关联数据
				List<BookPageDataEntity> bDatas = BookPageDataDao.getInstance().findDataByPages(bookPageEntities);
				if (bDatas != null && bDatas.size() != 0) {
					BookPageDataDao.getInstance().deleteAll(bDatas);
				}
				// 再删除页面数据
				super.deleteAll(bookPageEntities);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void saveOrUpdateAll(List<BookPageEntity> entities) {
		// 使用事务一次性批量写入数据
		setConfigAllowTransaction(true);
		try {
			super.saveOrUpdateAll(entities);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void saveAll(List<BookPageEntity> entities) throws DbException {
		// Unlike saveOrUpdateAll, failures reach the caller as DbException.
		setConfigAllowTransaction(true);
		super.saveAll(entities);
	}

	/**
	 * 根据页面ID查询某个页面对象
	 */
	public BookPageEntity findPageById(int pageId) {

		BookPageEntity page = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				// The lookup is also restricted to business_id 7, so a page stored under any other
				// business_id is not found by id alone.
				page = this.findFirst(Selector.from(classT).where("id", "=", pageId).and("business_id", "=", 7)
						.and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				page = this.findFirst(Selector.from(classT).where("id", "=", pageId).and("business_id", "=", 7));
			}

			// 查询关联该页面的点读数据
			if (page != null) {
				List<BookPageDataEntity> bDatas = BookPageDataDao.getInstance().findDataByPage(pageId);
				if (bDatas != null && bDatas.size() != 0) {
					// click_data is left untouched when the page has no click rows, whereas
					// findPagesWithClickData assigns an empty list.
					page.click_data = bDatas;
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			// Any failure, including one in the click-data lookup, discards the page and returns
			// null.
			page = null;
		}
		return page;
	}

}
