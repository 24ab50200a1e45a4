/*
 * Adds business_id, edition_id and user_id query parameters to share links, reading the edition
 * and user id from the application object on each call. The list and single-entity forms change
 * share_url in place, while the String form returns a new string; all three apply the same rule. A
 * link without '?' gets all three parameters appended as a new query. A link with '?' gets each
 * parameter appended with '&' only when that parameter's name does not already appear anywhere in
 * the link.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

import java.util.List;

/**
 * 分享链接参数工具类
 */
public class ShareUrlUtil
{
	// 给列表中每个分享链接补全 business_id、edition_id、user_id 参数
	public static void appendShareParams(List<SocializeShareEntity> releatedLinks)
	{

		String edition_id = OwnApplicationLike.getEditionId() + "";
		// Both ids are read once before the loop, so every link in the list gets the same values.
		String userId = "" + OwnApplicationLike.getUserInfo().user_id;
		for (int i = 0; i < releatedLinks.size(); i++)
		{
			// contains is a plain substring test, so a name found in the path or inside another
			// value also counts as present. For example, 'a?x=1&business_id=3' keeps 3 and gains
			// only edition_id and user_id.
			if (releatedLinks.get(i).share_url.contains("?"))
			{
				if (!releatedLinks.get(i).share_url.contains("business_id"))
				{
					releatedLinks.get(i).share_url = releatedLinks.get(i).share_url + "&business_id=7";
				}
				if (!releatedLinks.get(i).share_url.contains("edition_id"))
				{
					releatedLinks.get(i).share_url = releatedLinks.get(i).share_url + "&edition_id=" + edition_id;
				}
				if (!releatedLinks.get(i).share_url.contains("user_id"))
				{
					releatedLinks.get(i).share_url = releatedLinks.get(i).share_url + "&user_id=" + userId;
				}
			}
			else
			{
				releatedLinks.get(i).share_url = releatedLinks.get(i).share_url + "?business_id=7&edition_id=" + edition_id + "&user_id=" + userId;
			}
		}
	}

	// 给单个分享链接补全参数
	public static void appendShareParams(SocializeShareEntity shareEntity)
	{
		String edition_id = OwnApplicationLike.getEditionId() + "";
		String userId = "" + OwnApplicationLike.getUserInfo().user_id;
		if (shareEntity.share_url.contains("?"))
		{
			if (!shareEntity.share_url.contains("business_id"))
			{
				shareEntity.share_url = shareEntity.share_url + "&business_id=7";
			}
			if (!shareEntity.share_url.contains("edition_id"))
			{
				shareEntity.share_url = shareEntity.share_url + "&edition_id=" + edition_id;
			}
			if (!shareEntity.share_url.contains("user_id"))
			{
				shareEntity.share_url = shareEntity.share_url + "&user_id=" + userId;
			}
		}
		else
		{
			shareEntity.share_url = shareEntity.share_url + "?business_id=7&edition_id=" + edition_id + "&user_id=" + userId;
		}
	}

	// 返回补全参数后的链接
	public static String appendShareParams(String shareUrl)
	{
		String edition_id = OwnApplicationLike.getEditionId() + "";
		String userId = "" + OwnApplicationLike.getUserInfo().user_id;
		if (shareUrl.contains("?"))
		{
			if (!shareUrl.contains("business_id"))
			{
				shareUrl = shareUrl + "&business_id=7";
			}
			if (!shareUrl.contains("edition_id"))
			{
				shareUrl = shareUrl + "&edition_id=" + edition_id;
			}
			if (!shareUrl.contains("user_id"))
			{
				shareUrl = shareUrl + "&user_id=" + userId;
			}
		}
		else
		{
			shareUrl = shareUrl + "?business_id=7&edition_id=" + edition_id + "&user_id=" + userId;
		}
		return shareUrl;

	}

	/** Same as appendShareParams of the list. */
	public static void prepareShareList(List<SocializeShareEntity> releatedLinks)
	{
		appendShareParams(releatedLinks);
	}

	/** The link with the share parameters and the subject. */
	public static String buildShareUrl(String shareUrl, int subjectId)
	{
		// subject_id is appended without a presence check. The '&' is correct because
		// appendShareParams always returns a link that contains '?'.
		return appendShareParams(shareUrl) + "&subject_id=" + subjectId;
	}
}
