/*
 * A class choice with id, name and code, plus a checked flag that starts false; toString prints
 * all four fields.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class ChooseClassEntity implements Serializable{
    public long id;
    public String name;
    public String code;
    public boolean ischecked=false;

    @Override
    public String toString() {
        return "ChooseClassEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", ischecked=" + ischecked +
                '}';
    }
}
