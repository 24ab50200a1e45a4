/*
 * Keeps one shared instance that holds the current grade, the volume and three typefaces.
 * getInstance creates it lazily on first use, and destroySingleton clears it.
 */
package com.pelbelor.xxxx.aphone.entity;

import android.graphics.Typeface;

public class LWDataSingleton {

    public int grade;
    public int volume;
    /** The courseware's fonts, loaded once and shared by its pages. */
    public Typeface yaheiFace;
    public Typeface kaitiFace;
    public Typeface romeFace;

    private static volatile LWDataSingleton uniqueInstance;

    private LWDataSingleton() {
    }

    public static LWDataSingleton getInstance() {
        // Double-checked locking: the volatile field and the second null check under the class
        // lock make sure that concurrent first calls create only one instance.
        if (uniqueInstance == null) {
            synchronized (LWDataSingleton.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LWDataSingleton();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a new one whose fields are
     * all unset.
     */
    public static void destroySingleton() {
        if (null != uniqueInstance) {
            uniqueInstance = null;
        }
    }

}
