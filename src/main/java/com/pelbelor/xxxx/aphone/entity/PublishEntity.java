package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * All fields are private and have no accessors, so other code can reach them only through
 * reflection.
 */
public class PublishEntity  implements Serializable{
	
	private int status	;// 1.自学习	2.必背	3.单词说 4.句型说	 
	private String publish_name;//出版社名称 如人教版
	
	private int busines_id;//业务id

	
}
