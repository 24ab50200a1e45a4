/*
 * Holds a description, an audio URL and catalog_list of ChineseSentenceItemEntity, marked
 * Serializable.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;
import java.util.List;

public class SentenceHomeEntity implements Serializable {

    public String description;

    public String audio_url;

    public List<ChineseSentenceItemEntity> catalog_list ;

}
