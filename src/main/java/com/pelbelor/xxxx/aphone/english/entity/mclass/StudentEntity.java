/*
 * Serializable student holder whose equality and hash depend on uid alone.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class StudentEntity implements Serializable{

    public String real_name;

    public String avatar_url;

    public long uid;

    public int role_type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudentEntity that = (StudentEntity) o;

        // Only uid is compared, so two records with the same uid but different names or roles are
        // equal.
        return uid == that.uid;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XORing its halves, as Long.hashCode does, so equal
        // uids hash alike.
        return (int) (uid ^ (uid >>> 32));
    }
}
