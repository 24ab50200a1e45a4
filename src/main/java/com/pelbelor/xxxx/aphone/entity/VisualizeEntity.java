package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One dress-up prop of a user's figure: its type (6 suit, 7 own image …), its images and its
 * animated effect.
 */
public class VisualizeEntity implements Serializable {
    public int prop_type;
    public List<String> img_urls;
    public String special_efficacy_url;
}
