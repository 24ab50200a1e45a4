/*
 * Holds an internal order number, a URL and a contract code as strings.
 */
package com.pelbelor.xxxx.aphone.entity;

public class WXEntrustInfo {

    public String internal_order_no;
    public String url;
    public String contract_code;

}
