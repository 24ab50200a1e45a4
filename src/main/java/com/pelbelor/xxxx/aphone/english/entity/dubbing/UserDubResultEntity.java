/*
 * Serializable holder of one dub result: module, catalog and material ids, sub-scores, score and
 * star, result JSON text, local audio and video paths, uploaded URLs and a result time.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class UserDubResultEntity implements Serializable {

    public int module_id;

    public int catalog_id;

    public int integrity;

    public int fluency;

    public int pronunciation;

    public int score;

    public int star;

    public String result_jsons;

    public String user_audio_path;

    public String user_video_path;

    public int material_id;

    public String user_yun_url;

    public String user_audio_url;

    public String result_time;
}
