/*
 * Serializable bean for one catalog. TrainingForThreeAadapter reads its title and module list, and
 * a null module list there shows the title alone.
 */
package com.pelbelor.xxxx.aphone.english.entity.training;

import java.io.Serializable;
import java.util.List;

/**
 * A training catalog (a unit) and its modules (lessons). lock 1 opens without the period check.
 */
public class TrainingListEntity implements Serializable {

    public int period;
    private String title;
    private int lock;
    /**
     * TrainingForThreeAadapter checks this for null before iterating.
     */
    private List<TrainingModuleEntity> catalog_module_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public List<TrainingModuleEntity> getCatalog_module_list() {
        return catalog_module_list;
    }

    public void setCatalog_module_list(List<TrainingModuleEntity> catalog_module_list) {
        this.catalog_module_list = catalog_module_list;
    }
}
