/*
 * Tags every request it sends with this object's hash code, so `cancel()` can drop all of them in
 * one call.
 */
package com.pelbelor.xxxx.aphone.english.evaluation;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

public class RequestExecutor {

	public void execute(Request request, RequestCallback callback){
		request.setTag(hashCode());
		RequestSender.send(request, callback);
	}
	
	public void cancel(){
		RequestSender.cancel(hashCode());
	}
}
