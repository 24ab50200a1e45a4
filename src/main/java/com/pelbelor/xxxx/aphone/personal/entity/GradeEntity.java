/*
 * Serializable grade option with id, name and a selection flag; volume_status starts at 0, which
 * is outside the documented 1–3 values.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class GradeEntity implements Serializable {

	public int grade_id;
	public String name;
	public boolean isSelect = false;
	/**册别类型
	 * 1 上册 2 下册 3全册 部分人机
	 * **/
	public int volume_status=0;
}
