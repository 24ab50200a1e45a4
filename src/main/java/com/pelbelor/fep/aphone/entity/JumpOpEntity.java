/*
 * Carries the parameters of a jump or redirect used for statistics: an operation type and name, a
 * target URL and optional book filters.
 */
package com.pelbelor.fep.aphone.entity;

import java.io.Serializable;

/**
 * 数据统计
 */
@SuppressWarnings("WeakerAccess")
public class JumpOpEntity implements Serializable {
    @SuppressWarnings("unused")
    public int op_type;
    public String op_name;
    public String redirect_url;
    /**
     * These default to -1 rather than 0, so a real 0 can be told apart from a value never set.
     */
    public int grade_id = -1;
    public int volume_id = -1;
    public int source_id = -1;
    public int book_type = -1;
}
