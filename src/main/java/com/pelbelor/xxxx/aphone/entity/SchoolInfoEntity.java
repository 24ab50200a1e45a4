/*
 * Holds a school's id and name, and the fixed serialVersionUID keeps serialized copies readable.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * 学校基础信息
 */
public class SchoolInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
}
