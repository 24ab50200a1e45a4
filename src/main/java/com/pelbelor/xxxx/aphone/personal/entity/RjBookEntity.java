/*
 * Serializable book listing with ids, price numbers, name, icon, description, scope, grade and
 * volume; isSelect starts at false and canUse at true.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class RjBookEntity implements Serializable {
    public int id;
    public String book_id;
    public int price;
    public int discount;
    public String name;
    public String book_icon;
    public String des;
    public String scope;
    public int grade_id;
    public int volume;
    public int show_price;
    public String cooperation_product_id;
    public boolean isSelect = false;
    public boolean canUse = true;
}
