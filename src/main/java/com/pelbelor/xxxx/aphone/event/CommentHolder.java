/*
 * Wraps one DubCommentEntity in a public, reassignable field.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubCommentEntity;

public class CommentHolder {

    public DubCommentEntity comment;

    public CommentHolder(DubCommentEntity comment) {
        this.comment = comment;
    }
}
