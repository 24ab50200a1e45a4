/*
 * Lists the unit rows of one grade, volume and business id and saves them in bulk, printing and
 * swallowing errors. Unlike the other book DAOs, no edition_id filter is applied.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.BookUnitEntity;

import java.util.ArrayList;
import java.util.List;

public class BookUnitDao extends BaseDao<BookUnitEntity> {

	private static BookUnitDao instance;

	private BookUnitDao() {
		super(BookUnitEntity.class);
	}

	public static BookUnitDao getInstance() {
		if (instance == null) {
			instance = new BookUnitDao();
		}
		return instance;
	}

	/**
	 * 查询[单元]列表
	 * 
	 * @param grade
	 *            年级
	 * @param volume
	 *            册目
	 */
	public ArrayList<BookUnitEntity> findUnits(int grade, int volume, int businessId) {
		ArrayList<BookUnitEntity> list = null;
		try {
			// The grade argument is matched against book_grade, not grade_id. The result is cast
			// to ArrayList and stays null if the query throws.
			list = (ArrayList<BookUnitEntity>) findAll(Selector.from(classT)
					.where(WhereBuilder.b("book_grade", "=", grade).and("volume", "=", volume).and("business_id", "=", businessId)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}


	@Override
	public void saveOrUpdateAll(List<BookUnitEntity> entities) {
		try {
			// No transaction flag is set before this batch, unlike in the page and content DAOs.
			super.saveOrUpdateAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
