/*
 * Describes one scoring band by type, remark, key and module, bounded by min_value and max_value,
 * with no check between them.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ScoreRatioEntity implements Serializable {
    private static final long serialVersionUID = 1985262834672542717L;
    public int type;
    public String remark;
    public String key_name;
    public int min_value;
    public int max_value;
    public int module_id;
}
