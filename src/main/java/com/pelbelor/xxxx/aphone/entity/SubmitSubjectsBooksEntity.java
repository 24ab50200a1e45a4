package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/** Body of request 782: the books chosen per subject and the matching student info rows. */
public class SubmitSubjectsBooksEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SubmitSubjectsBooksItemEntity> record;
    public List<SubmitSubjectsInfoItemEntity> student_info_req_ens;
}
