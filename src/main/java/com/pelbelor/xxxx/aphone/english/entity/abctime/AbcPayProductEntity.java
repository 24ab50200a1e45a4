/*
 * Purchasable product for one category. It holds the normal, member and shown prices, the
 * discounts, the duration in months, and separate product ids for members and non-members.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 *@desp 花生壳产品信息
 */
public class AbcPayProductEntity implements Serializable {
    public int cat_id;
    public String cat_name;
    public String cooperation_product_id;
    public String des;
    public int discount;
    /**
     * Declared int here, unlike the long expire_time in ABCTimeBookLevelEntity.
     */
    public int expiration_time;
    public int id;
    public String member_cooperation_product_id;
    public int member_discount;
    public double member_price;
    public double price;
    public double show_price;
    public int month_count;

    /**
     * Prints all thirteen fields in declaration order; a new field does not appear here until it
     * is added.
     */
    @Override
    public String toString() {
        return "AbcPayProductEntity{" +
                "cat_id=" + cat_id +
                ", cat_name='" + cat_name + '\'' +
                ", cooperation_product_id='" + cooperation_product_id + '\'' +
                ", des='" + des + '\'' +
                ", discount=" + discount +
                ", expiration_time=" + expiration_time +
                ", id=" + id +
                ", member_cooperation_product_id='" + member_cooperation_product_id + '\'' +
                ", member_discount=" + member_discount +
                ", member_price=" + member_price +
                ", price=" + price +
                ", show_price=" + show_price +
                ", month_count=" + month_count +
                '}';
    }
}
