/*
 * Product with id, name, integer price and cooperation_product_id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ProductMoneyEntity implements Serializable {
    public int id;
    public String name;
    public int price;
    public String cooperation_product_id;
}
