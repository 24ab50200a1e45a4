/*
 * Declares an empty class with no fields or methods.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

public class EmptyPlaceholder
{
}
