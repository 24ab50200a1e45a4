/*
 * Payment order details: account, order URL, product, internal order number, status and months
 * bought, plus a free-form parameter map.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.HashMap;

public class AbcOrderEntity implements Serializable {
    public String pay_account;
    public String order_url;
    public int id;
    public String product_name;
    public String internal_order_no;
    public int order_status;
    public int month_count;
    public HashMap<String,Object> order_params_map;
}
