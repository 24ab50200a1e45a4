package com.pelbelor.xxxx.aphone.common.request;

// SKELETON
public class EnglishSuggestTagRequest {
}
