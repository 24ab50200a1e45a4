/*
 * Describes one reading text assigned to a student: lesson, page, grade and book ids, and its page
 * image. It also holds required and completed read counts and the per-sentence user data as
 * LessonSentenceEntity items. Completion, score, stars and time spent are stored with it.
 */
package com.pelbelor.fep.aphone.entity;

import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;

import java.io.Serializable;
import java.util.List;

public class ReadTextEntity implements Serializable{
	public int term;
	public String name;
	public int lesson_id;
	public int page_id;
	public int grade_id;	// 年级id
	public int book_id;
	public int if_finished;
	/**
	 * read_count and has_read_count are separate ints, so progress is the comparison of the two.
	 */
	public int read_count;
	public int has_read_count;
	public String page_image_url;
	public List<LessonSentenceEntity> user_sentence_data;
	public int read_type;
	@SuppressWarnings("unused")
	public int homework_id;
	@SuppressWarnings("unused")
	public int is_new_homework;
	public int score;// 得分
    public int star;
    public int book_type;
    public int spend_time;
}
