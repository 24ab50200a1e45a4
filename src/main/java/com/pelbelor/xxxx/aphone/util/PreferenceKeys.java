/*
 * Collects the shared-preference key strings used across the app. Through inheritance from
 * SharedPrefUtil, this class name also exposes that class's stored-value accessors; SignInUtil and
 * SkinCache call getObject, saveObject, getString and saveString through it. The four static
 * methods at the end only forward their arguments to inherited accessors under other names. Stored
 * data is found by a key's string value, not by the constant's name. A constant can be renamed
 * freely, but changing its value leaves anything saved under the old value unread. Most values
 * repeat the constant's name, though a few are lower-case strings behind differently cased
 * constants.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import zhl.common.utils.SharedPrefUtil;

/**
 * No constructor or state is declared; every member is static and reached through the class name.
 */
public class PreferenceKeys extends SharedPrefUtil
{

	// APK版本更新最后一次请求的时间
	public static final String KEY_LAST_REQUEST_APK_UPDATE = "KEY_LAST_REQUEST_APK_UPDATE";

	// 记录JPush注册ID的key
	public static final String KEY_JPUSH_Registration_Id = "KEY_JPUSH_Registration_Id";

	// 分数调整
	public static final String KEY_SCORE_ADJUST = "KEY_SCORE_ADJUST";

	// 记录刷新API 的TimeStamp 时间
	public static final String KEY_API_TIMESTAMP = "KEY_API_TIMESTAMP";

	// 缓存主页阅读页数的key
	public static final String KEY_READ_PAGE = "KEY_READ_PAGE";

	// 缓存选取单词本的key
	public static final String KEY_WOED_UNIT = "KEY_WOED_UNIT";

	// 缓存课后练习题目的key
	public static final String KEY_88512559587847_P_M = "KEY_88512559587847_P_M";

	// 记录是否缓存wifi提示的参数
	public static final String KEY_IF_WIFI_NOTIFY = "KEY_IF_WIFI_NOTIFY";

	// 记录是否提示过wifi
	public static final String KEY_HAS_WIFI_NOTIFY = "KEY_HAS_WIFI_NOTIFY";

	// 记录是否创建过桌面快捷方式
	public static final String KEY_HAS_DESTOP_SHORT_CUT = "KEY_HAS_DESTOP_SHORT_CUT";

	// 记录有新消息的item
	public static final String KEY_CLASS_MESSAGE_ITEM = "KEY_CLASS_MESSAGE_ITEM";

	// 记录有新消息的文字消息
	public static final String KEY_ME_MESSAGE_INFO = "KEY_ME_MESSAGE_INFO";

	// 记录首次选择的学校
	public static final String KEY_ME_FIRST_CHOOSE_SCHOOL = "KEY_ME_FIRST_CHOOSE_SCHOOL";

	// 记录优惠券数量
	public static final String KEY_ME_COUPON_COUNT = "KEY_ME_COUPON_COUNT";

	// 记录小星星数量的
	public static final String KEY_ME_STAR_COUNT = "KEY_ME_STAR_COUNT";

	// 记录配音数量的
	public static final String KEY_ME_DUB_COUNT = "KEY_ME_DUB_COUNT";

	// URL管理中心 头像等固定url前缀
	public static final String KEY_URL_CONFIG = "KEY_URL_CONFIG";

	// URL管理中心 version
	public static final String KEY_URL_CONFIG_VERISON = "KEY_URL_CONFIG_VERISON";

	// 记录TINKER 补丁版本
	public static final String KEY_TINKER_PACKAGE_VERSION = "KEY_TINKER_PACKAGE_VERSION";

	// 记录TINKER 加载错误
	public static final String KEY_TINKER_LOAD_ERROR = "KEY_TINKER_LOAD_ERROR";

	// 记录每天上传数据是否成功
	public static final String KEY_POLING_OK_TIME = "KEY_POLING_OK_TIME";

	// 记录上传统计数据时间间隔
	public static final String KEY_POLING_INTERAVL_TIME = "KEY_POLING_INTERAVL_TIME";

	// 记录推送设备id
	public static final String KEY_ALPUSH_DEVICE_ID = "KEY_ALPUSH_DEVICE_ID";

	// 开屏广告广告id
	public static final String KEY_OPEN_AD_INFO = "KEY_OPEN_AD_INFO";

	// 第三方平台是否支付
	public static final String RJ_IS_PAY = "RJ_IS_PAY";

	// 第三方平台充值成功后保存用
	public static final String KEY_AFTER_REGISTER = "KEY_AFTER_REGISTER";

	// 第三方平台支付成功后保存用
	public static final String KEY_GET_VIP = "KEY_GET_VIP";

	// 第三方平台登录用户的id
	public static final String KEY_RJ_USER_ID = "KEY_RJ_USER_ID";

	// 上次点击跳转消息的时间
	public static final String KEY_MESSAGE_JUMP_TIME = "KEY_MESSAGE_JUMP_TIME";

	// 推送是否开启的状态
	public static final String KEY_PUSH_STATE = "KEY_PUSH_STATE";

	// 提示气泡是否显示
	public static final String KEY_MI_GU_SHOW = "KEY_MI_GU_SHOW";
	
	// 记录个性化课程按钮的名字
	public static final String KEY_turtoring_class_item_name = "key_turtoring_class_item_name";
	
	//消息推送在线状态
	public static final String KEY_open_msg_push = "key_open_msg_push";
	
	//首页的webtab
	public static final String home_page_web_tab = "home_page_web_tab";

	//组卷设置
	/** 快速组卷三类科目选中顺序 */
	public static final String abc_cats = "abc_cats";

	/** 快速组卷三类科目选中科目 */
	public static final String abc_last_cat = "abc_last_cat";

	/** 快速组卷科目书籍选中参数 */
	public static final String abc_book_list = "abc_book_list";

	//跟读评测参数
	/** 跟读评测每个句子的记录 */
	public static final String ABC_READ_SENTENCE = "ABC_READ_SENTENCE";

	/** 跟读总得分记录记录 */
	public static final String ABC_READ_SCORE = "ABC_READ_SCORE";

	/** 跟读引擎压缩包地址*/
	public static final String ABC_ZIP_URL = "ABC_ZIP_URL";

	/** 跟读引擎压缩包地址*/
	public static final String ZHL_ZIP_URL = "ZHL_ZIP_URL";

	/** 用户跟读声明记录*/
	public static final String READ_USER_NOTICE = "READ_USER_NOTICE";

	/** 首次跟读完成动画记录*/
	public static final String ABC_FIRST_GUIDE = "ABC_FIRST_GUIDE";

	/**首页精准计划小课程图标*/
	public static final String home_inner_course_lesson_icon_url = "home_inner_course_lesson_icon_url";
	/**
	 * The pressed-state icon address has its own key next to the normal one, so the two are saved
	 * and read independently.
	 */
	public static final String home_inner_course_lesson_icon_url_pressed = "home_inner_course_lesson_icon_url_pressed";
	/** AI 书籍页面提示*/
	public static final String ai_show_guide = "ai_show_guide";

	/** 默认选在当前单元*/
	public static final String is_default_choose_book = "is_default_choose_book";

	/** 免责声明弹窗提示*/
	public static final String disclaimer_window_tips = "disclaimer_window_tips";
	//最新的简线谱跳过的值
	public static final String skip_gj_simple_value = "skip_gj_simple_value";
	//是否需要重新加载简线谱
	public static final String need_load_gj_simple_value = "need_load_gj_simple_value";
	public static final String business_id = "business_id";
	// 护眼模式
	public static final String KEY_IS_OPEN_EYE_SHIELD = "KEY_IS_OPEN_EYE_SHIELD";


	/** APP是否处于后台 true-》是 */
	public static final String KEY_APP_IN_BG = "KEY_APP_IN_BG";


	// 用户最后一次使用的单元
	public static final String KEY_LAST_SELECTED_UNIT = "KEY_LAST_SELECTED_UNIT";
	/**
	 * The _CN, _TEXT and _TEXT_CN variants are separate keys. Each of the four last-unit values is
	 * saved and cleared on its own, and writing one does not update the others.
	 */
	public static final String KEY_LAST_SELECTED_UNIT_CN = "KEY_LAST_SELECTED_UNIT_CN";
	public static final String KEY_LAST_SELECTED_UNIT_TEXT = "KEY_LAST_SELECTED_UNIT_TEXT";
	public static final String KEY_LAST_SELECTED_UNIT_TEXT_CN = "KEY_LAST_SELECTED_UNIT_TEXT_CN";


	/** 是否有英语 */
	public static final String KEY_HAS_ENGLISH = "KEY_HAS_ENGLISH";

	/** 是否有语文 */
	public static final String KEY_HAS_CHINESE = "KEY_HAS_CHINESE";

	/** 是否有数学 */
	public static final String KEY_HAS_MATH = "KEY_HAS_MATH";

	/** 记录是否要回到某个页面 */
	public static final String KEY_RETURN_PAGE = "KEY_RETURN_PAGE";


	/** 菜单版本 */
	public static final String KEY_MENU_VERSION = "KEY_MENU_VERSION";

	//菜单更新时间
	public static final String KEY_MENU_TIME = "KEY_MENU_TIME";

	//记录定位的次数
	public static final String KEY_IPS_TIME = "KEY_IPS_TIME";

	//记录第一次使用
	public static final String KEY_FIRST_SENTENCE = "KEY_FIRST_SENTENCE";

	/** Same as getLong. */
	public static long readLong(Context context, String key, long defValue) {
		// Forwards the same context, key and default to the inherited getLong and returns its
		// result unchanged.
		return getLong(context, key, defValue);
	}

	/** Same as putLong. */
	public static void saveLong(Context context, String key, long value) {
		// Forwards the same three arguments to the inherited putLong and does nothing else.
		putLong(context, key, value);
	}

	/** Same as getObject. */
	public static Object readObject(Context context, String key) {
		// Returns the inherited getObject result as a plain Object. Callers cast it to the type
		// they stored, as SignInUtil does with its cache entity.
		return getObject(context, key);
	}

	/** Same as putObject, for a value that is not a string. */
	public static void putValue(Context context, String key, java.io.Serializable value) {
		// The Serializable parameter type limits this entry point to serializable values at
		// compile time before handing them to putObject.
		putObject(context, key, value);
	}
}
