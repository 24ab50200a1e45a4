package com.pelbelor.xxxx.aphone.english.entity.training;

import java.io.Serializable;

/**
 * A module (lesson) of a training catalog. study_status 2 means finished; source is the kind of
 * resource (13 and 18 report their score with request 198).
 */
public class TrainingModuleEntity implements Serializable {

    private int module_id;
    private String title;
    private int study_status;
    private int source;

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStudy_status() {
        return study_status;
    }

    public void setStudy_status(int study_status) {
        this.study_status = study_status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
