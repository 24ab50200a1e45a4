/*
 * Holds one page of question entities with its page index, total count and whether more pages
 * exist.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.List;

public class ListEvent {


	public int total;

	public List<QInfoEntity> items;

	public boolean hasMore;

	public int pageIndex;

	/** The same page and questions, under the names some screens read. */
	public int page;
	public List<QInfoEntity> questions;

	/**
	 * page copies pageIndex, and questions and items refer to the same list, so list changes show
	 * through both; reassigning one field leaves its twin unchanged.
	 */
	public ListEvent(int pageIndex, List<QInfoEntity> items, boolean hasMore, int total) {
		this.pageIndex = pageIndex;
		this.page = pageIndex;
		this.questions = items;
		this.hasMore = hasMore;
		this.items = items;
		this.total = total;
	}

}
