/*
 * Mutable bundle of one book selection: grade, volume, business, exercise type, book type, subject
 * and edition ids, plus business and exercise names.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

public class UserBookInfoEntity {

	public int grade;
	public int volume;
	public int businessId;
	public int exerciseType;
	public String businessName;
	public String exerciseName;
	public int bookType;
	public int subjectId;
	public int editionId;

	/**
	 * Assigns each argument to the field of the same name; the two String parameters come between
	 * the int ones, so callers must keep that order.
	 */
	public UserBookInfoEntity(int grade, int volume, int businessId, int exerciseType, String businessName, String exerciseName,
							  int bookType, int subjectId, int editionId) {
		this.grade = grade;
		this.volume = volume;
		this.businessId = businessId;
		this.exerciseType = exerciseType;
		this.businessName = businessName;
		this.exerciseName = exerciseName;
		this.bookType = bookType;
		this.subjectId = subjectId;
		this.editionId = editionId;
	}

	/**
	 * Leaves every int at 0 and both names null until the public fields are set.
	 */
	public UserBookInfoEntity() {
	}
}
