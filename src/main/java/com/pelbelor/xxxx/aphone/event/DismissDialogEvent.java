package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

/**
 * A book was chosen in the book dialog: its grade and volume, its book type and its edition.
 */
public class DismissDialogEvent {

    public HywGradeVolumeEntity gradeVolume;
    public HywBookExerciseEntity bookTypeInfo;
    public HywBookExerciseEntity.ExerciseInfo editionInfo;

    public DismissDialogEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookTypeInfo,
                              HywBookExerciseEntity.ExerciseInfo editionInfo) {
        this.gradeVolume = gradeVolume;
        this.bookTypeInfo = bookTypeInfo;
        this.editionInfo = editionInfo;
    }
}
