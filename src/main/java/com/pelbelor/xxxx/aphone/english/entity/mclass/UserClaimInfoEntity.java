/*
 * Holder of a single int claim state. Unlike the classes around it, it does not implement
 * Serializable.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

public class UserClaimInfoEntity {

    /**
     * 认领状态
     */
    public int claim_state;
}
