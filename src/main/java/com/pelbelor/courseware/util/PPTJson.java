package com.pelbelor.courseware.util;

import com.google.gson.Gson;

/** The one JSON converter of the courseware module. */
public class PPTJson {

    private static final Gson GSON = new Gson();

    public static Gson getGsonConverter() {
        return GSON;
    }
}
