/*
 * Pulls numeric word ids out of text in which each id is wrapped in double vertical bars.
 */
package com.pelbelor.xxxx.aphone.util.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordIdParser {

    public static List<Integer> extractWordIds(String content) {
        //正则匹配 ||数字|| 找出单词id 正则规则：[|]{2} 两个竖线 \d+ 连续的数字
        Pattern stuPat = Pattern.compile("[|]{2}\\d+[|]{2}");
        Matcher matcher = stuPat.matcher(content);
        List<Integer> wordIds = new ArrayList<>();
        while (matcher.find()) {
            // Example: "a||12||b||7||" yields [12, 7]; a digit run beyond int range throws
            // NumberFormatException.
            String wordId = matcher.group().replace("||","");
            wordIds.add(Integer.valueOf(wordId));
        }
        return wordIds;
    }
}
