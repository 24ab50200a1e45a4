/*
 * Stores the currently selected grade and volume as ints.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class TeachBookSetEntity implements Serializable {

    public int current_selected_grade;
    public int current_selected_volume;
}
