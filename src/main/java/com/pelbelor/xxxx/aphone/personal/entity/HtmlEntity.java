/*
 * Serializable pair of title and tip content strings.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class HtmlEntity implements Serializable {

    public String tip_content;
    public String title;

}
