/*
 * Fills an EditText with a verification code whenever it is notified of a change. On each
 * notification it queries the body of the newest inbox message dated within the last ten minutes.
 * If that body contains the R.string.message_reg text, the digits are written into the field.
 * onChange runs only after the caller registers this observer with a content resolver.
 */
package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 监听短信
 */

public class SmsCodeObserver extends ContentObserver
{
	public static final String smsInboxUri = "content://sms/inbox";

	private Activity activity = null;

	private EditText codeEditText = null;

	public SmsCodeObserver(Activity activity, Handler handler, EditText codeEditText)
	{
		super(handler);
		this.activity = activity;
		this.codeEditText = codeEditText;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		Uri inboxUri = Uri.parse(smsInboxUri);
		ContentResolver contentResolver = activity.getContentResolver();
		// 查询的字段
		String[] projection = { "body" };
		// Ten minutes back from now, in milliseconds, compared against the message date column.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);

		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(inboxUri, projection, where, null, "date desc");

			if (null == cursor)
			{
				return;
			}
			if (cursor != null)
			{
				cursor.moveToFirst();
				if (cursor.moveToFirst())
				{
					String sms = cursor.getString(cursor.getColumnIndex("body"));
					if (sms != null)
					{
						String localCode = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.message_reg);

						if (sms.contains(localCode))
						{
							Logger.e("k_u", "读取短信成功！");
							Pattern pattern = Pattern.compile("\\d{4}");
							Matcher matcher = pattern.matcher(sms.toString());
							// Each run of four digits replaces the previous one, so the field ends
							// with the last match. For example, 'code 1234, ref 5678' leaves 5678,
							// and '12345' yields 1234.
							while (matcher.find())
							{
								codeEditText.setText("");
								codeEditText.append(matcher.group());
							}
						}
					}

				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

	}
}
