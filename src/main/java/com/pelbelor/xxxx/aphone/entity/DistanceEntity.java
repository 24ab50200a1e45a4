/*
 * Pairs a code with a name.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class DistanceEntity implements Serializable {
    public String code;
    public String name;
}
