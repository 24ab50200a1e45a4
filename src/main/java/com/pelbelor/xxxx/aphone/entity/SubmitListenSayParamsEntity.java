/*
 * Collects the parameters for submitting one recorded audio answer: user, edition, catalog,
 * question and subject ids, the audio URL and its duration.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class SubmitListenSayParamsEntity implements Serializable {

    public long uid;
    public int edition_id;
    public int catalog_id;
    public int question_id;
    public int subject_id;
    public String user_audio_url;
    public int user_audio_duration;


}
