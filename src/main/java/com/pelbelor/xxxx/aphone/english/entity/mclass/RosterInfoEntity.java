/*
 * Serializable roster row with a name, an int if_claim, a long sid and a star count, and no logic.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class RosterInfoEntity implements Serializable {

    public String real_name;

    public int if_claim;

    public long sid;

    public int star_count;
}
