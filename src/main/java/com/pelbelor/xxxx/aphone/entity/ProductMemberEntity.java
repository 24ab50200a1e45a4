/*
 * Membership product: id, name, member type, month count, price, monthly price and a
 * cooperation_product_id string.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ProductMemberEntity  implements Serializable{
    public int id;
    public String name;
    public int member_type;
    public int month;
    public int price;
    public String cooperation_product_id;
    public int every_month_price;
}
