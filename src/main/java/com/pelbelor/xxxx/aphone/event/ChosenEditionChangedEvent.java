/*
 * Holds a grade-volume entity and a book-exercise entity, with the same fields and text form as
 * ChosenEditionEvent.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

public class ChosenEditionChangedEvent {

    public HywGradeVolumeEntity gradeVolume;

    public HywBookExerciseEntity bookExercise;

    public ChosenEditionChangedEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookExercise) {
        this.gradeVolume = gradeVolume;
        this.bookExercise = bookExercise;
    }

    /**
     * Prints both fields inside braces after a fixed label, as label{chosenGradeEntity=...,
     * bookExerciseEntity=...}, each through its own toString.
     */
    @Override public String toString() {
        return "HywChosenEditionEvent{" +
                "chosenGradeEntity=" + gradeVolume +
                ", bookExerciseEntity=" + bookExercise +
                '}';
    }
}
