/*
 * An account application's status code and a remark.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * @brief 检查账号申请状态的 Entity
 */

public class CheckAccountStatusEntity implements Serializable {
    public int apply_status;
    public String remark;
}
