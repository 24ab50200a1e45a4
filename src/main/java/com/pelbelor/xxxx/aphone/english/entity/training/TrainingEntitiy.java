/*
 * Holds the catalog list of a training as a Serializable bean; the getter returns the stored list
 * itself, which is null until set.
 */
package com.pelbelor.xxxx.aphone.english.entity.training;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a training's catalogs (answer of request 684).
 */
public class TrainingEntitiy implements Serializable {

    private List<TrainingListEntity> course_catalog_list;

    public List<TrainingListEntity> getCourse_catalog_list() {
        return course_catalog_list;
    }

    public void setCourse_catalog_list(List<TrainingListEntity> course_catalog_list) {
        this.course_catalog_list = course_catalog_list;
    }
}
