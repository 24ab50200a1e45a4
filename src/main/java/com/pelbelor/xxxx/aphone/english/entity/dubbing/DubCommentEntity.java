/*
 * Holder for one dubbing comment that can be serialized. Its fields are public and it has no
 * methods, so callers read and write them directly.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class DubCommentEntity implements Serializable {
    public String add_time_str;
    public String avatar_url;
    public int if_can_del;
    public String user_name;
    public String content;
    public int add_user_id;
    public int parent_id;
    public int id;
    public int dub_id;
}
