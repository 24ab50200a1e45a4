/*
 * Reports a reward action to the server and, when the reply grants coins, updates the logged-in
 * user's stored coin balance, shows a toast on the UI thread and posts a PositionEvent on the
 * EventBus. awardAction and awardActionWithSubject send the request, while syncGold and addGold
 * rewrite the balance through OwnApplicationLike.loginUser. AwardType supplies the numeric id sent
 * with each request.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.event.PositionEvent;
import com.pelbelor.xxxx.aphone.request.SubmitRewardResultRequest;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class AwardHelper {

	/**
	 * Uses the English subject id for callers that give none.
	 */
	public static void awardAction(final AwardType type,final int subId,final int subType) {
		awardActionWithSubject(type, subId, subType, SubjectEnum.ENGLISH.getSubjectId());
	}

	public static void awardActionWithSubject(final AwardType type, final int subId, final int subType, final int subjectId){
		RequestSender.send(SubmitRewardResultRequest.submitRewardResult(type.typeId, subId, subType, subjectId), new RequestCallback() {

			@Override
			public void onSuccess(Request request, Response response) {
				if (response.isSuccess()) {
					/**
					 * 返回结果包含 total_gold,gold,只有gold != 0的时候，需要进行提示
					 */
					final AwardResultEntity entity = (AwardResultEntity) response.getData();
					if (entity != null) {
						// The balance is synced from total_gold even when gold is 0, so the stored
						// value follows the server on every successful reply that carries data.
						syncGold(entity);
						final Context context = OwnApplicationLike.getOauthApplicationContext();
						if (entity.gold != 0) {
							/**
							 * 提示获得的智慧币
							 */
							OwnApplicationLike.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									String award = "" ;
									// SIGN_IN and SPOKEN_SCENE have no case and, like AI_SHARE,
									// leave the prefix empty, so the toast starts at "获得了".
									switch (type){
										case APP_SHARE:
										case PK_SHARE:
										case RESULT_SHARE:
											award = "本次分享";
											break;
										case USER_INFO_CHANGE:
											award = "个人信息完善";
											break;
										case UNIT_WORD_RECITE:
											award = "本次考一考";
											break;
										case SPOKEN_LESSON:
											award = "本次闯关";
											break;
										case PK_WIN:
											award = "今日任务:本次PK";
											break;
										case PAPER_TEST:
											award = "本次测试";
											break;
										case AI_SHARE:
											award = "";
											break;
									}

									// The amount shown is gold divided by 100, so a gold of 500
									// reads as 5 coins.
									CommonUtils.showToast(OwnApplicationLike.getOauthApplicationContext(), award + "获得了" + entity.gold / 100 + "智慧币");
								}
							});

							// 发送获得金币的事件
							EventBus.getDefault().post(new PositionEvent(entity.gold));
						}
					}
				}
			}

			@Override
			public void onFailure(Request request, String msg) {
				
			}
		});
	}

	public static void syncGold(AwardResultEntity result){
		UserEntity userEntity = OwnApplicationLike.getUserInfo();
		userEntity.memberInfo.gold = result.total_gold;
		OwnApplicationLike.loginUser(userEntity);
	}

	/**
	 * Adds to the stored balance locally without asking the server; a negative gold lowers it.
	 */
	public static void addGold(int gold){
		UserEntity userEntity = OwnApplicationLike.getUserInfo();
		userEntity.memberInfo.gold = userEntity.memberInfo.gold + gold;
		OwnApplicationLike.loginUser(userEntity);
	}

	public static enum AwardType{
		SIGN_IN(1),
		APP_SHARE(2),
		USER_INFO_CHANGE(3),
		UNIT_WORD_RECITE(4),
		SPOKEN_LESSON(5),
		SPOKEN_SCENE(6),
		PAPER_TEST(7),
		RESULT_SHARE(8),
		PK_SHARE(9),
		PK_WIN(10),
		AI_SHARE(12);

		/**
		 * Passed as the first argument of submitRewardResult; the ids skip 11.
		 */
		public int typeId;

		AwardType(int typeId){
			this.typeId = typeId;
		}
	}
}
