/*
 * Queries the click-data rows of book pages for a list of pages, for a single page or for a
 * lesson. Every query orders by the sort column ascending and narrows to the current edition_id
 * when OwnApplicationLike.isHYW() is true. BookPageDao calls findDataByPages and findDataByPage to
 * attach these rows to pages and to delete them. Batch writes enable transactions first.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 页面点读内容数据库表 提供数据表的插入、更新和查询功能。
 * 
 */
public class BookPageDataDao extends BaseDao<BookPageDataEntity> {

	private static BookPageDataDao instance;

	private BookPageDataDao() {
		super(BookPageDataEntity.class);
	}

	public static BookPageDataDao getInstance() {
		if (instance == null) {
			instance = new BookPageDataDao();
		}
		return instance;
	}

	/**
	 * 根据【读本页面List】查询【点读数据List】
	 */
	public List<BookPageDataEntity> findDataByPages(List<BookPageEntity> pages) {
		List<BookPageDataEntity> bDatas = null;

		// 把读本页面的ID压入到一个Arraylist里面
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			// Only the page ids are collected and sent as one "in" condition, so a single query
			// covers the whole list.
			for (int i = 0; i < pages.size(); i++) {
				ids.add(pages.get(i).id);
			}
			if (OwnApplicationLike.isHYW()) {
				bDatas = this.findAll(Selector.from(classT).where("page_id", "in", ids)
						.and("edition_id", "=", OwnApplicationLike.getEditionId()).orderBy("sort", false));
			} else {
				bDatas = this.findAll(Selector.from(classT).where("page_id", "in", ids).orderBy("sort", false));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null when the query fails.
		return bDatas;
	}

	/**
	 * 根据page_id查询点读数据
	 */
	public List<BookPageDataEntity> findDataByPage(int id) {

		// Starts as an empty list but becomes null when the query throws, so callers still need a
		// null check.
		List<BookPageDataEntity> bPageData = new ArrayList<>();
		try {
			if (OwnApplicationLike.isHYW()) {
				bPageData = this.findAll(Selector.from(classT).where(WhereBuilder.b("page_id", "=", id))
						.and("edition_id", "=", OwnApplicationLike.getEditionId()).orderBy("sort", false));
			} else {
				bPageData = this.findAll(Selector.from(classT).where(WhereBuilder.b("page_id", "=", id)).orderBy("sort", false));
			}
		} catch (DbException e) {
			e.printStackTrace();
			bPageData = null;
		}
		return bPageData;
	}

	@Override
	public void saveOrUpdateAll(List<BookPageDataEntity> entities) {
		// 使用事务一次性批量写入数据
		setConfigAllowTransaction(true);
		try {
			super.saveOrUpdateAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveAll(List<BookPageDataEntity> entities) throws DbException {
		// DbException propagates here, unlike saveOrUpdateAll, which prints and swallows it.
		setConfigAllowTransaction(true);
		super.saveAll(entities);
	}

	/**
	 * 根据【单元ID】查询单元下的点读数据列表
	 */
	public List<BookPageDataEntity> findDataByLesson(int unitId) {
		// The unitId argument is matched against the lesson_id column. The result stays null when
		// the query fails.
		List<BookPageDataEntity> bPageData = null;
		try {
			if (OwnApplicationLike.isHYW()) {
				bPageData = this.findAll(Selector.from(classT).where(WhereBuilder.b("lesson_id", "=", unitId))
						.and("edition_id", "=", OwnApplicationLike.getEditionId()).orderBy("sort", false));
			} else {
				bPageData = this.findAll(Selector.from(classT).where(WhereBuilder.b("lesson_id", "=", unitId)).orderBy("sort", false));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bPageData;
	}

}
