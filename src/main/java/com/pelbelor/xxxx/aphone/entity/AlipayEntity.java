package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The Alipay order string the server signs.
 */
public class AlipayEntity implements Serializable {
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
