/*
 * Plain record for a collected dictionary word: id, text and meaning.
 */
package com.pelbelor.xxxx.aphone.common.entity;

public class DictionaryCollectEntity {

    public int word_id;
    public String word;
    public String meaning;
}
