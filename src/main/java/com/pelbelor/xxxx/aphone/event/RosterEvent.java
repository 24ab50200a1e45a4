/*
 * Holds a RosterInfoEntity and a name string, both set by the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;

public class RosterEvent {
    public RosterInfoEntity roster;
    public String name;

    public RosterEvent(RosterInfoEntity roster, String name) {
        this.roster = roster;
        this.name = name;
    }
}
