/*
 * Serializable record of one message: titles, image and portrait URLs, and event data kept as raw
 * JSON text in a String.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

public class NewsListEntity implements Serializable{
   public String message_event_image_url;
   public String message_event_json;
   public String message_event_title;
   public String message_head_portrait_url;
   public String message_title;
}
