/*
 * Holds one class member: role type, real name, avatar URL and uid.
 */
package com.pelbelor.fep.aphone.entity.mclass;

import java.io.Serializable;

public class StudentEntity implements Serializable{
	public int role_type;
	public String real_name;
	public String avatar_url;
	public long uid;
}
