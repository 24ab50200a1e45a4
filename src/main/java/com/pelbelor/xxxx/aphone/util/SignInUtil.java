/*
 * Answers whether the current user has signed in today, preferring a cached per-user marker over a
 * network request. checkSignIn reads the cached entity first. When the entity is absent or
 * judegIsSign rejects the current time, it sends request 119; on a positive answer it stores a
 * fresh marker through saveSignInCache before reporting. The callback fires at once on a cache hit
 * and later from the request callback otherwise, and a failed request reports false.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SignInCacheEntity;
import com.pelbelor.xxxx.aphone.entity.SignInInfoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class SignInUtil
{

	public interface SignInCallback
	{
		/**
		 * 今日是否签到
		 */
		public void onSignInResult(boolean isSignIn);
	}

	/**
	 * 判断今天是否签到，结果通过回调返回
	 * 
	 * @param context
	 * @param callback true：已签到，false：未签到
	 */
	public static void checkSignIn(final Context context, final SignInCallback callback)
	{
		SignInCacheEntity signInCacheEntity = (SignInCacheEntity) PreferenceKeys.getObject(context, signInCacheKey());
		if (signInCacheEntity != null && signInCacheEntity.judegIsSign(System.currentTimeMillis()))
		{
			callback.onSignInResult(true);
		}
		else
		{
			// 缓存不存在或已过期去请求
			RequestSender.send(RequestFactory.create(119), new RequestCallback()
			{
				@Override
				public void onRequestSuccess(Request request, Response response)
				{
					SignInInfoEntity signInfoEntity = (SignInInfoEntity) response.getData();
					if (signInfoEntity != null && signInfoEntity.if_sign == 1)
					{
						// 已签到
						saveSignInCache(context);
						callback.onSignInResult(true);
					}
					else
					{
						// 未签到
						callback.onSignInResult(false);
					}
				}

				@Override
				public void onRequestFailure(Request request, String failureString)
				{
					callback.onSignInResult(false);
				}
			});
		}
	}

	/**
	 * 存签到信息 缓存key为 userID + sign_in_cache_key
	 * 
	 * @param context
	 */
	public static void saveSignInCache(Context context)
	{
		long currentTime = System.currentTimeMillis();
		// 取得明天的时间加一天毫秒值 24*60*60*1000
		long secondDay = currentTime + 86400000;
		// Formatting and reparsing as yyyy-MM-dd drops the time of day in the default time zone,
		// turning now plus one day into midnight at the start of tomorrow.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(secondDay);
		try
		{
			long secondDayTime = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr).getTime();
			SignInCacheEntity signInCacheEntity = new SignInCacheEntity(currentTime, secondDayTime);
			PreferenceKeys.saveObject(context, signInCacheKey(), signInCacheEntity);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	private static String signInCacheKey()
	{
		// The key embeds user_id, so each account on the device keeps its own marker.
		return OwnApplicationLike.getUserInfo().user_id + "sign_in_cache_key";
	}

}
