/*
 * Serializable edition entry with two id fields and a name; if_rj starts at 0, isSelect at false
 * and canUse at true.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class EditionEntity implements Serializable {

	public int id;
	public int edition_id;
	public String name;
	public int if_rj = 0; // 是否是人机教材
	public boolean isSelect = false;
	public boolean canUse = true;
}
