/*
 * Holds an order's internal and outside order numbers and its int product price. The getters and
 * setters store and return values unchanged, with no checks.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class UnionPayEntity implements Serializable{
    private String internal_order_no;

    private int product_price;

    private String out_order_no;

    public String getInternal_order_no() {
        return internal_order_no;
    }

    public void setInternal_order_no(String internal_order_no) {
        this.internal_order_no = internal_order_no;
    }

    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public String getOut_order_no() {
        return out_order_no;
    }

    public void setOut_order_no(String out_order_no) {
        this.out_order_no = out_order_no;
    }
}
