// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), a recognition service that can't be reached here: the lines recognised in an image.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {

    private final List<WordSimple> wordList = new ArrayList<>();

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }
}
