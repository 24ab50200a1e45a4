/*
 * Serializable validation result holding a user id, a code and a has_password flag.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class MessageValidateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;
    public String code;
    public int has_password;

    public MessageValidateEntity() {

    }
}
