package com.pelbelor.xxxx.aphone.util;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.PCWord;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response;

/**
 * Colours each word of a read sentence by its score in the evaluation result (a PCResult as
 * JSON): level 2 green, level 0 red, the rest black, as the spoken results show them. Silences
 * and words of type 3 stay uncoloured; repeated words match their occurrences in order.
 */
public class WordScoreColorizer {

    public static void applyScoreColors(Spannable text, String resultJson, TextView view) {
        PCResult result = null;
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                result = Response.getGson().fromJson(resultJson, PCResult.class);
            } catch (Exception e) {
                Logger.error("WordScoreColorizer", "not a result: " + e.getMessage());
            }
        }
        if (result != null && result.lines != null) {
            List<PCWord> words = new ArrayList<PCWord>();
            for (int i = 0; i < result.lines.size(); i++) {
                if (result.lines.get(i).words != null) {
                    words.addAll(result.lines.get(i).words);
                }
            }
            String sentence = text.toString();
            int from = 0;
            for (PCWord word : words) {
                if (word.text == null || word.text.equals("sil") || word.type == 3) {
                    continue;
                }
                int start = sentence.indexOf(word.text, from);
                if (start == -1) {
                    continue;
                }
                int end = start + word.text.length();
                from = end;
                int level = ScoreUtil.getLevel((float) word.score, ScoreUtil.RoundingMode.PracticeWord);
                int color = level == 2 ? ColorTheme.Color2.GREEN.value
                        : level == 0 ? ColorTheme.Color2.RED.value : ColorTheme.Color2.BLACK.value;
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
    }
}
