/*
 * Carries one int position, set at construction and publicly writable.
 */
package com.pelbelor.xxxx.aphone.english.params;

public class IndexHolder {

    public IndexHolder(int pos) {
        this.position = pos;
    }

    public int position;
}
