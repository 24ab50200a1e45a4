/*
 * Serializable holder for a grade list, a book list and the currently selected edition, grade,
 * volume, book type and exercise type, with no methods.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object needs every element in both lists to be serializable as well.
 */
public class BookSetEntity implements Serializable {

	public List<GradeEntity> grade_info_list;
	public List<BookGradeVolumeEntity> allbook_list;
	
	public int current_selected_edition_id;
	public String current_selected_edition_name;
	public int current_selected_grade;
	public int current_selected_volume;
	public int current_selected_book_type;
	public int current_exercise_type;
	public String current_exercise_type_name;
	public int current_exercise_if_rj = 0;
}
