/*
 * Serializable home page button config with an icon URL and a jump_op string, both empty by
 * default.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class HomePageButtonConfigEntity implements Serializable {
    public String icon_url="";
    public String jump_op="";

    public HomePageButtonConfigEntity() {
    }
}
