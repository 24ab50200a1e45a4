/*
 * Hosts the app's H5 pages in a WebView that draws its own thin progress bar, sends an
 * Authorization header and a token cookie before loading, and swaps in an error view when a load
 * fails. Page script reaches native code through two bridge objects registered as "zhlWebView" and
 * "zhlWebViewAudioPlayer", which handle sharing, payment, navigation, dialogs, audio, uploads and
 * small key/value storage. Most results go back to the page by loading "javascript:" URLs that
 * call named page functions. The host activity must be attached with setOnErrorExitActivity before
 * loadPage, and the view is registered on EventBus from construction until destroy, so
 * charge-success and OCR events reach the page.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.event.ChargeEvent;
import com.pelbelor.xxxx.aphone.event.NamePairEvent;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.WebUploadEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.PayInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SearchQuesParaEntity;
import com.pelbelor.xxxx.aphone.entity.SelectClassInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.practice.PracticeType;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.open.AppOpenUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import de.greenrobot.event.EventBus;
import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.request.UserAgentUtil;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends WebView implements RequestCallback
{
	//数据库的操作
	private static final String web_key_suffix = "web_cache_key_suffix";

	/**
	 * The single bridge instance registered as "zhlWebView"; onPause, destroy and
	 * dispatchActivityResult read its audio, handler, downloader and recharge fields directly, so
	 * it must stay the same object for the view's life.
	 */
	private JsBridge jsBridge = new JsBridge();
	private ProgressBar progressBar;
	private View errorView;
	/**
	 * Host activity used for finishing, toasts, loading dialogs, requests and share UI; null until
	 * setOnErrorExitActivity is called and set back to null in destroy, after which the bridge
	 * calls that check it do nothing.
	 */
	private StatisticsBaseActivity errorExitActivity;

	/**
	 * Holds only the Authorization header, built once from the token during construction and sent
	 * with each loadPage call; navigations loaded through the WebViewClient do not carry it.
	 */
	private Map<String, String> headers = new HashMap<>();

	/**
	 * Read only when the error view is first built, so changing it afterwards does not change the
	 * back button's visibility.
	 */
	private boolean needOnErrorExit = true;
	/**
	 * Keeps the first URL given to loadPage, with share parameters already appended; the error
	 * page's refresh button reloads this URL, not the page that failed later.
	 */
	private String currentUrl = "";// 当前webview的url链接

	private ProgressWebViewListener progressListener;
	private VideoRecordListener videoRecordListener;

	/**
	 * All three constructors run initView, so settings, clients, bridges and event registration
	 * are the same however the view is created.
	 */
	public ProgressWebView(Context context)
	{
		super(context);
		initView(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public ProgressBar getProgressbar()
	{
		return progressBar;
	}

	//网页里面的 AudioPlayer
	class AudioPlayerBridge {
		private String playingUrl = "";
		/**
		 * On end it clears playingUrl, so the next play of the same URL starts again from the
		 * beginning, and it calls the page's audioPlay.ended().
		 */
		private MediaPlayerController.AudioPlayCallback playerListener
				= new MediaPlayerController.AudioPlayCallback() {
			@Override
			public void onEnded() {
				if(ProgressWebView.this == null) {
					return;
				}
				playingUrl = "";
				ProgressWebView.this.loadUrl("javascript:audioPlay.ended()");
			}
		};

		@JavascriptInterface
		public void play(final String url) {
			if(!CommonUtils.isEmpty(url)) {
				ProgressWebView.this.post(new Runnable() {
					@Override
					public void run() {
						boolean isSame = url.equals(playingUrl);
						// The state belongs to the singleton, so a pause made through any other
						// user of AudioPlayer also counts as paused here.
						boolean isPaused = AudioPlayer.getInstance().getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED;
						if(isSame && isPaused) {
							AudioPlayer.getInstance().resume();
						} else {
							playingUrl = url;
							AudioPlayer.getInstance().stop();
							AudioPlayer.getInstance().playUrl(url, playerListener, 0);
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void pause() {
			ProgressWebView.this.post(new Runnable() {
				@Override
				public void run() {
					AudioPlayer.getInstance().pause();
				}
			});
		}

		@JavascriptInterface
		public void stop() {
			ProgressWebView.this.post(new Runnable() {
				@Override
				public void run() {
					AudioPlayer.getInstance().stop();
				}
			});
		}
	}

	/**
	 * Main bridge object; besides stateless forwards it holds state for recharge, the class
	 * selector dialog, the answer sound pool and the download-then-play audio feature.
	 */
	class JsBridge
	{
		private RechargePresenter rechargeHelper;
		ClassSelectorDialog classSelectorDialog;
		private SoundPool answerSoundPool;

		@JavascriptInterface
		public void playQsAnswerAudio(final int result)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(ProgressWebView.this.errorExitActivity != null)
					{
						// A new pool, up to 10 streams, is made on each call and the previous one
						// released, so at most one answer pool is alive at a time.
						final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
						if(answerSoundPool != null){
							answerSoundPool.release();
						}
						answerSoundPool = soundPool;
						if(result == 1){
							final int soundID = soundPool.load(ProgressWebView.this.errorExitActivity, R.raw.right_sound, 1);
							// SoundPool.load is asynchronous, so playback waits for the
							// load-complete callback; it plays at 0.5 left and 0.7 right volume,
							// priority 3, no loop, normal rate.
							soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
									soundPool.play(soundID, 0.5f, 0.7f, 3, 0, 1);
								}
							});
						}else{
							final int soundID = soundPool.load(ProgressWebView.this.errorExitActivity, R.raw.wrong_sound, 1);
							soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
									soundPool.play(soundID, 0.5f, 0.7f, 3, 0, 1);
								}
							});
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void getReturn()
		{
			Logger.e("k_u", "getReturn");

			if(ProgressWebView.this.errorExitActivity != null)
			{
				ProgressWebView.this.errorExitActivity.finish();
			}
		}

		@JavascriptInterface
		public void goBack()
		{
			// Inside the Runnable the call is qualified with ProgressWebView.this because a bare
			// goBack would name this bridge method, not WebView history.
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.e("k_u", "goBack");

					if(canGoBack())
					{
						ProgressWebView.this.goBack();
					}
				}
			});
		}

		@JavascriptInterface
		public void toShareByType(int businessId)
		{
			Logger.e("k_u", "toShare");

			if(ProgressWebView.this.errorExitActivity != null)
			{
				ProgressWebView.this.errorExitActivity.executeLoadingCanStop(
						RequestFactory.create(27,
								new Object[]{businessId}), ProgressWebView.this);
			}
		}

		@JavascriptInterface
		public void toShareWechatTimeLineByImageUrl(String imageUrl)
		{
			Logger.e("yy", "toShare");

			if(ProgressWebView.this.errorExitActivity != null)
			{
				UMImage image = new UMImage(ProgressWebView.this.errorExitActivity, imageUrl);
				ShareAction shareAction = new ShareAction(ProgressWebView.this.errorExitActivity);
				shareAction.withMedia(image);
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
				shareAction.setCallback(new ShareResultListener("", "")
						{
							@Override
							public void onResult(SHARE_MEDIA share_media)
							{
								super.onResult(share_media);
								ProgressWebView.this.errorExitActivity.toast("分享成功");
							}
						});
				shareAction.share();
			}
		}

		@JavascriptInterface
		public void toShare(String share_url, final String image_url, String title, String content)
		{
			if(!TextUtils.isEmpty(image_url) || (!CommonUtils.isEmpty(share_url) && !CommonUtils.isEmpty(title) && !CommonUtils.isEmpty(content)))
			{
				final SocializeShareEntity entity = new SocializeShareEntity();
				entity.share_url = share_url;
				entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
				entity.image_url = image_url;
				entity.title = title;
				entity.content = content;
				//追加链接参数
				ShareUrlUtil.appendShareParams(entity);

				ProgressWebView.this.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(ProgressWebView.this.errorExitActivity != null)
						{
							ShareHelper.shareEntity(entity, ProgressWebView.this.errorExitActivity, new ShareResultListener("", "")
							{
								@Override
								public void onResult(SHARE_MEDIA share_media)
								{
									super.onResult(share_media);
									//分享成功后
									loadUrl("javascript:shareSuccess()");
								}
							});
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void toShareByPlatform(String shareUrl, String imageUrl, String title, String detail, int[] platforms)
		{
			if(!CommonUtils.isEmpty(shareUrl) && !CommonUtils.isEmpty(imageUrl) && !CommonUtils.isEmpty(title) && !CommonUtils.isEmpty(detail) && platforms != null)
			{
				final SocializeShareEntity shareEntity = new SocializeShareEntity();
				shareEntity.share_url = shareUrl;
				shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
				shareEntity.image_url = imageUrl;
				shareEntity.title = title;
				shareEntity.content = detail;
				//追加链接参数
				ShareUrlUtil.appendShareParams(shareEntity);

				ProgressWebView.this.post(new Runnable()
				{
					@Override
					public void run()
					{
						ShareHelper.shareEntityToPlatforms(shareEntity, platforms, ProgressWebView.this.errorExitActivity, new ShareResultListener("", "")
						{
							@Override
							public void onResult(SHARE_MEDIA share_media)
							{
								super.onResult(share_media);
								//分享成功后
								loadUrl("javascript:shareSuccess()");
							}
						});
					}
				});
			}
		}

		@JavascriptInterface
		public void toCallShare(String shareUrl, String imageUrl, String title, String detail, int[] platforms, int businessId, String cancelCallBack, String successCallBack)
		{
			try
			{
				if(ProgressWebView.this.errorExitActivity != null)
				{
					if(businessId > 0)
					{
						// Uses a local callback instead of this view so the page's success and
						// cancel names travel with the share; the view's own onRequestSuccess only
						// reports the fixed shareSuccess().
						ProgressWebView.this.errorExitActivity.executeLoadingCanStop(RequestFactory.create(27,
								new Object[]{businessId}),
								new RequestCallback()
								{
									@Override
									public void onRequestSuccess(Request request, Response response)
									{
										if(response.isSuccess())
										{
											switch (request.getType())
											{
												case 27:
													List<SocializeShareEntity> entities = (List<SocializeShareEntity>) response.getData();
													if(entities != null && entities.size() > 0)
													{
														//追加订阅ID
														for (SocializeShareEntity socializeShareEntity : entities)
														{
															socializeShareEntity.share_url = UrlParamUtil.appendSubjectId(socializeShareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
														}
														//追加链接参数
														ShareUrlUtil.appendShareParams(entities);

														// One entity goes to shareEntity, two or more to
														// shareEntities; an empty or null list shows a retry
														// toast.
														if(entities.size() == 1)
														{
															ShareHelper.shareEntity(entities.get(0), errorExitActivity, new ShareSuccessListener
																	(successCallBack, cancelCallBack));
														}
														else
														{
															ShareHelper.shareEntities(entities, errorExitActivity, new ShareSuccessListener
																	(successCallBack, cancelCallBack));
														}
													}
													else
													{
														errorExitActivity.toast("分享内容获取失败，请重试！");
													}
													break;
											}
										}
										else
										{
											errorExitActivity.toast(response.getMessage());
										}

										// Runs after both the success and the non-success branch,
										// so the loading dialog is dismissed whatever the
										// response.
										errorExitActivity.hideLoadingDialog();
									}

									@Override
									public void onRequestError(Request request, String errorMsg)
									{
										errorExitActivity.hideLoadingDialog();
										errorExitActivity.toast(errorMsg);
									}
								});
					}
					else
					{
						if(CommonUtils.isEmpty(shareUrl) || CommonUtils.isEmpty(imageUrl) || CommonUtils.isEmpty(title) || CommonUtils.isEmpty(detail))
						{
							// With any of the four fields empty, nothing happens unless an image
							// URL exists. One platform code shares the image directly to that
							// platform, several go to shareEntityToPlatforms, and an empty or null
							// array opens the general share call.
							if(!TextUtils.isEmpty(imageUrl))
							{
								SHARE_MEDIA media = SHARE_MEDIA.WEIXIN_CIRCLE;
								if(platforms != null)
								{
									if(platforms.length == 1)
									{
										media = ShareHelper.platformOf(platforms[0]);

										UMImage image = new UMImage(errorExitActivity, imageUrl);
										ShareAction shareAction = new ShareAction(errorExitActivity);
										shareAction.withMedia(image);
										shareAction.setPlatform(media);
										shareAction.setCallback(new ShareSuccessListener
												(successCallBack, cancelCallBack));
										shareAction.share();
									}
									else if(platforms.length > 1)
									{
										SocializeShareEntity shareEntity = new SocializeShareEntity();
										shareEntity.image_url = imageUrl;
										ShareHelper.shareEntityToPlatforms(shareEntity, platforms, errorExitActivity, new ShareSuccessListener
												(successCallBack, cancelCallBack));
									}
									else
									{
										SocializeShareEntity shareEntity = new SocializeShareEntity();
										shareEntity.image_url = imageUrl;
										ShareHelper.shareEntity(shareEntity, errorExitActivity, new ShareSuccessListener
												(successCallBack, cancelCallBack));
									}
								}
								else
								{
									SocializeShareEntity shareEntity = new SocializeShareEntity();
									shareEntity.image_url = imageUrl;
									ShareHelper.shareEntity(shareEntity, errorExitActivity, new ShareSuccessListener
											(successCallBack, cancelCallBack));
								}
							}
						}
						else
						{
							final SocializeShareEntity shareEntity = new SocializeShareEntity();
							shareEntity.share_url = shareUrl;
							shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
							shareEntity.image_url = imageUrl;
							shareEntity.title = title;
							shareEntity.content = detail;
							//追加链接参数
							ShareUrlUtil.appendShareParams(shareEntity);

							// Full content is shared on the UI thread: one platform code targets
							// that platform, several use the multi-platform call, none or null
							// uses the general share.
							ProgressWebView.this.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(platforms != null && platforms.length > 0)
									{
										if(platforms.length == 1)
										{
											ShareHelper.shareEntityToPlatform(shareEntity,
													ShareHelper.platformOf(platforms[0]), errorExitActivity,
													new ShareSuccessListener(successCallBack, cancelCallBack));
										}
										else
										{
											ShareHelper.shareEntityToPlatforms(shareEntity, platforms,
													errorExitActivity, new ShareSuccessListener
															(successCallBack, cancelCallBack));
										}
									}
									else
									{
										ShareHelper.shareEntity(shareEntity, errorExitActivity, new ShareSuccessListener
												(successCallBack, cancelCallBack));
									}
								}
							});
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * 获取业务ID
		 *
		 * @return int
		 */
		@JavascriptInterface
		public int getBusinessId()
		{
			// Fixed business id for the page; the same value 7 is sent in confirmPayment's
			// analytics request.
			return 7;
		}

		@JavascriptInterface
		public void refresh()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.e("k_u", "refresh");

					ProgressWebView.this.reload();
				}
			});
		}

		@JavascriptInterface
		public void setTitle(final String title)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.e("k_u", "setTitle");

					if(progressListener != null)
					{
						progressListener.onTitleChanged(ProgressWebView.this, title);
					}
				}
			});
		}

		@JavascriptInterface
		public void updateUserInfo()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					UserSessionSync.refreshUserSession();
				}
			});
		}

		/**
		 * 使用系统浏览器打开链接
		 *
		 * @param urlStr
		 */
		@JavascriptInterface
		public void openSystemBrowser(final String urlStr)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					Intent webIntent = new Intent();
					webIntent.setAction(Intent.ACTION_VIEW);
					webIntent.setData(Uri.parse(urlStr));
					try {
						ProgressWebView.this.getContext().startActivity(webIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void openNewWebView(final String url, final boolean fullScreen)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Both flags are needed: recharge() sets rechargeRequested and the
					// CHARGE_SUCCESS event sets chargeSucceeded, so a charge success alone does
					// not trigger the back step.
					if(chargeSucceeded && rechargeRequested)
					{
						chargeSucceeded = false;
						rechargeRequested = false;

						ProgressWebView.this.post(new Runnable()
						{
							@Override
							public void run()
							{
								Logger.e("k_u", "goBack");

								if(canGoBack())
								{
									// This bare goBack resolves to the bridge's own goBack, which
									// posts once more and then steps back in WebView history if it
									// can.
									goBack();
								}
								else if(errorExitActivity != null)
								{
									errorExitActivity.finish();
								}
							}
						});
					}
					else
					{
						CommonWebViewActivity.start(getContext(), url, fullScreen);
					}
				}
			});
		}

		/**
		 * Last pay info sent by the page, used only for member_type in the confirm-pay analytics;
		 * if a later parse throws, the previous value is kept.
		 */
		private PayInfoEntity payInfo;

		/**
		 * 发送支付项目信息
		 */
		@JavascriptInterface
		public void purchasesenddatatoapp(final String payInfoJson)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						payInfo = JsonHp.getGson().fromJson(payInfoJson, PayInfoEntity.class);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * 支付请求方法
		 */
		@JavascriptInterface
		public void recharge(final int size, final int subject, final int productSubjectId, final int productPeriod, final int productGrade, final int subject_id, final int grade_id, final int record_id)
		{
			rechargeRequested = true;

			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(rechargeHelper == null) {
						rechargeHelper = new RechargePresenter(errorExitActivity);
					}
					rechargeHelper.setRechargeParams(size, subject, productSubjectId, productPeriod, productGrade, subject_id, grade_id, record_id, "", 0);
					confirmPayment(productSubjectId);
				}
			});
		}

		/**
		 * 支付请求方法
		 */
		@JavascriptInterface
		public void recharge(final int size, final int subject, final int productSubjectId, final int productPeriod, final int productGrade, final int subject_id, final int grade_id, final int record_id, final String utm_content, final int requiredReceptacleType)
		{
			// Same as the eight-argument overload but passes utm_content and
			// requiredReceptacleType through to the presenter.
			rechargeRequested = true;

			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(rechargeHelper == null) {
						rechargeHelper = new RechargePresenter(errorExitActivity);
					}
					rechargeHelper.setRechargeParams(size, subject, productSubjectId, productPeriod, productGrade, subject_id, grade_id, record_id, utm_content, requiredReceptacleType);
					confirmPayment(productSubjectId);
				}
			});
		}

		/**
		 * Analytics only: it tracks the confirm-pay click with member_type ("" when no pay info)
		 * and the product id, then sends request 648 with business id 7 and a null callback, so
		 * the reply is ignored; any exception is printed and swallowed.
		 */
		private void confirmPayment(int productType)
		{
			try {
				SensorsEventTracker.trackClickConfirmPay(payInfo != null ? String.valueOf(payInfo.member_type) : "", productType);
				errorExitActivity.execute(RequestFactory.create(648, 7, SensorsEventTracker.buildCommonProperties(),
						"clickConfirmPay", SensorsEventTracker.getPresetProperties(), SensorsEventTracker.getUserProfile()), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void openQQChart(final String qqNumber)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Builds a chat URI with the given number as uin; if no installed app handles
					// the scheme, the exception is printed and ignored.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber+"&version=1";
					try {
						ProgressWebView.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void enterMemberCenter()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The member page URL gets the English subject id and a source label appended,
					// and opens full screen.
					String url = UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,
							SubjectEnum.ENGLISH.getSubjectId(), "广告和其他");
					CommonWebViewActivity.start(errorExitActivity, url, true);
				}
			});
		}

		@JavascriptInterface
		public void openActivity(int avtivityID)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(errorExitActivity != null)
					{
						CourseAdManager.openByType(avtivityID, errorExitActivity, SubjectEnum.ENGLISH.getSubjectId());
					}
				}
			});
		}

		@JavascriptInterface
		public void registNotifyWithNotifyTag(final String notifyTag)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					PracticeType type = new PracticeType(3);
					type.text = notifyTag;
					EventBus.getDefault().post(type);
				}
			});
		}

		/**
		 * Posts a PracticeType with code 2 whose hint is already a ready "javascript:" URL for the
		 * given function name, tagged with notifyTag.
		 */
		@JavascriptInterface
		public void postNotiyNameTagAndJsFunction(final String notifyTag, final String jsFunction)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					PracticeType type = new PracticeType(2);
					type.hint = "javascript:"+jsFunction;
					type.text = notifyTag;
					EventBus.getDefault().post(type);
				}
			});
		}

		@JavascriptInterface
		public void openActivity(int type, final String jumpOpMsgOut)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(errorExitActivity != null && !TextUtils.isEmpty(jumpOpMsgOut))
					{
						try
						{
							JumpOpEntity jumpOpEntity = Response.getGson().fromJson(jumpOpMsgOut, JumpOpEntity.class);
							MessageJumper.jumpByOp(getContext(), jumpOpEntity, false);
						}
						catch(Exception ex)
						{
							Toast.makeText(getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void closeWebView(final int returnPage, boolean close)
		{
			if(close)
			{
				ProgressWebView.this.post(new Runnable()
				{
					@Override
					public void run()
					{
						AppContext.getInstance().finishByCode(returnPage);
					}
				});
			}
			else
			{
				if(errorExitActivity != null)
				{
					PreferenceKeys.putInt(errorExitActivity, "KEY_RETURN_PAGE", returnPage);
				}
			}
		}

		/**
		 * 显示选择年级班级的dialog
		 */
		@JavascriptInterface
		public void showSelectedSchoolWithStringInfo()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(errorExitActivity != null)
					{
						// The dialog starts with an empty preselection list.
						ArrayList<ChooseClassEntity> entityList = new ArrayList<>();

						classSelectorDialog = ClassSelectorDialog.newInstance("选择所在班级", false, true);
						classSelectorDialog.show(errorExitActivity.getSupportFragmentManager(), entityList, new ClassSelectorDialog.OnClassesSelectedListener()
						{
							@Override
							public void onClassesSelected(List<ChooseClassEntity> classInfoList)
							{
								SelectClassInfoEntity entity = new SelectClassInfoEntity();
								// Fields are filled only when six or more levels come back, in the
								// order province, city, area, school, grade, class; a shorter list
								// still sends a serialized entity with empty fields.
								if(classInfoList.size() >= 6)
								{
									entity.provinceName = classInfoList.get(0).name;
									entity.provinceCode = classInfoList.get(0).code;
									entity.cityName = classInfoList.get(1).name;
									entity.cityCode = classInfoList.get(1).code;
									entity.areaName = classInfoList.get(2).name;
									entity.areaCode = classInfoList.get(2).code;
									entity.schoolName = classInfoList.get(3).name;
									entity.schoolId = classInfoList.get(3).id + "";
									entity.gradeName = classInfoList.get(4).name;
									entity.gradeId = classInfoList.get(4).id + "";
									entity.className = classInfoList.get(5).name;
									entity.classId = classInfoList.get(5).id + "";
									entity.classNo = classInfoList.get(5).code;
								}

								String json = "";
								try
								{
									json = JsonHp.toJson(entity);
								}
								catch(JSONException e)
								{
									e.printStackTrace();
								}

								if(!TextUtils.isEmpty(json))
								{
									// The JSON is passed to the page inside a single-quoted script
									// string, and the dialog is dismissed after the page call.
									loadUrl("javascript:schoolDataSelectedFinished('" + json + "')");
								}

								if(classSelectorDialog != null)
								{
									classSelectorDialog.dismiss();
								}
							}
						});
					}
				}
			});
		}

		/**
		 * 学校信息填写完成
		 */
		@JavascriptInterface
		public void schoolDataSelectedFinished()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{

				}
			});
		}

		@JavascriptInterface
		public void openRecordVideo(final int time, final String name)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(videoRecordListener != null)
					{
						videoRecordListener.onVideoRecordRequested(time, name);
					}
				}
			});
		}

		@JavascriptInterface
		public void openVideoWithAlbum(final int time, final String name)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(videoRecordListener != null)
					{
						videoRecordListener.onVideoAlbumRequested(time, name);
					}
				}
			});
		}

		@JavascriptInterface
		public void uploadTaskWithFilePath(final String filePath, final String uploadPath, String fileName, String params,
										   String header, final String successCallBack, final String failedCallBack)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(videoRecordListener != null)
					{
						WebUploadEntity vidEntity = new WebUploadEntity();
						vidEntity.path = filePath;
						vidEntity.progressCallbackFunction = successCallBack;
						vidEntity.resultCallbackFunction = failedCallBack;
						videoRecordListener.onUploadTaskRequested(vidEntity);
					}
				}
			});
		}

		@JavascriptInterface
		public void addRightTitle(final String title, final String name)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(progressListener != null)
					{
						progressListener.onRightTitleAdded(ProgressWebView.this, title, name);
					}
				}
			});
		}

		@JavascriptInterface
		public void openPhoneSettingPageNotifyCationPage()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Opens this app's details screen in system settings, built from a "package:"
					// URI of the own package name.
					Uri packageURI = Uri.parse("package:" + getContext().getPackageName());  //跳转到app展示设置界面
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					getContext().startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void showAppTask()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(progressListener != null)
					{
						progressListener.onAppTaskRequested();
					}
				}
			});
		}

		@JavascriptInterface
		public void openToAppStore()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(errorExitActivity != null)
					{
						try
						{
							String url = "market://details?id="
									+ errorExitActivity.getPackageName();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							errorExitActivity.startActivity(intent);
						}
						catch(Exception exception)
						{
							errorExitActivity.toast("抱歉！您的手机暂不支持打开应用商店！");
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void openNativeCustomerServices()
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(errorExitActivity != null)
					{
						// Opens the customer service screen with the helper's service name and a
						// consult source built with code 3.
						Unicorn.openServiceActivity(errorExitActivity, QiyuServiceHelper.getServiceName(), QiyuServiceHelper.buildConsultSource(errorExitActivity, 3));
					}
				}
			});
		}

		@JavascriptInterface
		public void openAnyActivity(final String[] packageClassNames)
		{
			ProgressWebView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Nothing is opened for a null or empty array or without a host activity.
					if(errorExitActivity != null && packageClassNames != null && packageClassNames.length > 0)
					{
						AppOpenUtils.openActivities(packageClassNames, errorExitActivity);
					}
				}
			});
		}
		
		/**
		 * State for the download-then-play audio feature, shared by playAudioForNativeWithUrl and
		 * the control methods; onPause and destroy also use audioPlayer, progressHandler and
		 * resourceDownloader.
		 */
		private ResourceDownloadController resourceDownloader;
		private AudioPlayer audioPlayer;
		private String audioUrl;
		private Handler progressHandler;
		private String progressCallbackName;
		private String finishCallbackName;
		private String startCallbackName;
		/**
		 * Step counter sent to the page: reset to 0 in setupAudioPlayer, raised by 0.01 on each
		 * progress message and overwritten by seek.
		 */
		private float audioPosition;
		private String audioLocalPath;


		/**
		 * 播放音频（先从远程下载下来再本地播放）
		 * @param url  远程url
		 * @param progressCallback 播放进度回调
		 * @param finishPlay  播放完毕回调
		 * @param startPlay   播放开始播放回调
		 */
		@JavascriptInterface
		public void playAudioForNativeWithUrl(String url,String progressCallback,String finishPlay,String startPlay){
			// Callback names are saved before setup because the playback listener and progress
			// loop read them later. The order matters: the handler must exist before
			// setupAudioPlayer, whose listener uses it, and both before download, whose success
			// starts playback.
			audioUrl = url;
			progressCallbackName = progressCallback;
			finishCallbackName = finishPlay;
			startCallbackName = startPlay;

			//1.完成音频播放器的初始化(接口监听:开始播放/暂停播放/播放完成/播放中实时回调)
			progressHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Message 0 sends one progress update, adds 0.01 and schedules itself again in
					// 10 ms, so it runs until the queue is cleared; after 100 messages
					// audioPosition is about 1.0. Any other what clears the queue.
					if (msg.what == 0){
						notifyAudioProgress();
						audioPosition = (float) (audioPosition + 0.01);
						sendEmptyMessageDelayed(0, 10);
					}else{
						removeCallbacksAndMessages(null);
					}
				}
			};

			setupAudioPlayer();

			//3.下载资源（用于播放）
			downloadAndPlay();
		}

		//初始化媒体播放器
		private void setupAudioPlayer(){
			// Installs a listener on the shared singleton, replacing any listener set before,
			// including the one from playAudioForOnlineWithUrl. Start, pause and finish clear the
			// progress queue; a tick starts the 10 ms loop; start and finish call the page's saved
			// function names on the UI thread.
			audioPosition = 0;
			//初始化播放器
			audioPlayer = AudioPlayer.getInstance();
			audioPlayer.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
				@Override
				public void onStart() {
					progressHandler.removeCallbacksAndMessages(null);
					post(new Runnable() {
						@Override
						public void run() {
							loadUrl("javascript:"+startCallbackName+"()");
						}
					});
				}

				@Override
				public void onPause() {
					progressHandler.removeCallbacksAndMessages(null);
				}

				@Override
				public void onTick() {
					progressHandler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
					progressHandler.removeCallbacksAndMessages(null);
					post(new Runnable() {
						@Override
						public void run() {
							loadUrl("javascript:"+finishCallbackName+"()");
						}
					});
				}
			});
		}

		//通知播放进度(通知给前端H5)
		private void notifyAudioProgress(){
			// Sends the step counter and the real position in seconds; a player position of 2500
			// ms reaches the page as 2.5.
			post(new Runnable() {
				@Override
				public void run() {
					float duration = audioPlayer.getCurrentPosition()/1000f;

					//audioPosition 表示步长，与播放音频时间无关   duration 表示音频已经播放到的时间
					loadUrl("javascript:"+progressCallbackName+"("+ audioPosition+", "+duration+")");
				}
			});
		}

		//下载音频并播放
		private void downloadAndPlay(){

			//准备下载列表(列表中只包含一个音频文件)
			ResourceFileEn resourceFileEn = new ResourceFileEn();
			// A one-item list with id 0 and type 2; onSuccess looks up the file with the same
			// type, id and URL, so these values must match.
			resourceFileEn.id = 0L;
			resourceFileEn.url = audioUrl;//音频URL
			resourceFileEn.type = 2; //2是音频
			List<ResourceFileEn> downloadList = new ArrayList<>();
			downloadList.add(resourceFileEn);

			//调用下载控制器(下载完成后直接播放音频)
			resourceDownloader = new ResourceDownloadController(0, getContext(), downloadList, new ResourceDownloadController.DownloadListener() {
				@Override
				public void onPrepare() {
					// The loading dialog is shown only when the context is a BaseActivity and is
					// hidden on success, failure and pause; a failure sends nothing to the page.
					if(getContext() instanceof BaseActivity)
						((BaseActivity)getContext()).showLoadingDialog();
				}


				@Override
				public void onSuccess() {
					if(getContext() instanceof BaseActivity)
						((BaseActivity)getContext()).hideLoadingDialog();
					// Playback starts from position 0 once the file is on disk, with no extra
					// callback.
					audioLocalPath = ResourceDownloader.getLocalPath(2, 0L, audioUrl);
					//直接播放
					audioPlayer.playFromPosition(audioLocalPath, 0, null);
				}

				@Override
				public void onFailure() {
					if(getContext() instanceof BaseActivity)
						((BaseActivity)getContext()).hideLoadingDialog();
				}

				@Override
				public void onProgress(int i) {
				}

				@Override
				public void onDownloadPaused() {
					if(getContext() instanceof BaseActivity)
						((BaseActivity)getContext()).hideLoadingDialog();
				}

			});
			resourceDownloader.startDownload();
		}

		/**
		 * 手动停止播放
		 */
		@JavascriptInterface
		public void  stopAudioForNative(){
			// Both player and handler must exist, which happens only after
			// playAudioForNativeWithUrl; stopping also clears pending progress messages.
			if(audioPlayer != null && progressHandler != null){
				audioPlayer.stop();
				progressHandler.removeCallbacksAndMessages(null);
				if (!TextUtils.isEmpty(audioLocalPath)){
					new File(audioLocalPath);
				}
			}
		}

		/**
		 * 手动播放
		 */
		@JavascriptInterface
		public void playAudioForNative(){
			// Resumes and restarts the 10 ms progress loop, which pause, stop and finish had
			// cleared.
			if(audioPlayer != null && progressHandler != null){
				audioPlayer.resume();
				progressHandler.sendEmptyMessage(0);
			}
		}

		/**
		 * 手动暂停播放
		 */
		@JavascriptInterface
		public void pauseAudioForNative(){
			if(audioPlayer != null && progressHandler != null){
				audioPlayer.pause();
				progressHandler.removeCallbacksAndMessages(null);
			}
		}

		/**
		 *  调整播放时间
		 */
		@JavascriptInterface
		public void seekAudioForNativeWithTime(float time){
			if(audioPlayer != null && progressHandler != null){
				// Seconds become milliseconds, so 3.5 seeks to 3500 ms, and the step counter jumps
				// to 3.5; when paused, one progress update is pushed so the page shows the new
				// position.
				audioPlayer.seekTo((int) (time * 1000));//单位:毫秒
				audioPosition = time;
				if (!audioPlayer.isPlaying()){
					notifyAudioProgress();
				}
			}
		}

		@JavascriptInterface
		public void clearDownload(){
			if (resourceDownloader != null){
				resourceDownloader.cancelDownload();
			}
		}

		/**
		 * 媒体播放(直接url播放，没有下载任务)
		 * @param url
		 * @param startPlay  开始播放回调
		 * @param finishPlay  播放完毕回调
		 */
		@JavascriptInterface
		public void playAudioForOnlineWithUrl(String url,final String startPlay, final String finishPlay){

			// Replaces the shared listener with one that only reports start and finish to the
			// given page functions; no progress loop runs on this path, and the URL plays from
			// position 0.
			audioPlayer = AudioPlayer.getInstance();
			audioPlayer.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
				@Override
				public void onStart() {
					post(new Runnable() {
						@Override
						public void run() {
							loadUrl("javascript:"+startPlay+"()");
						}
					});
				}

				@Override
				public void onPause() {

				}

				@Override
				public void onTick() {

				}

				@Override
				public void onFinish() {
					post(new Runnable() {
						@Override
						public void run() {
							loadUrl("javascript:"+finishPlay+"()");
						}
					});
				}
			});
			audioPlayer.playUrl(url, null, 0);
		}


		@JavascriptInterface
		public void stopAudioForOnline(){
			if (audioPlayer != null ){
				audioPlayer.stop();
			}
		}


		/**
		 * 获取原题搜题搜索的关键字
		 */
		@JavascriptInterface
		public void getSearchQuesKeywords(){
			// Nothing is sent when no cached search parameters exist; keywords and base64 string
			// are put into double-quoted script strings.
			final SearchQuesParaEntity paraEntity = HawkCacheUtil.getOrDefault("SEARCH_QUES_CACHE_KEY", null);
			if(paraEntity != null) {
				post(new Runnable() {
					@Override
					public void run() {
						loadUrl("javascript:putSearchQuesKeywords(\""+paraEntity.keywords+"\",\""+paraEntity.base64_str+"\")");
					}
				});
			}
		}


		//存储数据到db
		@JavascriptInterface
		public void saveDatasToDBCommon(String key, final String[] contents){
			// Each string in contents becomes one answer row whose group is key plus the suffix;
			// the whole group is written through saveForGroup on the UI thread.
			final String finalKey = key + web_key_suffix;
			post(new Runnable() {
				@Override
				public void run() {

					List<QUserAnswerEntity> saveList = new ArrayList<>();
					for (int i = 0; i < contents.length; i++) {
						QUserAnswerEntity qUserAnswerEntity = new QUserAnswerEntity();
						qUserAnswerEntity.user_answer = contents[i];
						saveList.add(qUserAnswerEntity);
					}
					for (int i = 0; i < saveList.size(); i++) {
						saveList.get(i).group_name = finalKey;
					}
					UserAnswerDao.getInstance().saveForGroup(saveList,finalKey);
				}
			});
		}

		//读取db的存储数据
		@JavascriptInterface
		public void getDatasFromDBCommon(final String key) {
			// Reads the group, keeps the stored order and returns a JSON array with the key
			// without suffix. Example: key "k" with rows "a" and "b" calls
			// sendDBDatas("k",'["a","b"]'); an empty group gives '[]'.
			final String finalKey = key + web_key_suffix;
			post(new Runnable() {
				@Override
				public void run() {
					List<QUserAnswerEntity> qUserAnswerEntities = UserAnswerDao.getInstance().findByGroup(finalKey);
					String[] datasContent = new String[qUserAnswerEntities.size()];
					for (int i = 0; i < qUserAnswerEntities.size(); i++) {
						QUserAnswerEntity qUserAnswerEntity = qUserAnswerEntities.get(i);
						datasContent[i] = qUserAnswerEntity.user_answer;
					}
					String content = JsonHp.getGson().toJson(datasContent);
					loadUrl("javascript:sendDBDatas(\"" + key + "\",\'" + content + "\')");

				}
			});
		}

		//清除db的存储数据
		@JavascriptInterface
		public void clearDatasDBCommon(String key) {
			// Deletes every row of the suffixed group.
			final String finalKey = key + web_key_suffix;
			post(new Runnable() {
				@Override
				public void run() {
					UserAnswerDao.getInstance().deleteByGroup(finalKey);
				}
			});
		}
	}

	@Override
	public void onRequestSuccess(Request request, Response response)
	{
		if(response.isSuccess())
		{
			switch (request.getType())
			{
				case 27:
					List<SocializeShareEntity> entities = (List<SocializeShareEntity>) response.getData();
					if(entities != null && entities.size() > 0)
					{
						//追加订阅ID
						for (SocializeShareEntity socializeShareEntity : entities)
						{
							socializeShareEntity.share_url = UrlParamUtil.appendSubjectId(socializeShareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
						}
						//追加链接参数
						ShareUrlUtil.appendShareParams(entities);

						if(entities.size() == 1)
						{
							ShareHelper.shareEntity(entities.get(0), errorExitActivity, new ShareResultListener("", "")
							{
								@Override
								public void onResult(SHARE_MEDIA share_media)
								{
									super.onResult(share_media);
									//分享成功后
									loadUrl("javascript:shareSuccess()");
								}
							});
						}
						else
						{
							ShareHelper.shareEntities(entities, errorExitActivity, new ShareResultListener("", "")
							{
								@Override
								public void onResult(SHARE_MEDIA share_media)
								{
									super.onResult(share_media);
									//分享成功后
									loadUrl("javascript:shareSuccess()");
								}
							});
						}
					}
					else
					{
						errorExitActivity.toast("分享内容获取失败，请重试！");
					}
					break;
			}
		}
		else
		{
			errorExitActivity.toast(response.getMessage());
		}
		errorExitActivity.hideLoadingDialog();
	}

	@Override
	public void onRequestError(Request request, String errorMsg)
	{
		errorExitActivity.hideLoadingDialog();
		errorExitActivity.toast(errorMsg);
	}

	/**
	 * Passes the page's callback names to the base listener and, after its onResult, also calls
	 * the fixed page function shareSuccess().
	 */
	private class ShareSuccessListener extends ShareResultListener
	{
		public ShareSuccessListener(String successCallBack, String cancelCallBack)
		{
			super(successCallBack, cancelCallBack);
		}

		@Override
		public void onResult(SHARE_MEDIA share_media)
		{
			super.onResult(share_media);
			//分享成功后
			loadUrl("javascript:shareSuccess()");
		}
	}

	/**
	 * Set by the CHARGE_SUCCESS event and by recharge(); openNewWebView acts on them only when
	 * both are true and then resets both.
	 */
	private boolean chargeSucceeded = false;
	private boolean rechargeRequested = false;

	private void initView(final Context context)
	{
		// In the layout editor all setup is skipped, so settings, SDK calls and EventBus
		// registration run only on a device.
		if(this.isInEditMode())
		{
			return;
		}

		// 配置Webview
		configureWebView(context);

		// 配置Client
		configureClients(context);

		//启动webview 的数据采集
		SensorsDataAPI.sharedInstance().showUpWebView(this,false,true);

		try
		{
			// Registration is paired with unregister in destroy; the two onEventMainThread methods
			// receive events only while registered, and a registration failure is printed, not
			// thrown.
			EventBus.getDefault().register(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void configureWebView(Context context)
	{
		WebSettings webSettings = this.getSettings();

		// Sent later with loadPage as "bearer <access_token>" using the token held at construction
		// time.
		headers.put("Authorization", "bearer " + OwnApplicationLike.getToken().access_token);
		webSettings.setUserAgentString(UserAgentUtil.getUserAgent(context));

		// Horizontal bar 7 px tall at the top-left, added as a child of the WebView so it lies
		// over the page; ProgressChromeClient drives it.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 7, 0, 0));
		Drawable d = getResources().getDrawable(R.drawable.webview_progress);
		progressBar.setProgressDrawable(d);
		addView(progressBar);

		// Pages are always fetched from the network, not the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(true);

		webSettings.setAllowFileAccess(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// The mixed-content setting exists only from Lollipop, hence the version check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setUseWideViewPort(true);

		webSettings.setSupportZoom(true);

		// Lets page media start without a tap; this setter needs API 17, which the NewApi
		// suppression above covers.
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		this.setWebChromeClient(new ProgressChromeClient());

		// Page script calls these objects by these exact names, so renaming either breaks the
		// pages.
		addJavascriptInterface(jsBridge, "zhlWebView");

		addJavascriptInterface(new AudioPlayerBridge(), "zhlWebViewAudioPlayer");
	}

	private void configureClients(final Context context)
	{
		this.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// mailto, geo and tel links go to the system; every other URL loads in this view
				// without the Authorization header. Returning true in both cases stops the WebView
				// from also loading the URL itself.
				if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				}
				else
				{
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				if(progressListener != null)
				{
					progressListener.onPageLoaded(view, url);
				}

				// Asks the page to report document.title back through the bridge's setTitle.
				view.loadUrl("javascript:zhlWebView.setTitle(document.title)");

				if(OwnApplicationLike.getUserInfo() != null) {
					// The user info is serialized twice, first to a JSON object string and then to
					// a JSON string literal, so the page gets a string to parse; {"a":1} arrives
					// as "{\"a\":1}".
					String userInfo = JsonHp.getGson().toJson(OwnApplicationLike.getUserInfo());
					view.loadUrl("javascript:getAppUserInfo(" + JsonHp.getGson().toJson(userInfo) + ")");
				}


				//webview显示
				view.loadUrl("javascript:showorhidepage(true)");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				Logger.e("k_u", "failingUrl = "+failingUrl);
				// Replaces the WebView with the error view; the refresh button there reloads
				// currentUrl.
				showErrorPage();

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		// 屏蔽长按事件
		this.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		// 仅在版本高于11时调用onResume()
		if(Build.VERSION.SDK_INT > 11)
		{
			// The WebView is resumed only above API 11; the loading dialog is then hidden and the
			// page told through onWebViewResume().
			super.onResume();
		}

		///WebView从后台返回来时，隐藏“转圈圈”的标题栏
		android.content.Context context = this.getContext();
		if(context instanceof BaseActivity)
		{
			((BaseActivity) context).hideLoadingDialog();
		}
		//通知前端resume事件
		loadUrl("javascript:onWebViewResume()");
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause()
	{
		// 仅在版本高于11时调用onPause()
		if(Build.VERSION.SDK_INT > 11)
		{
			super.onPause();
		}

		// Stops the shared audio player if the bridge has used it, then tells the page it is
		// hidden.
		if(jsBridge.audioPlayer != null)
		{
			jsBridge.audioPlayer.stop();
		}
		//webview不显示
		loadUrl("javascript:showorhidepage(false)");
	}

	/**
	 * 停止音频的播放
	 */
	public void stopAudio(){
		AudioPlayer.getInstance().stop();
	}

	@Override
	public void destroy()
	{
		// Runs after the WebView is destroyed: the activity link is cleared, EventBus is
		// unregistered, the player is released, queued progress messages are dropped and any
		// download is cancelled and released, leaving the bridge fields null where set to null.
		super.destroy();

		try
		{
			errorExitActivity = null;
			EventBus.getDefault().unregister(this);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		if(jsBridge.audioPlayer != null)
		{
			jsBridge.audioPlayer.release();
		}

		if(jsBridge.progressHandler != null)
		{
			jsBridge.progressHandler.removeCallbacksAndMessages(null);
			jsBridge.progressHandler = null;
		}

		if(jsBridge.resourceDownloader != null)
		{
			jsBridge.resourceDownloader.cancelDownload();
			jsBridge.resourceDownloader.release();
			jsBridge.resourceDownloader = null;
		}
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The host activity must forward its activity results here so payment results reach the
		// presenter; nothing happens before any recharge call.
		if(jsBridge != null && jsBridge.rechargeHelper != null)
		{
            jsBridge.rechargeHelper.handlePayResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示网络错误提示框
	 */
	private void showErrorPage()
	{
		// The error view is inflated only once and inserted into the parent at this view's index
		// with the same layout params, taking its slot; with no match the index stays 0.
		if(errorView == null)
		{
			// 初始化错误页面的显示
			errorView = View.inflate(getContext(), R.layout.common_webview_error, null);
			ViewGroup viewGroup = (ViewGroup) getParent();
			int index = 0;
			for(int i = 0; i < viewGroup.getChildCount(); i++)
			{
				if(viewGroup.getChildAt(i) == this)
				{
					index = i;
					break;
				}
			}
			viewGroup.addView(errorView, index, getLayoutParams());


			final Button backBtn = (Button) errorView.findViewById(R.id.btn_back);
			Button refreshBtn = (Button) errorView.findViewById(R.id.btn_reload);

			// The back button shows only if a host activity exists and needOnErrorExit is true
			// when the view is first built; otherwise it stays invisible but keeps its space.
			if(errorExitActivity != null && needOnErrorExit)
			{
				backBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				backBtn.setVisibility(View.INVISIBLE);
			}

			errorView.setVisibility(View.GONE);

			backBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View v)
				{
					// Back finishes the host activity when there is one; without one it steps back
					// in history if possible.
					if(errorExitActivity != null)
					{
						errorExitActivity.finish();
					}
					else
					{
						if(canGoBack())
						{
							goBack();
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			refreshBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View v)
				{
					// Shows the WebView again before reloading so the new load is visible; a new
					// failure shows the error view again.
					ProgressWebView.this.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);

					loadPage(currentUrl);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		// Each failure shows the error view and hides the WebView, on first and later calls alike.
		errorView.setVisibility(View.VISIBLE);
		setVisibility(View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void loadPage(String url)
	{
		// Throws when no host activity is set, so setOnErrorExitActivity must come first.
		if(errorExitActivity == null)
		{
			throw new RuntimeException("请配置webview相关联的activity");
		}

		// The cookie is synced for the URL as given, before share parameters are added; the page
		// then loads with the auth header and only the first URL is remembered.
		syncCookie(this.getContext(), url);

		url = ShareUrlUtil.appendShareParams(url);

		loadUrl(url, headers);

		if(CommonUtils.isEmpty(currentUrl))
		{
			currentUrl = url;
		}
	}

	private void syncCookie(Context context, String url)
	{
		final CookieManager cookieManager = CookieManager.getInstance();
		// Cookie value the page expects, built from the current token on each call.
		final String tkToken = "token=" + OwnApplicationLike.getToken().access_token;
		try
		{
			CookieSyncManager.createInstance(context).startSync();
			cookieManager.setAcceptCookie(true);
			String oldCookie = cookieManager.getCookie(url);
			// 只取出 token 部分用于比较
			if(oldCookie != null && oldCookie.indexOf("token=") > -1)
			{
				oldCookie = oldCookie.substring(oldCookie.indexOf("token="));
				if(oldCookie.indexOf(";") > -1)
				{
					oldCookie = oldCookie.substring(0, oldCookie.indexOf(";"));
				}
			}

			// A match, raw or URL-decoded, leaves all cookies as they are.
			if(null != oldCookie
					&& (oldCookie.equals(tkToken) || URLDecoder.decode(oldCookie, "utf-8")
					.equals(tkToken)))
			{
				Logger.info("Nat: webView.syncCookieOutter.oldCookie", "token unchanged");
			}
			else
			{
				// Otherwise every cookie in the WebView store is removed, not just this site's,
				// and only the token cookie is set again, for a fixed other page when the URL has
				// that host and for the URL itself in all other cases.
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				if(url.contains("wap.cmread.com"))
				{
					cookieManager.setCookie(CommonUtils.normalizeUrl("https://student-wechat.example/migu/migu-index.html"), tkToken);
				}
				else
				{
					cookieManager.setCookie(CommonUtils.normalizeUrl(url), tkToken);
				}
				CookieSyncManager.getInstance().sync();
			}
		}
		catch(Exception ex)
		{
			Logger.warn("Nat: webView.syncCookie failed", ex.toString());

			// On any exception the same wipe-and-set runs for the given URL, skipping the host
			// check.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			cookieManager.setCookie(CommonUtils.normalizeUrl(url), tkToken);
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * 加载H5数据
	 * @param content
	 */
	public void loadHtmlData(String content)
	{
		// Loads markup directly without the auth header, cookie sync or currentUrl tracking.
		this.loadData(content, "text/html;charset=UTF-8", "UTF-8");
	}

	public void setOnErrorExitActivity(StatisticsBaseActivity activity)
	{
		// Must be called before loadPage and before the first load error, because the error view
		// decides its back button only once.
		errorExitActivity = activity;
	}

	/**
	 * 支付成功回调
	 */
	public void onEventMainThread(ChargeEvent event)
	{
		switch(event.type)
		{
			case CHARGE_SUCCESS:
				chargeSucceeded = true;
				loadUrl("javascript:rechargeMoneySuccess()");
				break;

			default:
				break;
		}
	}

	public void onEventMainThread(NamePairEvent event)
	{
		if(event != null)
		{
			// Both values go into double-quoted script strings for the page's finishedOCR.
			loadUrl("javascript:finishedOCR(\"" + event.first + "\",\"" + event.second + "\")");
		}
	}

	public class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Progress 100 hides the bar; any lower value shows it again and sets it, so 35 shows
			// the bar at 35 and the next navigation brings it back.
			if(newProgress == 100)
			{
				progressBar.setVisibility(GONE);
			}
			else
			{
				if(progressBar.getVisibility() == GONE)
				{
					progressBar.setVisibility(VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 设置进度监听
	 *
	 * @param listener
	 */
	public void setProgressWebViewListener(ProgressWebViewListener listener)
	{
		progressListener = listener;
	}

	public void setNeedOnErrorExit(boolean need)
	{
		needOnErrorExit = need;
	}

	/**
	 * The bridge and WebViewClient call these on the UI thread; onRightTitleAdded's third argument
	 * is the name the page passed to addRightTitle.
	 */
	public interface ProgressWebViewListener
	{
		void onTitleChanged(WebView view, String title);

		void onPageLoaded(WebView view, String url);

		void onRightTitleAdded(WebView view, String title, String textUrl);

		void onAppTaskRequested();
	}

	public void loadUrlDirect(String url)
	{
		// Plain WebView load with no header, cookie sync, share parameters or currentUrl update.
		loadUrl(url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// On each touch down at the top, content is first scrolled to y = 1 before the
				// WebView handles the event.
				if(getScrollY() <= 0)
				{
					scrollTo(0, 1);
				}
				break;
		}

		return super.onTouchEvent(event);
	}

	public void setVideoRecordListener(VideoRecordListener listener)
	{
		videoRecordListener = listener;
	}

	/**
	 * Filled in by the host to do recording, album picking and uploads for the page; without it
	 * those bridge calls do nothing.
	 */
	public interface VideoRecordListener
	{
		void onVideoRecordRequested(int time, String name);

		void onVideoAlbumRequested(int time, String name);

		void onUploadTaskRequested(WebUploadEntity vidEntity);
	}
}
