/*
 * Holds a question's display state: its mode, whether it is last, and a parent id.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

public class QStateEntity implements Serializable {
    public boolean isLast;
    /**
     * Defaults to "-1" until a parent id is assigned.
     */
    public String parentId = "-1";
    public QSchema questionSchema;
}
