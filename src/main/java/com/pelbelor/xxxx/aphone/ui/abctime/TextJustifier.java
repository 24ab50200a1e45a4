package com.pelbelor.xxxx.aphone.ui.abctime;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Textview 两端对齐
 */

public class TextJustifier {

    /**
     * Method responsible of justifying texts shown in a TextView.
     * @param target
     * @param viewWidth
     */
    public static void justify(TextView target, float viewWidth) {
        CharSequence text = target.getText();
        String textString = text.toString();
        Paint paint = target.getPaint();
        ArrayList<String> lines = wrapLines(textString, paint, viewWidth);
        String newTextString = TextUtils.join(" ", lines);
        newTextString = newTextString.replaceFirst("", "");
        target.setText(newTextString);
    }

    /**
     * Method responsible of justifying texts.
     * @param text
     * @param textPaint
     * @param maxWidth
     * @return
     */
    private static ArrayList<String> wrapLines(String text, Paint textPaint, float maxWidth) {

        // #1 Separate all the characters
        String[] brokenText = text.split("");

        // #2 Get all lines
        ArrayList<String> completeLines = new ArrayList<>();
        String line = "";
        for (String word : brokenText) {
            // #3 Check if adding a word exceeds max width
            if (textPaint.measureText(line + " " + word) <= maxWidth)
                line += " " + word;
            else {
                final float widthDiff = maxWidth - textPaint.measureText(line);
                final float singleSpaceWidth = textPaint.measureText(" ");
                final int spacesNeeded = (int) (widthDiff / singleSpaceWidth);
                completeLines.add(justifyLine(line, spacesNeeded));
                line = word;
            }
        }
        completeLines.add(line);
        return completeLines;
    }

    /**
     * Method used as last step of justification
     * @param line
     * @param spacesNeeded
     * @return
     */
    private static String justifyLine(String line, int spacesNeeded) {
        String[] words = line.split("");
        String newLine = "";
        String space = "";

        // #5 Calculate spaces needed between two words.
        while (words.length > 1 && spacesNeeded >= words.length - 1) {
            space += " ";
            spacesNeeded -= words.length - 1;
        }

        for (int i = 0; i < words.length; i++) {
            // #6 Concatenate every word
            if (i < spacesNeeded)
                newLine += words[i] + " " + space;
            else
                newLine += words[i] + space;
        }

        return newLine;
    }

}
