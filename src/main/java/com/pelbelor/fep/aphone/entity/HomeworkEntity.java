/*
 * Describes one assigned homework as a flat, serializable record stored with xUtils and keyed by
 * homework_id. The record carries the teacher's comment and tips, begin, end and current times,
 * and gold rewards. It also groups the assigned work by kind: catalog lists for pre-class,
 * after-class, morning and grammar study, dubbing and reading or reciting lists, and id arrays for
 * exercises, words and papers, each with its own score field.
 */
package com.pelbelor.fep.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import java.io.Serializable;
import java.util.List;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.DubHomeworkEntity;

public class HomeworkEntity implements Serializable{
	public String teacher_comment;
	public int is_new_homework;

	@Id
	@NoAutoIncrement
	public int  homework_id;
	public int if_hand_written_work_finished;
	/**
	 * The times are held as ints. The _str fields carry separate text forms that nothing here
	 * derives from them.
	 */
	public int begin_time;
	public int end_time;
	public int now_time;
	@SuppressWarnings("unused")
	public String begin_time_str;
	@SuppressWarnings("unused")
	public String end_time_str;
	public List<CourseCatalogEntity> pre_catalog_list;
	public List<CourseCatalogEntity> after_catalog_list;
	public List<CourseCatalogEntity> morning_catalog_list;
	public List<CourseCatalogEntity> grammar_catalog_list;
	public List<DubHomeworkEntity> dub_catalog_list;
	public List<ReadTextEntity> read_text_list;
	public List<ReadTextEntity> recite_text_list;
	public String[] do_exercise_guids;
	public String[] recite_word_ids;
	/**
	 * Integer rather than int arrays, so individual entries can be null.
	 */
	public Integer[] recite_words_catalog_ids;
	public String[] paper_exercise_guids;
	public Integer[] write_word_ids;
	public int paper_exercise_score;
	public int write_word_score;
	public String hand_written_work_content;
	@SuppressWarnings("unused")
	public int recite_word_score;
	@SuppressWarnings("unused")
	public int do_exercise_score;

	public int gold;
	@SuppressWarnings("unused")
	public int get_gold;
	@SuppressWarnings("unused")
	public String bonus_gold;
	@SuppressWarnings("unused")
	public String teacher_tips;
	/**
	 * Frameworks that build the object reflectively use this no-argument constructor.
	 */
	public HomeworkEntity() {
	}

}
