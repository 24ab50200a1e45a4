/*
 * Abstract BaseAdapter type that adds no members, so each subclass supplies every adapter method.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.widget.BaseAdapter;

public abstract class BaseMathAdapter extends BaseAdapter {
}
