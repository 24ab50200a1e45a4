/*
 * Holds one ChargeType naming which charge or membership outcome occurred.
 */
package com.pelbelor.xxxx.aphone.event;

/**
 * 会员开通或充值成功事件
 **/
public class ChargeEvent {

    public enum ChargeType{
        /**充值成功*/
        CHARGE_SUCCESS,
        /**充值失败*/
        CHARGE_FAILD,
        /**开通或续费会员*/
        BUY_MEMBER_SUCCESS,
        /**更新会员成功*/
        UPDATE_MEMBER_SUCCESS,
        /**用户充值返回*/
        CHARGE_USER_MONEY,
    }
    /**
     * Set only by the constructor; may be null if null is passed.
     */
    public ChargeType type;

    public ChargeEvent(ChargeType type) {
        this.type = type;
    }
}
