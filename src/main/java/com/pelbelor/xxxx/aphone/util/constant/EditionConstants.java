package com.pelbelor.xxxx.aphone.util.constant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The business lines that use the People's Education Press edition of the English books.
 */
public class EditionConstants {

    public static final Set<Integer> SPECIAL_ID_SET = Collections.unmodifiableSet(new HashSet<Integer>() {
        {
            add(7);
        }
    });
}
