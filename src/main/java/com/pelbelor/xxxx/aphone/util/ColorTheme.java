/*
 * Prepares spoken-evaluation text and holds the app's text colours. Display text has its line
 * breaks removed, a word count gives a capped duration estimate, and a tagged copy of a sentence
 * becomes stress and linking markers whose offsets are found in the original label. The markers
 * are serialized to JSON with the shared Gson from Response. The colour enum packs each colour as
 * an ARGB int, and TextColor exposes the same constants under a second name.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.entity.OralEvalTextEntity;

import java.util.ArrayList;

import zhl.common.request.Response;

public class ColorTheme {
    /**
     * Removes CRLF pairs first, then lone LF, then trims; only label feeds the result.
     */
    public static String cleanText(String label, String text) {
        return label.replace("\r\n", "").replace("\n", "").trim();
    }

    /**
     * Adds 1000 per space-separated word to a base of 10000 and caps the sum at 180000, so five
     * words give 15000 and 170 or more words reach the cap.
     */
    public static int estimateDuration(String label) {
        return Math.min((label.split(" ").length * 1000 + 10000), 180000);
    }

    /**
     * Walks the space-separated tokens of superlabel, strips the [1] and [2] tags, and finds each
     * clean token in label from the running offset, so repeated words match in order rather than
     * all at their first occurrence.
     */
    private static String buildMarkersJson(String label, String superlabel) {
        OralEvalTextEntity entity = new OralEvalTextEntity();
        entity.DisplayText = label.replace("\r\n", "").replace("\n", "").trim();
        entity.Markers = new ArrayList<>();
        String[] split = superlabel.split(" ");
        int index = 0;
        for (int i = 0; i < split.length; i++) {
            boolean linked = false;
            String s = split[i].replace("[1]", "").replace("[2]", "");
            index = label.indexOf(s, index);
            // [1] marks sentence stress, [2] marks linking with the following word
            if (split[i].contains("[")) {
                if (split[i].contains("[1]")) {
                    OralEvalTextEntity.Marker mark = new OralEvalTextEntity.Marker();
                    mark.Position = new OralEvalTextEntity.Position();
                    mark.Type = "SentenceStress";
                    mark.Position.Start = index;
                    int length = s.length();
                    // A trailing punctuation mark is left out of the stressed span, so "hello," at
                    // offset 4 gives Start 4 and Length 5.
                    char c = s.charAt(s.length() - 1);
                    if (c == '!' || c == ',' || c == '.' || c == ':' || c == '?' || c == ';') {
                        length--;
                    }
                    mark.Position.Length = length;
                    entity.Markers.add(mark);
                }
                if (split[i].contains("[2]")) {
                    OralEvalTextEntity.Marker mark = new OralEvalTextEntity.Marker();
                    mark.Position = new OralEvalTextEntity.Position();
                    mark.Type = "Linking";
                    mark.Position.Start = index;
                    // The span runs to the space after the following word, because the search
                    // starts one past this token's end and so skips the separating space. For
                    // label "pick it up" and token "pick[2]", Start is 0, the search from 5 finds
                    // the space at 7, and Length is 7.
                    int end = label.indexOf(" ", index + s.length() + 1);
                    if (end == -1) end = label.length();
                    char c = label.charAt(end - 1);
                    if (c == '!' || c == ',' || c == '.' || c == ':' || c == '?' || c == ';') {
                        end--;
                    }
                    mark.Position.Length = end - index;
                    entity.Markers.add(mark);
                    // The following token is already inside this linking span, so the loop skips
                    // it.
                    i++;
                    linked = true;
                }
                // After a linking span the offset moves to the space that ends it; otherwise it
                // moves just past the token. Untagged tokens produce no marker.
                if (linked)
                    index = label.indexOf(" ", index + s.length() + 1);
                else index = index + s.length();
            }
        }
        return Response.getGson().toJson(entity);

    }

    /**
     * Each constant is an opaque colour, with alpha 0xff in the top byte.
     */
    public enum Color2 {
        RED(0xffe60013),
        BLACK(0xff3c3c3c),
        GREEN(0xff00c205);
        public int value;
        /** The same colour, under the name some screens read. */
        public int color;

        /**
         * Both fields get the same value, so either name reads the same colour.
         */
        Color2(int value) {
            this.value = value;
            this.color = value;
        }
    }

    /** The text colours, as some screens name them. */
    public static final class TextColor {
        public static final Color2 RED = Color2.RED;
        public static final Color2 BLACK = Color2.BLACK;
        public static final Color2 GREEN = Color2.GREEN;
    }

}
