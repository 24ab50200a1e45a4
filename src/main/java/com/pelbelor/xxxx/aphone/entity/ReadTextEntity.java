/*
 * Reading-task record combining page, book, score, timing and star fields, homework context, term,
 * module and lesson ids, and the user's per-sentence results as LessonSentenceEntity items.
 * subjectId is not a plain default: each new instance takes the value of
 * SubjectEnum.ENGLISH.getSubjectId() until it is overwritten. read_count, current_read_count and
 * has_read_count are independent ints, and nothing here relates them.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.io.Serializable;
import java.util.List;

public class ReadTextEntity implements Serializable {

	public int page_id;	// 文本的ID
	public int grade_id;
	public String page_image_url;
	public int read_count;
	public int current_read_count;
	public int book_id;
	public int book_type;
	public int score;
	public int spend_time;
	public int read_type;
	public String name;
	public List<LessonSentenceEntity> user_sentence_data;
	public int if_finished;
	public int star;//最后一次完成时给的星星

	public int is_new_homework;//是否是从作业传递的必背
	public int homework_item_type;//作业项类型
	public int homework_id;//作业id
	public int oral_coefficient;//口语系数

	/**
	 * 学期
	 */
	public int term;
	

	/**
	 * 学科
	 */
	public int subjectId = SubjectEnum.ENGLISH.getSubjectId();

	/**
	 * 模块id
	 */
	public int module_id;
	public int lesson_id;
	public int has_read_count;
	
}
