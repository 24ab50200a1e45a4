/*
 * Holds a name string and a LessonPKInfoEntity, both set by the one constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKInfoEntity;

public class LessonPkEvent {

    public String name;

    public LessonPKInfoEntity info;

    public LessonPkEvent(String name, LessonPKInfoEntity info){
        this.name = name;
        this.info = info;
    }

}
