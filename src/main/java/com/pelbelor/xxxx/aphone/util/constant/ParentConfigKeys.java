/*
 * Holds five string keys, each starting with the same PARENT_ prefix as
 * AppConstants.PARENT_CONFIG_KEY, and defines no behaviour.
 */
package com.pelbelor.xxxx.aphone.util.constant;

public class ParentConfigKeys {


    public static final String JX_KEY = "PARENT_JX";
    public static final String JZBK_KEY = "PARENT_JZBK";
    public static final String HXGYC_KEY = "PARENT_HXGYC";
    public static final String ZNCP_KEY = "PARENT_ZNCP";
    public static final String JZKT_KEY = "PARENT_JZKT";

}
