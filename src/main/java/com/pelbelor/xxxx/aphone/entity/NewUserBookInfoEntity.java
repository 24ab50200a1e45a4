/*
 * Serializable textbook choice: subject, edition, grade, volume, exercise type and name, book
 * type, a default flag and if_rj. The display helpers build a grade-and-volume label and replace
 * the edition name when if_rj is 1. equals, hashCode and toString all use only edition_id,
 * edition_name, grade_id and volume.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class NewUserBookInfoEntity implements Serializable {

    private static final long serialVersionUID = -6003753960049972314L;
    
    public int subject_id;
    
    public int edition_id;
    public String edition_name;
    public int grade_id;
    public int volume;
    public int exercise_type;
    public String exercise_name;
    public int book_type;
    
    public int default_book;

    public int if_rj;

    /**
     * Grade ids 1 to 6 map to a grade label, and any other id gives an empty grade part. For
     * example, grade 3 with volume 2 gives "三年级下册", while grade 9 with volume 1 gives just "上册".
     */
    public String getGradeName() {
        String gradeStr = "";
        switch (grade_id) {
            case 1:
                gradeStr = "一年级";
                break;
            case 2:
                gradeStr = "二年级";
                break;
            case 3:
                gradeStr = "三年级";
                break;
            case 4:
                gradeStr = "四年级";
                break;
            case 5:
                gradeStr = "五年级";
                break;
            case 6:
                gradeStr = "六年级";
                break;
        }

        // Volume 1 gives "上册"; every other value gives "下册".
        String volumeStr = (volume == 1) ? "上册" : "下册";

        return gradeStr + volumeStr;
    }

    /** The grade alone, e.g. "三年级", without the volume getGradeName adds. */
    public String getGradeNameWithoutVolume() {
        // Drops the last two characters, which are always the two-character volume label; for an
        // unmapped grade the result is empty.
        String name = getGradeName();
        return name.substring(0, name.length() - 2);
    }

    public String getEdition_name() {
        // An if_rj of 1 forces the fixed name "人教版" whatever edition_name holds; equals and
        // hashCode read the field directly, not this getter.
        if (1 ==if_rj){
            return "人教版";
        }
        return edition_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewUserBookInfoEntity that = (NewUserBookInfoEntity) o;

        if (edition_id != that.edition_id) return false;
        if (grade_id != that.grade_id) return false;
        if (volume != that.volume) return false;
        // Compares edition names in a null-safe way, so two null names count as equal.
        return edition_name != null ? edition_name.equals(that.edition_name) : that.edition_name == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a factor of 31 in declaration order: edition_id 1, a null name,
        // grade 3 and volume 1 give ((1*31+0)*31+3)*31+1 = 29885.
        int result = edition_id;
        result = 31 * result + (edition_name != null ? edition_name.hashCode() : 0);
        result = 31 * result + grade_id;
        result = 31 * result + volume;
        return result;
    }

    @Override
    public String toString() {
        // Prints only the four equality fields, with edition_name quoted even when it is null.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"edition_id\":")
                .append(edition_id);
        sb.append(",\"edition_name\":\"")
                .append(edition_name).append('"');
        sb.append(",\"grade_id\":")
                .append(grade_id);
        sb.append(",\"volume\":")
                .append(volume);
        sb.append('}');
        return sb.toString();
    }
}
