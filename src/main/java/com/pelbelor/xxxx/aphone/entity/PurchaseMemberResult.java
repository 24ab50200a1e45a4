package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * @ClassName: PurchaseMemberResult
 * @Description: 购买会员-结果
 */
public class PurchaseMemberResult implements Serializable {
    /**
     * 1:购买成功
     * -999:购买失败
     */
    public int result;
}
