package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * Whether the user has signed up for a PK contest (request 720): sign_up 1 signed up.
 */
public class PkSignUpInfoEntity implements Serializable {
    public int sign_up;
}
