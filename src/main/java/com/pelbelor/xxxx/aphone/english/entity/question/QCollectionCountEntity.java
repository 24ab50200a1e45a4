/*
 * Holds a user's counts of collected questions and wrong questions.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

public class QCollectionCountEntity implements java.io.Serializable{
    public int collection_count;//收藏数量
    public int error_count;//错题证数量
}
