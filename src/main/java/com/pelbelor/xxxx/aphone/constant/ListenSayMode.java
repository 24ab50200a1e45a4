package com.pelbelor.xxxx.aphone.constant;

/**
 * The listen-and-say modes a book's catalog and questions are asked in (the request's "type", as
 * BookCatalogRequest2 numbers them).
 */
public class ListenSayMode {
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
}
