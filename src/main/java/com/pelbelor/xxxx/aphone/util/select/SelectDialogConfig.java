package com.pelbelor.xxxx.aphone.util.select;

import java.util.List;

/**
 * One level of the picker: its choices and its title.
 */
public class SelectDialogConfig {

    private final List<SelectEntity> entities;
    private final String title;
    /** The picker has this level only: a choice ends it. */
    public boolean singleLevel = false;

    public SelectDialogConfig(List<SelectEntity> entities, String title) {
        this.entities = entities;
        this.title = title;
    }

    public List<SelectEntity> getEntities() {
        return entities;
    }

    public String getTitle() {
        return title;
    }
}
