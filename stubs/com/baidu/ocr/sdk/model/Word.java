// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), a recognition service that can't be reached here: one recognised line of text with its position.
package com.baidu.ocr.sdk.model;

public class Word extends WordSimple {
}
