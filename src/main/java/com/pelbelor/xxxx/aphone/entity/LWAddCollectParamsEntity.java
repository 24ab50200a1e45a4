/*
 * Parameters for collecting a word: grade, volume, subject, resource and word ids, the word text
 * and its audio URL.
 */
package com.pelbelor.xxxx.aphone.entity;

public class LWAddCollectParamsEntity {
    public int grade;
    public int volume;
    public int subject_id;
    public int resource_id;
    public int word_id;
    public String word_name;
    public String audio_url;

    /**
     * Stores each argument in the field of the same name, with no checks.
     */
    public LWAddCollectParamsEntity(int grade, int volume, int subject_id, int resource_id,
                                    int word_id, String word_name, String audio_url) {
        this.grade = grade;
        this.volume = volume;
        this.subject_id = subject_id;
        this.resource_id = resource_id;
        this.word_id = word_id;
        this.word_name = word_name;
        this.audio_url = audio_url;
    }
}
