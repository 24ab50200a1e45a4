package com.pelbelor.xxxx.aphone.util.eyeshield;

/**
 * The eye-shield timer as the home screen reads it: startTime is the AlarmScheduler's.
 */
public class EyeShieldTimer extends AlarmScheduler {
}
