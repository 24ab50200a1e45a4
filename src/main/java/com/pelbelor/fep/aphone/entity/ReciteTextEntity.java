/*
 * Describes one reciting text: term, name, lesson, page, grade and book ids, a read count, and
 * flags for finish and book type.
 */
package com.pelbelor.fep.aphone.entity;

import java.io.Serializable;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

public class ReciteTextEntity implements Serializable{
	public int term;
	public String name;
	@SuppressWarnings("WeakerAccess")
    public int lesson_id;
	public int page_id;
	public int grade_id;	// 年级id
	/**
	 * This is a String here, while ReadTextEntity stores read_count as an int, so the two cannot
	 * be copied across directly.
	 */
	public String read_count;
	public int book_id;
	@SuppressWarnings("unused")
	public int if_finished;
	@SuppressWarnings("unused")
	public int book_type;
}
