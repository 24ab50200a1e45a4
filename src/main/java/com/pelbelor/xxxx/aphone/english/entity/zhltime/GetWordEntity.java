/*
 * Holds the result of a word lookup: the word, its meanings grouped by part of speech, and its
 * pronunciations per accent, each with phonetic text and a voice URL. The nested beans also
 * implement Serializable, so the whole object can be serialized in one piece.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

public class GetWordEntity  implements Serializable{

    /**
     * meanings : [{"pos":"adj","meaning":["小小的"]},{"pos":"adj","meaning":["微小的"]}]
     * phonetics : [{"pos":"uk","phone":"smɔ:l","voice":""},{"pos":"us","phone":"smɔ:l","voice":""}]
     * word : small
     */

    public String word;
    /**
     * There is one entry per part-of-speech group, and each entry can carry several meaning
     * strings.
     */
    public List<MeaningsBean> meanings;
    /**
     * There is one entry per accent label such as uk or us, as in the sample above.
     */
    public List<PhoneticsBean> phonetics;

    public static class MeaningsBean implements Serializable{
        /**
         * pos : adj
         * meaning : ["小小的"]
         */

        public String pos;
        public List<String> meaning;

    }

    public static class PhoneticsBean implements Serializable {
        /**
         * pos : uk
         * phone : smɔ:l
         * voice :
         */

        public String pos;
        public String phone;
        public String voice;

    }

}
