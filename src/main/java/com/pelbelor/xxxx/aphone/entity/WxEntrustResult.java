package com.pelbelor.xxxx.aphone.entity;

/**
 * Values 0 and 1 each cover both a signing and a cancelling outcome.
 */
public class WxEntrustResult {

    /**
     * 表示是否解约，有效值包括:
     * 0:签约成功, 解约成功,
     * 1:未签约, 已解约,
     * 2:申请签约,
     * 3:申请解约
     */

    public int entrust_status;

}
