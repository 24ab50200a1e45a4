/*
 * Pairs search keywords with an image as a base64 string; the constructor stores both as given,
 * nulls included.
 */
package com.pelbelor.xxxx.aphone.entity;

public class SearchQuesParaEntity {

    public String keywords;

    public String base64_str;

    public SearchQuesParaEntity(String keywords, String base64_str) {
        this.keywords = keywords;
        this.base64_str = base64_str;
    }
}
