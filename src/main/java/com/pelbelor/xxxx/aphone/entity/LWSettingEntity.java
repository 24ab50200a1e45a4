/*
 * Serializable settings made of an interval, a repeat count and a play order.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class LWSettingEntity implements Serializable{
   public long interval;
   public int repeat_count;
   public int play_order;

   /**
    * Sets only play_order; interval and repeat_count keep their default of 0.
    */
   public LWSettingEntity(int play_order) {
      this.play_order = play_order;
   }

   public LWSettingEntity(long interval, int repeat_count, int play_order) {
      this.interval = interval;
      this.repeat_count = repeat_count;
      this.play_order = play_order;
   }
}
