/*
 * A hobby tag whose identity is the pair of source and tag_id, because equals and hashCode use
 * only these two fields; tag_name and if_select do not affect set or map lookups.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

public class HobbyTagEntity {
    public int source;
    public int tag_id;
    public String tag_name;
    public int if_select;

    public HobbyTagEntity(String tag_name) {
        this.tag_name = tag_name;
    }

    public HobbyTagEntity() {
    }

    /**
     * Two tags with the same tag_id and source are equal even when their names differ, and every
     * tag built from a name alone has tag_id 0 and source 0, so all such tags are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HobbyTagEntity that = (HobbyTagEntity) o;

        if (tag_id != that.tag_id) return false;
        return source == that.source;
    }

    @Override
    public int hashCode() {
        // Example: tag_id 5 with source 2 gives 31*5+2 = 157, and equal tags always get equal
        // hashes.
        int result = tag_id;
        result = 31 * result + source;
        return result;
    }
}
