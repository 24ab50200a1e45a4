package com.pelbelor.xxxx.aphone.summer.entity;

import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;

import java.io.Serializable;

/**
 * How many pupils take part in one kind of PK (1 words, 2 mental arithmetic, 3 poems), and where
 * its entry leads.
 */
public class PkStudentNumberEntity implements Serializable {
    public int pk_type;
    public int pk_number;
    public JumpOpEntity jump_op;
}
