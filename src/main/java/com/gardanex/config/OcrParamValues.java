/*
 * Holds fixed string values for OCR parameters as constants: four language codes, then an
 * automatic value and three result formats.
 */
package com.gardanex.config;

/**
 * OCR参数值
 */
public class OcrParamValues {
    public static final String CHINESE_SIMPLIFIED = "chns";
    public static final String CHINESE_TRADITIONAL = "chnt";
    public static final String ENGLISH = "en";
    public static final String JAPANESE = "jpn";

    public static final String AUTO_DETECT = "auto";
    public static final String TEXT_FORMAT = "text";
    public static final String JSON_FORMAT = "json";
    public static final String SUPERJSON_FORMAT = "superjson";
}
