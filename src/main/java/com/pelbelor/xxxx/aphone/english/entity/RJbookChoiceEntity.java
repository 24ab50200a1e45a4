/*
 * Holds a remaining choice count and a list of book choices, each able to build a grade and volume
 * label.
 */
package com.pelbelor.xxxx.aphone.english.entity;

import java.io.Serializable;
import java.util.List;

public class RJbookChoiceEntity implements java.io.Serializable {
	//剩余选择次数
	public int remaining_selection_count;
	public List<RJbook> rj_book_choice;
	public static  class RJbook implements Serializable {
		public String  book_id;
		public int  grade_id;
		public int  volume;
		public String  rj_uid;
		public int  last_choice_time;

		/**
		 * Uses its arguments, not the instance fields. Grades 1 to 6 and volumes 1 to 2 map to
		 * labels, so grade 3 volume 2 gives the third-grade label followed by the second-volume
		 * label. Values outside these ranges add nothing, and grade 7 with volume 3 gives an empty
		 * string.
		 */
		public String getGradeName(int grade_id, int volume) {
			String grade = "";
			String type = "";
			switch(grade_id) {
				case 1:
					grade = "一年级";
					break;
				case 2:
					grade = "二年级";
					break;
				case 3:
					grade = "三年级";
					break;
				case 4:
					grade = "四年级";
					break;
				case 5:
					grade = "五年级";
					break;
				case 6:
					grade = "六年级";
					break;
			}
			if(volume == 1){
				type = "上册";
			}else if(volume == 2){
				type = "下册";
			}
			return grade+type;
		}
	}
}
