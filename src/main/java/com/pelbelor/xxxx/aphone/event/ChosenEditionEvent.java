/*
 * Holds the chosen grade-volume entity and book-exercise entity, either of which may be null.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

/**
 * 选中的是哪一年级的哪一版本
 */

public class ChosenEditionEvent {

    public HywGradeVolumeEntity gradeVolume;

    public HywBookExerciseEntity bookExercise;

    public ChosenEditionEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookExercise) {
        this.gradeVolume = gradeVolume;
        this.bookExercise = bookExercise;
    }

    /**
     * Prints both fields inside braces after a fixed label, as label{chosenGradeEntity=...,
     * bookExerciseEntity=...}; a null field prints as null.
     */
    @Override public String toString() {
        return "HywChosenEditionEvent{" +
                "chosenGradeEntity=" + gradeVolume +
                ", bookExerciseEntity=" + bookExercise +
                '}';
    }
}
