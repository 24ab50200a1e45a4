/*
 * Splits text into word ranges at spaces and at a fixed set of Western and Chinese punctuation. It
 * also provides the punctuation and Chinese-script tests that GetWordTextView uses to choose
 * clickable spans.
 */
package com.pelbelor.xxxx.aphone.ui.zhltime;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WordSegmenter {

    private static List<Character> PUNCTUATION = Arrays.asList(',', '.', ';', '!', '"', '，', '。', '！', '；', '、', '：', '“', '”', '?', '？');

    /**
     * Any character not in the list counts, spaces included.
     */
    static boolean isWordChar(char ch) {
        return !PUNCTUATION.contains(ch);
    }

    public static boolean containsChinese(String source){
        // The range is the CJK Unified Ideographs block, and one matching character is enough.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = pattern.matcher(source);
        return m.find();
    }

    @NonNull
    static List<WordRange> segment(String source) {
        List<Integer> list = indexesOf(source, ' ');
        for (Character c : PUNCTUATION) {
            list.addAll(indexesOf(source, c));
        }
        // Indexes from every separator are merged and sorted so the walk below meets them in text
        // order.
        Collections.sort(list);
        List<WordRange> ranges = new ArrayList<WordRange>();
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            int end = list.get(i);
            // A separator right where a word would start is skipped, so runs of separators make no
            // empty ranges: in "hi, yo" the comma at 2 ends 0 to 2, the space at 3 is skipped, and
            // the tail gives 4 to 6.
            if (start == end) {
                start++;
            } else {
                WordRange range = new WordRange();
                range.setStart(start);
                range.setEnd(end);
                ranges.add(range);
                start = end + 1;
            }
        }
        // The text after the last separator is a word too, unless it is only a line's end.
        if (!source.substring(start).trim().isEmpty()) {
            WordRange range = new WordRange();
            range.setStart(start);
            range.setEnd(source.length());
            ranges.add(range);
        }
        return ranges;
    }

    private static List<Integer> indexesOf(String source, char c) {
        int index = source.indexOf(c);
        List<Integer> list = new ArrayList<Integer>();
        while (index != -1) {
            list.add(index);
            index = source.indexOf(c, index + 1);
        }
        return list;
    }


}
