/*
 * Text payload with defaults of Version 1, Language "en" and empty Grammar and GrammarWeight, plus
 * DisplayText and a list of Markers, each pairing a Type string with a Start and Length Position.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

public class OralEvalTextEntity implements Serializable{
    public int Version = 1;
    public String Language = "en";
    public String Grammar = "";
    public String GrammarWeight = "";
    public String DisplayText;
    public List<Marker> Markers;

    public static class Marker{
        public String Type;
        public Position Position;
    }
    public static class Position{
        public int Start;
        public int Length;
    }
}
