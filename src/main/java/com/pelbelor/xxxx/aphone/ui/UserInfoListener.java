package com.pelbelor.xxxx.aphone.ui;

import com.pelbelor.xxxx.aphone.personal.entity.StudentInfoProcessEntity;

/**
 * Told by the profile's VIP gift view when the gift was received and when the profile
 * completeness changed.
 */
public interface UserInfoListener {
    void onVipReceived();

    void onProgressChanged(StudentInfoProcessEntity infoEntity);
}
