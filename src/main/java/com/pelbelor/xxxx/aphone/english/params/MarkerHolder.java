/*
 * Empty class whose instances carry no data, only their type.
 */
package com.pelbelor.xxxx.aphone.english.params;

public class MarkerHolder {
}
