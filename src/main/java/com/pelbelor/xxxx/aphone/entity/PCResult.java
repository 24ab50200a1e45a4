/*
 * Top-level result made of a version string and its list of PCLine entries.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

public class PCResult {
    public String version;
    public List<PCLine> lines;
}
