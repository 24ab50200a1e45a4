/*
 * Describes one URL rule: an original pattern, a list of op_key strings and the new_url to use.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class URLConfigEntity implements Serializable{
    private static final long serialVersionUID = 8255570961578852810L;

    public String original_url;//正则表达式
    public ArrayList<String> op_key;
    public String new_url;
}
