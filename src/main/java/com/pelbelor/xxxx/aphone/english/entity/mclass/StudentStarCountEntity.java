/*
 * Serializable star summary with term and total star counts, term and total exchanged counts, an
 * avatar URL and a rank.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class StudentStarCountEntity implements Serializable {

    public int term_star_count;

    public int total_star_count;

    public String avatar_url;

    public int rank;

    public int term_exchange_star_count;

    public int total_exchange_star_count;
}
