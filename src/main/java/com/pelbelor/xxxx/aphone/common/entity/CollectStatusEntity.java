package com.pelbelor.xxxx.aphone.common.entity;

/**
 * Whether a dictionary word is in the user's collection: id is the collection entry's id, 0 when
 * the word is not collected.
 */
public class CollectStatusEntity {
    private int id;

    public int getId() {
        return id;
    }
}
