/*
 * Mutable holder for one boolean flag, false until set.
 */
package com.pelbelor.xxxx.aphone.english.params;

public class FlagHolder {
    public boolean enabled;
}
