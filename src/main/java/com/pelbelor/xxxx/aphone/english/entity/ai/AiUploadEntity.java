/*
 * Single-field holder for a record_id. Unlike its neighbours, it is not Serializable.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

public class AiUploadEntity {

    /**
     * record_id : 11
     */

    public int record_id;
}
