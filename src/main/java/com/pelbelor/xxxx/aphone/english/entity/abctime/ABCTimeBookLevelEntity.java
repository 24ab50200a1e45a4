/*
 * Serializable level record holding purchase and expiry state, plus a local UI selection flag.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class ABCTimeBookLevelEntity implements Serializable {
    /**
     * A fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -10L;
    public static final int FULL_MONTH_PAYMENT = 1000;//购买一个月的价格

    public int id;
    public int cat_id;
    public String cat_name;
    public String grade;
    public String read_age;
    public long expire_time;
    public int isBuy;
    /**
     * Local selection flag that starts false and is left out of toString.
     */
    public boolean isSelect = false;
    @Override
    public String toString() {
        return "ABCTimeBookLevelEntity{" +
                "id=" + id +
                ", cat_id=" + cat_id +
                ", cat_name='" + cat_name + '\'' +
                ", grade='" + grade + '\'' +
                ", read_age='" + read_age + '\'' +
                ", expire_time=" + expire_time +
                ", isBuy=" + isBuy +
                '}';
    }
}
