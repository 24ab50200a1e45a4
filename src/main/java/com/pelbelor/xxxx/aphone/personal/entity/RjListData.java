/*
 * Wraps a list of RjBookEntity items in a single data field.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.util.List;

public class RjListData {
    public List<RjBookEntity> data;
}
