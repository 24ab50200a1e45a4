/*
 * Wraps a list of NewsListEntity items under one field named data.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

public class NewsData{
    public List<NewsListEntity> data;
}
