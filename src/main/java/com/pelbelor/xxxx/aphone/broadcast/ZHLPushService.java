/*
 * Empty JCommonService subclass; all behaviour comes from the JPush base class.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import cn.jpush.android.service.JCommonService;

public class ZHLPushService extends JCommonService {

}
