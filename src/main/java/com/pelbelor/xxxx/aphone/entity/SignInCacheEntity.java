/*
 * Holds a sign-in time and the next day-zero boundary used to check the sign-in state locally.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class SignInCacheEntity implements Serializable {
    private static final long serialVersionUID = -5870582894519332103L;
    public long currentSignTime;//用户当前签到时间
    public long nextDayZero;//下一天零点时间

    public SignInCacheEntity(long currentSignTime, long nextDayZero) {
        this.currentSignTime = currentSignTime;
        this.nextDayZero = nextDayZero;
    }

    /**
     * Returns true only when currentTime lies strictly between the two stored times. With 1000 and
     * 5000 stored, 3000 gives true, while 1000 and 5000 both give false.
     */
    public boolean judegIsSign(long currentTime) {
        if (currentTime > currentSignTime && currentTime<nextDayZero) {
            return true;
        }
        return false;
    }

}
