/*
 * Reads a whole text file, from the app assets or from a path, into one string with the line
 * breaks removed.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFileReader {
    public static String readAssetText(String fileName,Context context){
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the platform default charset; lines are joined with no separator, so "a\nb" becomes
        // "ab".
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bufferedReader.readLine())!=null){
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the text read so far, possibly "", is returned.
        return stringBuilder.toString();
    }

    public static String readFileText(String path){
        String string = "";
        try (InputStream is = new FileInputStream(path);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bufferedReader.readLine())!=null){
                string += line;
            }

        } catch (Exception e) {
            // Any exception, a missing file included, ends reading and returns what was read so
            // far.
            e.printStackTrace();
        }
        return string;
    }
}
