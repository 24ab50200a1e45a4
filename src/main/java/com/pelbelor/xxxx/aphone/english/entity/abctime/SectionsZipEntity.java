/*
 * One section of a page: its sequence number, text and audio file name.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class SectionsZipEntity implements Serializable {
    public int section_sequence;
    public String text;
    public String audio_filename;
}
