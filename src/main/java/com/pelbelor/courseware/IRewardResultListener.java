package com.pelbelor.courseware;

/** Hears whether gold the courseware gave was booked. */
public interface IRewardResultListener {
    void onRewardResult(boolean success, int count);
}
