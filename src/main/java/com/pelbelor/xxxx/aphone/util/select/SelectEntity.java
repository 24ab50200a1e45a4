package com.pelbelor.xxxx.aphone.util.select;

/**
 * One choice of a level of the picker (a province, a city, an area, a school).
 */
public class SelectEntity {

    private final long id;
    private final String name;
    private final int level;
    private boolean selected = false;
    private boolean lastLevel = true;

    public SelectEntity(long id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return name;
    }

    /** 0 the first level of the picker. */
    public int getLevel() {
        return level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Choosing an entry of the last level ends the picking. */
    public boolean isLastLevel() {
        return lastLevel;
    }

    public void setLastLevel(boolean lastLevel) {
        this.lastLevel = lastLevel;
    }

    @Override
    public String toString() {
        return name;
    }
}
