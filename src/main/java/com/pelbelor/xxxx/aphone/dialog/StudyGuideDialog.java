package com.pelbelor.xxxx.aphone.dialog;

/**
 * The study guide of a catalog's homework: the screen that shows the guide hears the action the
 * pupil chose (1: start the guide again from the beginning).
 */
public class StudyGuideDialog {

    public interface OnStudyGuideActionListener {
        void onStudyGuideAction(int action);
    }
}
