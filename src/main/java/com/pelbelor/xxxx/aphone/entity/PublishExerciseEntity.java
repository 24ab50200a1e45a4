/*
 * Publisher entry for one business id, holding its status and an ArrayList of ExerciseBookInfo
 * items, each a name plus an exercise_type.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishExerciseEntity  implements Serializable{


	public int status	;// 2.必背	 
	public String publish_name;//出版社名称 如人教版

	public int business_id;//业务id
	public ArrayList<ExerciseBookInfo> exercise_book_list;
	

/**
 * Must be Serializable itself, because serializing the outer object also serializes every list
 * element.
 */
public static class ExerciseBookInfo implements Serializable{
	 public String exercise_name;
		public int exercise_type;               // 必背--1  咪咪读--2  说句子--3
 }
 }
