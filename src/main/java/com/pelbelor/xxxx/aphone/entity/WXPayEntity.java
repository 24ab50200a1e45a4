/*
 * A plain serializable holder with one getter and one setter per field and no checks, so null or
 * any string passes through exactly as given. Being Serializable, it can be put whole into an
 * Intent or Bundle extra.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The WeChat pay order the server signs: the fields of a WeChat PayReq and the internal order number.
 */
public class WXPayEntity implements Serializable {
    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String noncestr;
    /**
     * Kept as a long and stored unchanged; nothing in this class converts or formats it.
     */
    private long timestamp;
    private String package_value;
    /**
     * Held as received. The pay values beside it go out as received too, because a signature only
     * matches the exact values it was made over.
     */
    private String sign;
    private String internal_no;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getInternal_no() {
        return internal_no;
    }

    public void setInternal_no(String internal_no) {
        this.internal_no = internal_no;
    }
}
