package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * The catalog (lesson) a pupil last studied in a subject, as stored in the preferences.
 */
public class RspCatalogStudyLog implements Serializable {
    public int catalog_id;
    public String catalog_name;
}
