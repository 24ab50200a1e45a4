/*
 * Turns app activity into analytics calls on the SensorsDataAPI shared instance, through static
 * methods that keep no state of their own. Most methods put their arguments into a JSONObject
 * under fixed keys and pass it to track. Others pass it to trackTimerEnd, which closes a timer
 * that a trackTimerStart call opened under the same event name, so the SDK can add a duration.
 * User-level data takes a separate path: the current user and the English, Chinese and math books
 * are read from OwnApplicationLike and sent as profile properties or dynamic super properties, or
 * returned as JSON text or an entity. Near the end, short aliases forward either to these methods
 * or to a private helper that numbers its values value1, value2 and so on. Most methods print and
 * swallow exceptions, so a failed report does not reach the calling screen.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.entity.CommonPropertyEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.UserProfileEntitiy;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.util.List;

import org.json.JSONObject;

import zhl.common.utils.JsonHp;

public class SensorsEventTracker {

    public static final String LEVEL = "关卡";
    public static final String PAPER = "试卷";
    public static final String HOMEWORK = "作业";

    /**
     * 注册动态公共属性
     */
    public static void registerDynamicProperties() {
        // Hands the SDK a callback instead of a fixed property set, so platform, grades and
        // organization are read again each time the SDK asks for them. A book switched after
        // registration therefore shows up without registering again.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                // Starts as null, so any failure before or during the puts leaves the callback
                // returning null instead of a half-filled object.
                JSONObject properties = null;
                try {
                    // Each of the three lookups is null-checked below, and a null book just drops
                    // that subject's key. For example, a user with only an English book gets
                    // english_grade but no chinese_grade or math_grade.
                    NewUserBookInfoEntity englishBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    NewUserBookInfoEntity chineseBook = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                    NewUserBookInfoEntity mathBook = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
                    // The object is created only after all three lookups have succeeded, so an
                    // exception thrown by getBook skips straight to the catch with properties
                    // still null.
                    properties = new JSONObject();
                    properties.put("platform", "AndroidApp");                                                      // 平台
                    if (englishBook != null) {
                        // String.valueOf turns the grade into text whatever the field's type, so a
                        // grade of 3 is sent as "3", the same form buildCommonProperties uses for
                        // its grade fields.
                        properties.put("english_grade", String.valueOf(englishBook.grade_id));                           // 年级
                    }
                    if (chineseBook != null) {
                        properties.put("chinese_grade", String.valueOf(chineseBook.grade_id));                           // 年级
                    }
                    if (mathBook != null) {
                        properties.put("math_grade", String.valueOf(mathBook.grade_id));                               // 年级
                    }
                    // If getAppName or the context lookup throws, the catch discards the whole
                    // object, including the platform and grade keys that were already put.
                    properties.put("organization", CommonUtils.getAppName(OwnApplicationLike.getOauthApplicationContext()));                      // 机构：用app name区分
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting to null throws away every key put before the failure, so the SDK
                    // receives no dynamic properties for that call rather than a partial set.
                    properties = null;
                }

                return properties;
            }
        });
    }

    /**
     * 设置用户属性
     */
    public static void reportUserProfile() {
        // JSONObject.put declares the checked JSONException, so the whole body sits in one try.
        // Any exception along the way means profileSet is never reached, and nothing is sent for
        // this call.
        try {
            UserEntity userInfo = OwnApplicationLike.getUserInfo();
            // With no logged-in user there is nothing to describe, so the method returns before
            // any JSON is built and the SDK profile is left as it was.
            if (userInfo == null) return;
            JSONObject properties = new JSONObject();
            properties.put("userId", String.valueOf(userInfo.user_id));              // 用户ID
            properties.put("avatar_id", String.valueOf(userInfo.avatar_id));         // 用户头像ID
            // Text fields such as avatar_url are put as they are. With Android's JSONObject,
            // putting a null value removes the key instead of storing null, so an unset nickname,
            // real name or address part is simply absent from the profile.
            properties.put("avatar_url", userInfo.avatar_url);                       // 用户头像URL
            properties.put("nick_name", userInfo.nick_name);                         // 用户昵称
            properties.put("real_name", userInfo.real_name);                         // 用户真实姓名
            // Only a sex value of exactly 1 takes the first branch. Any other value, such as 0 or
            // 2, falls into the else branch and is reported as the second label.
            if (userInfo.sex == 1){                                                  // 性别
                properties.put("sex", "男");
            } else {
                properties.put("sex", "女");
            }
            properties.put("birthday_str", userInfo.birthday_str);                   // 生日
            properties.put("province_name", userInfo.province_name);                 // 地址:省
            properties.put("city_name", userInfo.city_name);                         // 地址:市
            properties.put("area_name", userInfo.area_name);                         // 地址:区
            // The three books are looked up again here rather than taken from the super-property
            // callback, because the profile needs per-subject edition, grade and volume fields,
            // not just the grade.
            NewUserBookInfoEntity englishBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
            NewUserBookInfoEntity chineseBook = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
            NewUserBookInfoEntity mathBook = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
            if(englishBook != null){
                properties.put("en_edition_id", String.valueOf(englishBook.edition_id));         // 英语:教材版本ID
                properties.put("en_edition_name", englishBook.edition_name);                     // 英语:教材版本名称
                // The publisher key is also filled from edition_name, so en_business_name and
                // en_edition_name carry the same text. The Chinese and math blocks below follow
                // the same pattern.
                properties.put("en_business_name", englishBook.edition_name);                    // 英语:出版社名称
                properties.put("en_grade_id", String.valueOf(englishBook.grade_id));             // 英语:年级ID
                properties.put("en_volume", String.valueOf(englishBook.volume));                 // 英语:册次
            }
            if(chineseBook != null){
                properties.put("chn_edition_id", String.valueOf(chineseBook.edition_id));     // 语文:教材版本ID
                properties.put("chn_edition_name", chineseBook.edition_name);                 // 语文:教材版本名称
                properties.put("chn_business_name", chineseBook.edition_name);                // 语文:出版社名称
                properties.put("chn_grade_id", String.valueOf(chineseBook.grade_id));         // 语文:年级ID
                properties.put("chn_volume", String.valueOf(chineseBook.volume));             // 语文:册次
            }
            if(mathBook != null){
                properties.put("math_edition_id", String.valueOf(mathBook.edition_id));         // 数学:教材版本ID
                properties.put("math_edition_name", mathBook.edition_name);                     // 数学:教材版本名称
                properties.put("math_business_name", mathBook.edition_name);                    // 数学:出版社名称
                properties.put("math_grade_id", String.valueOf(mathBook.grade_id));             // 数学:年级ID
                properties.put("math_volume", String.valueOf(mathBook.volume));                 // 数学:册次
            }
            // The class block is optional. A user without class_info gets none of the seven class
            // and school keys, rather than keys with empty values.
            UserEntity.ClassInfo classInfo = userInfo.class_info;
            if(classInfo != null) {
                properties.put("admin_name", classInfo.admin_name);                    // 账号名称
                properties.put("class_id", String.valueOf(classInfo.class_id));        // 班级ID
                properties.put("class_name", classInfo.class_name);                    // 班级名字
                properties.put("class_no", String.valueOf(classInfo.class_no));        // 班号
                properties.put("if_admin_user", String.valueOf(classInfo.if_admin_user));    // 是否管理员
                properties.put("school_id", String.valueOf(classInfo.school_id));      // 学校ID
                properties.put("school_name", classInfo.school_name);                  // 学校
            }
            // member_type is set only when a member entity exists. With no entity the key is
            // absent. With an entity whose list holds no type of 3 or more, the key gets an empty
            // string in the else branch below.
            UserMemberEntity memberEntity = userInfo.memberInfo;
            if (memberEntity != null) {
                List<UserMemberEntity.MemberInfo> memberInfo = memberEntity.member_info_list;
                StringBuilder builder = new StringBuilder();
                // A null or empty list skips the loop and leaves the builder empty, which sends
                // the code to the empty-string branch below.
                if (memberInfo != null && memberInfo.size() > 0) {
                    for (int i = 0; i < memberInfo.size(); i++) {
                        UserMemberEntity.MemberInfo info = memberInfo.get(i);
                        // Null entries are passed over without adding a separator, so a list of
                        // [null, 4] still yields "4".
                        if (info != null) {
                            // Only member types of 3 or above are kept, and lower types add no
                            // separator. For types [2, 3, 5], index 0 is skipped, then "3" and
                            // "5" are joined, giving "3&5".
                            if (info.member_type >= 3) {
                                // A "&" goes before every kept value except the first, so the
                                // joined value never ends with one.
                                if (builder.length() > 0)
                                    builder.append("&");
                                builder.append(String.valueOf(info.member_type));
                            }
                        }
                    }
                }
                // TextUtils.isEmpty checks the builder's text. The put in the first branch stores
                // the StringBuilder object itself as the value, not a separate String.
                if (!TextUtils.isEmpty(builder.toString())) {
                    properties.put("member_type", builder);      // 会员类型，以&拼接
                } else {
                    properties.put("member_type", "");          // 会员数据
                }
            }
            // A user counts as a member if any one of the three tiers is held. For example, no
            // basic and no standard tier but an advanced tier still gives true. Both branches
            // below store that same boolean.
            boolean isMember = (PurviewUtil.hasBasicMember() ||
                    PurviewUtil.hasAdvancedMember() ||
                    PurviewUtil.hasStandardMember());
            if(isMember == true){
                properties.put("is_member", true);       // 是否会员
            } else {
                properties.put("is_member", false);      // 是否会员
            }
            // Reached only after every put above has succeeded. profileSet then sends all the
            // collected keys to the SDK in one call as user profile properties.
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建当前登录用户的用户属性json字符串
     */
    public static String buildUserProfileJson() {
        // Builds the same keys as reportUserProfile but returns them as JSON text instead of
        // sending them. getUserProfile parses this text, so renaming a key here changes what that
        // entity receives.
        try {
            UserEntity userInfo = OwnApplicationLike.getUserInfo();
            // An empty string stands for "no user". getUserProfile passes it to Gson, which
            // returns null for empty input, so that caller ends up with no profile entity.
            if (userInfo == null) return "";
            JSONObject properties = new JSONObject();
            properties.put("userId", String.valueOf(userInfo.user_id));              // 用户ID
            properties.put("avatar_id", String.valueOf(userInfo.avatar_id));         // 用户头像ID
            properties.put("avatar_url", userInfo.avatar_url);                       // 用户头像URL
            properties.put("nick_name", userInfo.nick_name);                         // 用户昵称
            properties.put("real_name", userInfo.real_name);                         // 用户真实姓名
            // Same mapping as in reportUserProfile: only 1 selects the first label, and every
            // other value gets the second.
            if (userInfo.sex == 1){                                                  // 性别
                properties.put("sex", "男");
            } else {
                properties.put("sex", "女");
            }
            properties.put("birthday_str", userInfo.birthday_str);                   // 生日
            properties.put("province_name", userInfo.province_name);                 // 地址:省
            properties.put("city_name", userInfo.city_name);                         // 地址:市
            properties.put("area_name", userInfo.area_name);                         // 地址:区
            // The book lookups and per-subject keys are the same as in reportUserProfile. The two
            // methods have to be edited together to keep the profile sent to the SDK and the JSON
            // returned here in step.
            NewUserBookInfoEntity englishBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
            NewUserBookInfoEntity chineseBook = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
            NewUserBookInfoEntity mathBook = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
            if(englishBook != null){
                properties.put("en_edition_id", String.valueOf(englishBook.edition_id));         // 英语:教材版本ID
                properties.put("en_edition_name", englishBook.edition_name);                     // 英语:教材版本名称
                properties.put("en_business_name", englishBook.edition_name);                    // 英语:出版社名称
                properties.put("en_grade_id", String.valueOf(englishBook.grade_id));             // 英语:年级ID
                properties.put("en_volume", String.valueOf(englishBook.volume));                 // 英语:册次
            }
            if(chineseBook != null){
                properties.put("chn_edition_id", String.valueOf(chineseBook.edition_id));     // 语文:教材版本ID
                properties.put("chn_edition_name", chineseBook.edition_name);                 // 语文:教材版本名称
                properties.put("chn_business_name", chineseBook.edition_name);                // 语文:出版社名称
                properties.put("chn_grade_id", String.valueOf(chineseBook.grade_id));         // 语文:年级ID
                properties.put("chn_volume", String.valueOf(chineseBook.volume));             // 语文:册次
            }
            if(mathBook != null){
                properties.put("math_edition_id", String.valueOf(mathBook.edition_id));         // 数学:教材版本ID
                properties.put("math_edition_name", mathBook.edition_name);                     // 数学:教材版本名称
                properties.put("math_business_name", mathBook.edition_name);                    // 数学:出版社名称
                properties.put("math_grade_id", String.valueOf(mathBook.grade_id));             // 数学:年级ID
                properties.put("math_volume", String.valueOf(mathBook.volume));                 // 数学:册次
            }
            // As in reportUserProfile, a user without class_info gets no class or school keys at
            // all.
            UserEntity.ClassInfo classInfo = userInfo.class_info;
            if(classInfo != null) {
                properties.put("admin_name", classInfo.admin_name);                    // 账号名称
                properties.put("class_id", String.valueOf(classInfo.class_id));        // 班级ID
                properties.put("class_name", classInfo.class_name);                    // 班级名字
                properties.put("class_no", String.valueOf(classInfo.class_no));        // 班号
                properties.put("if_admin_user", String.valueOf(classInfo.if_admin_user));    // 是否管理员
                properties.put("school_id", String.valueOf(classInfo.school_id));      // 学校ID
                properties.put("school_name", classInfo.school_name);                  // 学校
            }
            // Unlike reportUserProfile, there is no else branch that puts an empty string. When no
            // type of 3 or more is found, member_type is left out of the JSON entirely, and a
            // parsed entity keeps that field's default.
            UserMemberEntity memberEntity = userInfo.memberInfo;
            if (memberEntity != null) {
                List<UserMemberEntity.MemberInfo> memberInfo = memberEntity.member_info_list;
                StringBuilder builder = new StringBuilder();
                if (memberInfo != null && memberInfo.size() > 0) {
                    for (int i = 0; i < memberInfo.size(); i++) {
                        UserMemberEntity.MemberInfo info = memberInfo.get(i);
                        if (info != null) {
                            // Same join as in reportUserProfile: types below 3 and null entries
                            // add nothing, and types [2, 3, 4] become "3&4".
                            if (info.member_type >= 3) {
                                if (builder.length() > 0)
                                    builder.append("&");
                                builder.append(String.valueOf(info.member_type));
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(builder.toString())) {
                    properties.put("member_type", builder);      // 会员类型，以&拼接
                }
            }
            // The same three-tier test as the profile report. Holding any one tier makes is_member
            // true.
            boolean isMember = (PurviewUtil.hasBasicMember() ||
                    PurviewUtil.hasAdvancedMember() ||
                    PurviewUtil.hasStandardMember());
            if(isMember == true){
                properties.put("is_member", true);       // 是否会员
            } else {
                properties.put("is_member", false);      // 是否会员
            }

            // toString renders the collected keys as compact JSON text. A JSONException from any
            // put above lands in the catch, and the method then falls through to the empty string
            // below.
            return properties.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception. The caller gets the same empty string as for no
        // user and cannot tell the two cases apart.
        return "";
    }

    /**
     * 输入手机号页
     *
     * @param businessType  业务类型
     */
    public static void trackFillPhoneNumberPage(String businessType) {
        // The try is needed because JSONObject.put declares JSONException. A null businessType
        // removes the key rather than failing, so the event is still sent without business_type.
        try {
            JSONObject properties = new JSONObject();
            properties.put("business_type", businessType);
            SensorsDataAPI.sharedInstance().track("fillPhoneNumberPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入手机号页->点击下一步
     */
    public static void trackClickNext() {
        // No properties are built, so nothing here can raise JSONException, and the call goes to
        // the SDK with a null property object and no try.
        SensorsDataAPI.sharedInstance().track("clickNext", null);
    }

    /**
     * 输入验证码页
     *
     * @param businessType  业务类型
     */
    public static void trackInputVerificationCode(String businessType, boolean isSuccess, String failedReason) {
        // isSuccess is stored as a JSON boolean, and failed_reason is put even on success. When
        // the reason is null its key is removed, so a successful attempt usually carries only
        // business_type and is_success.
        try {
            JSONObject properties = new JSONObject();
            properties.put("business_type", businessType);
            properties.put("is_success", isSuccess);
            properties.put("failed_reason", failedReason);
            SensorsDataAPI.sharedInstance().track("inputVerificationCode", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入验证码页->点击重新获取验证码
     */
    public static void trackRetrieveCode() {
        // Uses the SDK's single-argument track overload, so this event carries no properties of
        // its own beyond those the SDK adds.
        SensorsDataAPI.sharedInstance().track("retrieveCode");
    }

    /**
     * 完成注册
     *
     * @param businessType  业务类型
     */
    public static void trackRegisterSuccess(String businessType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("business_type", businessType);
            // The event name passed here is the name the SDK records. Changing its spelling would
            // start a separate event rather than rename this one, so existing reports rely on the
            // exact string.
            SensorsDataAPI.sharedInstance().track("registeSuccess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     *
     * @param loginMode  登录方式，为空时不上报
     */
    public static void trackLogin(String loginMode) {
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so a login without a known mode
            // is dropped entirely instead of being sent without login_mode.
            if (TextUtils.isEmpty(loginMode)) {
                return;
            }

            JSONObject properties = new JSONObject();
            properties.put("login_mode", loginMode);
            SensorsDataAPI.sharedInstance().track("login", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定身份
     */
    public static void bindLoginId(String ownId){
        // Hands ownId to the SDK's login call as the logged-in user's id. setLoginId near the end
        // of the class forwards here.
        SensorsDataAPI.sharedInstance().login(ownId);
    }

    /**
     * 首页->点击底部导航栏
     *
     * @param tabName  导航栏名称
     */
    public static void trackClickTab(String tabName) {
        try {
            JSONObject properties = new JSONObject();
            // No check is made on tabName. A null name removes the key, and clickTab is then sent
            // without tab_name.
            properties.put("tab_name", tabName);
            SensorsDataAPI.sharedInstance().track("clickTab", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页->点击签到，天数或金币数不大于0时不上报
     *
     * @param signDays  连续签到天数
     * @param golds 金币数
     */
    public static void trackClickSignUp(int signDays, int golds) {
        try {
            // Both counts must be positive. Five days with 10 gold is sent, while five days with 0
            // gold, or any negative value, returns before the event is built.
            if (golds <= 0 || signDays <= 0) {
                return;
            }

            JSONObject properties = new JSONObject();
            properties.put("sign_days", signDays);
            properties.put("golds", golds);
            SensorsDataAPI.sharedInstance().track("clickSignUp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课本阅读页
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param currentPage 当前页
     * @param source 来源
     */
    public static void trackBookReadingPage(String bookId, String bookName, int currentPage, String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // currentPage is an int and goes into the JSON as a number, whereas trackClickSentence
            // below takes its page as a String and sends text.
            properties.put("current_page", currentPage);
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("bookReadingPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课本阅读页->点击句子
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param page 页码
     * @param sentence 句子
     * @param source 来源
     */
    public static void trackClickSentence(String bookId, String bookName, String page, String sentence, String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("page", page);
            // The sentence text is sent as it is, next to the book and page, so the event holds
            // the full sentence rather than an id for it.
            properties.put("sentence", sentence);
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("clickSentence", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换播放速度
     *
     * @param speedValue  速度值
     */
    public static void trackPlaySpeed(String speedValue) {
        try {
            JSONObject properties = new JSONObject();
            // speedValue is a String, so the speed is sent as text, for example "1.5", rather than
            // as the number 1.5.
            properties.put("speed_value", speedValue);
            SensorsDataAPI.sharedInstance().track("playSpeed", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击练习模块
     *
     * @param bookId  课本ID
     * @param bookName 课本名称
     * @param passedLevelCount  通过的关数
     * @param levelCount 总关数
     */
    public static void trackPractiseModule(String bookId, String bookName, int passedLevelCount, int levelCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // Both counts are sent as raw JSON numbers. Nothing here ties passedLevelCount to
            // levelCount, so whatever pair the caller passes is reported as it is.
            properties.put("passed_level_count", passedLevelCount);
            properties.put("level_count", levelCount);
            SensorsDataAPI.sharedInstance().track("practiseModule", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 练习->点击课文
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param textId  课文ID
     * @param textName 课文名称
     */
    public static void trackPractisePage(String bookId, String bookName, String textId, String textName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // This four-String overload sends named keys under practisePage. A three-argument
            // trackPractisePage further down records the same event name with positional value1 to
            // value3 keys instead.
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            SensorsDataAPI.sharedInstance().track("practisePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 练习页->点击录音
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param textId  课文ID
     * @param textName 课文名称
     * @param sentenceId  句子ID
     * @param sentence  句子
     * @param cancelTime  未完成时间(秒)
     * @param score  得分
     */
    public static void trackClickRecordingInPractise(String bookId, String bookName, String textId, String textName,
                                              int sentenceId, String sentence, int cancelTime, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // sentenceId is an int here, while trackClickRecordingInPassPk takes it as a String.
            // So sentence_id is a JSON number in this event and text in that one.
            properties.put("sentence_id", sentenceId);
            properties.put("sentence", sentence);
            // cancel_time and score are stored as JSON numbers exactly as passed, with no range
            // check. A score of -1 would be reported as -1.
            properties.put("cancel_time", cancelTime);
            properties.put("score", score);
            SensorsDataAPI.sharedInstance().track("clickRecordingInPractise", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 练习页->切换中英文
     *
     * @param textId  课文ID
     * @param textName  课文名称
     * @param swithType  切换类型
     */
    public static void trackSwitchZhEn(String textId, String textName, String swithType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // The key is written swith_type, and anything that reads this event has to use that
            // exact spelling.
            properties.put("swith_type", swithType);
            SensorsDataAPI.sharedInstance().track("switchZhEn", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 闯关/PK页
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param textId  课文ID
     * @param textName  课文名称
     * @param source  来源
     * @param passOrPk  闯关/PK
     */
    public static void trackPassPkPage(String bookId, String bookName, String textId, String textName,
                                String source, String passOrPk) {
        // Shares the passPKPage event with trackPassPkPageWithUser. This form has no pked_user
        // keys, so the two arrive under one name and differ only in which keys are present.
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            properties.put("source", source);
            properties.put("pass_or_pk", passOrPk);
            SensorsDataAPI.sharedInstance().track("passPKPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 闯关/PK页
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param textId  课文ID
     * @param textName  课文名称
     * @param source  来源
     * @param passOrPk  闯关/PK
     * @param pkedUserId  被挑战用户ID
     * @param pkedUserName  被挑战用户名称
     */
    public static void trackPassPkPageWithUser(String bookId, String bookName, String textId, String textName,
                                               String source, String passOrPk, String pkedUserId, String pkedUserName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            properties.put("source", source);
            properties.put("pass_or_pk", passOrPk);
            // The challenged user's id and name are added only in this form. Null values remove
            // those keys, which makes the event look like the form without a user.
            properties.put("pked_user_id", pkedUserId);
            properties.put("pked_user_name", pkedUserName);
            SensorsDataAPI.sharedInstance().track("passPKPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 闯关/PK页->点击录音
     *
     * @param bookId  课本ID
     * @param bookName  课本名称
     * @param sentenceId  句子ID
     * @param sentence  句子
     * @param cancelTime  未完成时间(秒)
     * @param source  来源
     * @param score  得分
     * @param passOrPk  闯关/PK
     * @param sourceValue  来源值
     */
    public static void trackClickRecordingInPassPk(String bookId, String bookName, String sentenceId,
                                                   String sentence, int cancelTime, String source,
                                            int score, String passOrPk, String sourceValue) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("sentence_id", sentenceId);
            properties.put("sentence", sentence);
            properties.put("cancel_time", cancelTime);
            properties.put("source", source);
            // source_value is put alongside source. Both are Strings passed straight through, and
            // either one is dropped when null.
            properties.put("source_value", sourceValue);
            properties.put("score", score);
            properties.put("pass_or_pk", passOrPk);
            // score is an int sent as a JSON number. pass_or_pk uses the same key as the
            // passPKPage event, so both events can be filtered by one value.
            SensorsDataAPI.sharedInstance().track("clickRecordingInPassPK", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 闯关结果页
     * 课本ID 课本名称  成绩  课文ID  课文名称
     */
    public static void trackPassResultPage(String bookId, String bookName, int score, String textId, String textName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // score is an int, sent as a JSON number, while the book and text ids are Strings sent
            // as text.
            properties.put("score", score);
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            SensorsDataAPI.sharedInstance().track("passResultPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PK结果页
     * 课本ID 课本名称  成绩  课文ID  课文名称 结果  被Pk用户名  被Pk用户ID
     */
    public static void trackPkResultPage(String bookId, String bookName, int score, String textId, String textName,
                                         boolean isWinner, String pkedUserName, String pkedUserId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("score", score);
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // isWinner goes in as a JSON boolean. The pked_user_name and pked_user_id keys are the
            // same as in trackPassPkPageWithUser.
            properties.put("is_winner", isWinner);
            properties.put("pked_user_name", pkedUserName);
            properties.put("pked_user_id", pkedUserId);
            SensorsDataAPI.sharedInstance().track("PKResultPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程详情页
     * 来源 课程名称 课程ID
     */
    public static void trackShowCoursePage(String source, String courseName, String courseId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("course_name", courseName);
            properties.put("course_id", courseId);
            // All three values are Strings passed straight through. A null course id removes its
            // key without stopping the event.
            SensorsDataAPI.sharedInstance().track("showCoursePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击目录
     * 来源 课程ID 课程名称 目录ID 目录名称
     */
    public static void trackClickCatalog(String source, String courseId, String courseName,
                                         String catalogId, String catalogName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            // The catalog event repeats source and the course keys from trackShowCoursePage, so a
            // catalog click carries its course along with it.
            SensorsDataAPI.sharedInstance().track("clickCatalog", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 闯关页，来源为空时不上报
     * 来源  作业ID   课程ID  课程名称  目录ID 目录名称  关卡总数  完成关卡数 是否全部完成
     */
    public static void trackProcessPage(String source, String homeworkId, String courseId, String courseName, String catalogId, String catalogName, int checkpointCount,
                                 int passedCount, boolean isAllFinished) {
        try {
            // A null or empty source makes the method return before any other argument is used, so
            // the homework and course values go unreported too.
            if (TextUtils.isEmpty(source)) {
                return;
            }

            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("homework_id", homeworkId);
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("checkpoint_count", checkpointCount);
            properties.put("passed_count", passedCount);
            // is_all_finished is taken from the caller, not computed from passedCount and
            // checkpointCount. A call with 5 of 5 passed and false is reported just as given.
            properties.put("is_all_finished", isAllFinished);
            SensorsDataAPI.sharedInstance().track("processPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始背词
     */
    public static void startWordsLearningTimer() {
        // Opens the SDK timer named wordsLearningInProcess. It is closed only by a trackTimerEnd
        // with the identical name, which endWordsLearningTimer and trackWordStudy supply.
        SensorsDataAPI.sharedInstance().trackTimerStart("wordsLearningInProcess");
    }

    /**
     * 结束背词
     * 停留时长 课程ID  课程名称  目录ID 目录名称  关卡ID  关卡名称   总单词数   削完单词数
     */
    public static void endWordsLearningTimer(String courseId, String courseName, String catalogId,
                                             String catalogName, String processId, String processName,
                                             int wordCount, int shavedCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("word_count", wordCount);
            properties.put("shaved_count", shavedCount);
            // trackTimerEnd sends the event with these keys plus the duration measured since the
            // matching start. shaved_count is the caller's count, sent as a number.
            SensorsDataAPI.sharedInstance().trackTimerEnd("wordsLearningInProcess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始看图文
     */
    public static void startImageTextLearningTimer() {
        // Opens the image-and-text timer. Its name must match the end call in
        // endImageTextLearningTimer letter for letter, or the two are not paired.
        SensorsDataAPI.sharedInstance().trackTimerStart("learningImageAndTextInProcess");
    }

    /**
     * 结束看图文
     * 停留时长 课程ID  课程名称  目录ID 目录名称  关卡ID  关卡名称   是否播放录音
     */
    public static void endImageTextLearningTimer(String courseId, String courseName, String catalogId,
                                                  String catalogName, String processId, String processName,
                                                  boolean hasVoice) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            // has_voice is a boolean passed by the caller, so it arrives as true or false rather
            // than as a play count.
            properties.put("has_voice", hasVoice);
            SensorsDataAPI.sharedInstance().trackTimerEnd("learningImageAndTextInProcess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始看视频
     */
    public static void startWatchVideoTimer() {
        // The start and end methods for video share the literal watchVideoInProccess, and the SDK
        // pairs them by that exact string. Both must change together.
        SensorsDataAPI.sharedInstance().trackTimerStart("watchVideoInProccess");
    }

    /**
     * 结束看视频
     * 停留时长 课程ID  课程名称  目录ID 目录名称  关卡ID  关卡名称   视频ID   视频时长
     */
    public static void endWatchVideoTimer(String courseId, String courseName, String catalogId,
                                            String catalogName, String processId, String processName,
                                            String videoId, int videoDuration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("video_id", videoId);
            // video_duration is the int the caller passes. It is separate from the elapsed time
            // the SDK measures between start and end, and the two can differ.
            properties.put("video_duration", videoDuration);
            SensorsDataAPI.sharedInstance().trackTimerEnd("watchVideoInProccess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始语音练习
     */
    public static void startPractiseOralTimer() {
        // Opens the oral-practice timer under practiseOralPageInProccess. endPractiseOralTimer
        // closes it under the same name.
        SensorsDataAPI.sharedInstance().trackTimerStart("practiseOralPageInProccess");
    }

    /**
     * 结束语音练习
     * 停留时长 课程ID  课程名称  目录ID 目录名称  关卡ID  关卡名称   句子数  句子是否全部完成
     */
    public static void endPractiseOralTimer(String courseId, String courseName, String catalogId,
                                          String catalogName, String processId, String processName,
                                          int sentenceCount, boolean isAllFinished) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("sentence_count", sentenceCount);
            // is_all_finished comes from the caller as a boolean. sentence_count goes next to it
            // as a number, and no check links the two.
            properties.put("is_all_finished", isAllFinished);
            SensorsDataAPI.sharedInstance().trackTimerEnd("practiseOralPageInProccess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音练习页->点击录音
     * 课程ID 课程名称 目录ID 目录名称 关卡ID 关卡名称 句子ID  句子  未完成时间(秒) 成绩
     */
    public static void trackPractiseOralInProcess(String courseId, String courseName, String catalogId, String catalogName, String processId,
                                 String processName, String sentenceId, String sentence,
                                 int cancelTime, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("sentence_id", sentenceId);
            properties.put("sentence", sentence);
            properties.put("cancel_time", cancelTime);
            properties.put("score", score);
            // A plain track event, not a timer end. Each recording reports its own course,
            // sentence and score, with no duration attached.
            SensorsDataAPI.sharedInstance().track("practiseOralInProcess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始背诵
     */
    public static void startReciteTimer() {
        // recitePageInProccess is timed separately from practiseOralPageInProccess, so a recite
        // session and an oral practice session can be open at once without closing each other.
        SensorsDataAPI.sharedInstance().trackTimerStart("recitePageInProccess");
    }

    /**
     * 结束背诵
     * 停留时长 课程ID  课程名称  目录ID 目录名称  关卡ID  关卡名称   句子数  句子是否全部完成 背诵成绩
     */
    public static void endReciteTimer(String courseId, String courseName, String catalogId,
                                        String catalogName, String processId, String processName,
                                        int sentenceCount, boolean isAllFinished, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("sentence_count", sentenceCount);
            properties.put("is_all_finished", isAllFinished);
            // score is put last, after the sentence count and finished flag. It is an int, sent as
            // a JSON number.
            properties.put("score", score);
            SensorsDataAPI.sharedInstance().trackTimerEnd("recitePageInProccess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 背诵页->点击录音
     * 课程ID 课程名称 目录ID 目录名称 关卡ID 关卡名称 句子ID  句子  未完成时间(秒) 成绩
     */
    public static void trackReciteInProcess(String courseId, String courseName, String catalogId, String catalogName, String processId,
                                 String processName, String sentenceId, String sentence,
                                 int cancelTime, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            properties.put("process_id", processId);
            properties.put("process_name", processName);
            properties.put("sentence_id", sentenceId);
            properties.put("sentence", sentence);
            properties.put("cancel_time", cancelTime);
            properties.put("score", score);
            // Like trackPractiseOralInProcess, this sends a plain event per recording with the
            // same ten keys. Only the event name reciteInProcess tells it apart.
            SensorsDataAPI.sharedInstance().track("reciteInProcess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始做练习
     */
    public static void startDoExercisePageTimer() {
        // doExercisePage and doExercise are separate timer names. The page timer opened here can
        // keep running while per-question timers from startDoExerciseTimer open and close inside
        // it.
        SensorsDataAPI.sharedInstance().trackTimerStart("doExercisePage");
    }

    /**
     * 结束做练习
     * 停留时长 学科 是否完成所有答题 来源 来源值 成绩
     */
    public static void endDoExercisePageTimer(String subject, boolean isAllFinished, String source,
                                       String sourceValue, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("subject", subject);
            properties.put("is_all_finished", isAllFinished);
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("score", score);
            // Closes the page-level timer. The per-question doExercise timer is not affected and
            // is closed by endDoExerciseTimer.
            SensorsDataAPI.sharedInstance().trackTimerEnd("doExercisePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始做题计时
     */
    public static void startDoExerciseTimer() {
        SensorsDataAPI.sharedInstance().trackTimerStart("doExercise");
    }

    /**
     * 结束做题计时，题目类型为空时不上报
     * 停留时长 学科 来源 来源值 题目ID  题目类型 句子（题干） 成绩 答案 结果
     */
    public static void endDoExerciseTimer(String subject, String source, String sourceValue, String questionId,
                                   String questionType, String sentence, int score, String answer, String result) {
        try {
            // A null or empty questionType returns before trackTimerEnd. The doExercise timer
            // opened for this question is then left open, and no event is sent for it.
            if (TextUtils.isEmpty(questionType)) {
                return;
            }

            JSONObject properties = new JSONObject();
            properties.put("subject", subject);
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("question_id", questionId);
            properties.put("question_type", questionType);
            properties.put("sentence", sentence);
            properties.put("score", score);
            properties.put("answer", answer);
            properties.put("result", result);
            // answer and result are Strings passed through as they are, and score goes next to
            // them as an int. Null text values drop their keys.
            SensorsDataAPI.sharedInstance().trackTimerEnd("doExercise", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 试卷页
     *
     * @param source  来源
     */
    public static void trackPaperPage(String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            // A single-key event. A null source removes the key, and paperPage is then sent with
            // no properties.
            SensorsDataAPI.sharedInstance().track("paperPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错题页
     *
     * @param questionCount  错题数量
     * @param source  来源
     */
    public static void trackWrongQuestionPage(int questionCount, String source) {
        try {
            JSONObject properties = new JSONObject();
            // questionCount is an int and is sent as a JSON number next to the source text.
            properties.put("question_count", questionCount);
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("wrongQuestionPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 习题收藏页
     *
     * @param source  来源
     * @param tabType 点击了哪个Tab
     * @param collectionCount 收藏的题量
     */
    public static void trackCollectionPage(String source, String tabType, int collectionCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("tab_type", tabType);
            // collectionCount is sent as a number. tabType is the caller's text for which tab was
            // chosen.
            properties.put("collection_count", collectionCount);
            SensorsDataAPI.sharedInstance().track("collectionPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 单词听写页
     *
     * @param source  来源
     */
    public static void trackWordDictationPage(String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("wordDictationPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听写准备页开始计时
     */
    public static void startDictationPrepareTimer() {
        // Opens the dictationPreparePage timer. endDictationPrepareTimer closes it with just the
        // source key.
        SensorsDataAPI.sharedInstance().trackTimerStart("dictationPreparePage");
    }

    /**
     * 听写准备页结束计时
     *
     * @param source  来源
     */
    public static void endDictationPrepareTimer(String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().trackTimerEnd("dictationPreparePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听写页开始计时
     */
    public static void startDictionTimer() {
        // Both this method and endDictionTimer use startDictionPage. That is the name the
        // finished, timed event is recorded under, even though the end call is what sends it.
        SensorsDataAPI.sharedInstance().trackTimerStart("startDictionPage");
    }

    /**
     * 听写页结束计时，上报听写内容
     */
    public static void endDictionTimer(String dictionContent) {
        try {
            JSONObject properties = new JSONObject();
            // diction_content is the only property reported, and the dictated content is passed
            // through as one string.
            properties.put("diction_content", dictionContent);
            SensorsDataAPI.sharedInstance().trackTimerEnd("startDictionPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听写结果页
     */
    public static void trackDictionResultPage() {
        // A name-only event. The result page sends no scores or counts of its own.
        SensorsDataAPI.sharedInstance().track("dictionResultPage");
    }

    /**
     * 拍照搜索首页
     */
    public static void trackPhotoIndexPage() {
        // A name-only event for the photo index page. trackPhotoStartPage below adds a source key
        // for the capture page.
        SensorsDataAPI.sharedInstance().track("photoIndexPage");
    }

    /**
     * 拍搜开始拍摄页
     *
     * @param source 来源
     */
    public static void trackPhotoStartPage(String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("photoStartPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启点击纠错时间
     */
    public static void startClickCorrectionTimer() {
        // Opens the clickCorrection timer. endClickCorrectionTimer closes it with the counts
        // found.
        SensorsDataAPI.sharedInstance().trackTimerStart("clickCorrection");
    }

    /**
     * 结束点击纠错时间
     * 纠错图是否可用  是否存在纠错历史  正确 有疑问  错误
     */
    public static void endClickCorrectionTimer(String isAvailable, boolean isExist, int correctCount,
                                               int doubtCount, int wrongCount) {
        try {
            JSONObject properties = new JSONObject();
            // isAvailable arrives as a String while isExist is a boolean, so is_available is sent
            // as text and is_exist as a JSON boolean.
            properties.put("is_available", isAvailable);
            properties.put("is_exist", isExist);
            properties.put("correct_count", correctCount);
            properties.put("doubt_count", doubtCount);
            // The three counts are sent as separate numbers, for example 8 correct, 1 in doubt and
            // 2 wrong. Their total is not stored.
            properties.put("wrong_count", wrongCount);
            SensorsDataAPI.sharedInstance().trackTimerEnd("clickCorrection", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课本视频讲解页
     *
     * @param source 来源
     * @param bookId  课本ID
     * @param bookName  课本名称
     */
    public static void trackHomeworkCommentaryPage(String source, String bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // Book id and name are Strings passed through. The source key lets the same page be
            // split by where it was opened from.
            SensorsDataAPI.sharedInstance().track("homeworkCommentaryPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 巧考视频开启计时器
     */
    public static void startQiaokaoVideoTimer() {
        // Opens the qiaokaoVideoPlay timer, closed by endQiaokaoVideoTimer under the same name.
        SensorsDataAPI.sharedInstance().trackTimerStart("qiaokaoVideoPlay");
    }

    /**
     * 巧考视频结束计时器
     *
     * 课本ID  课本名称   视频ID  视频时长
     */
    public static void endQiaokaoVideoTimer(String bookId, String bookName, String videoId,
                                            int videoDuration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("video_id", videoId);
            // video_duration is the caller's int and sits next to the duration the timer measures
            // itself.
            properties.put("video_duration", videoDuration);
            SensorsDataAPI.sharedInstance().trackTimerEnd("qiaokaoVideoPlay", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 收藏
     *
     * 课本ID  课本名称    视频ID
     */
    public static void trackClickCollection(String bookId, String bookName, String videoId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("video_id", videoId);
            // trackCollectVideo near the end of the class forwards here with the same three
            // arguments.
            SensorsDataAPI.sharedInstance().track("clickCollection", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改皮肤
     *
     * 皮肤ID
     */
    public static void trackClickChangeSkin(String skinId) {
        try {
            JSONObject properties = new JSONObject();
            // skin_id is a String, so the chosen skin is sent as text.
            properties.put("skin_id", skinId);
            SensorsDataAPI.sharedInstance().track("clickChangeSkin", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文字词闯关页->开始时间
     */
    public static void startWordPassChineseTimer() {
        // Opens the wordPassChinesePage timer. The end method below closes it without extra
        // properties.
        SensorsDataAPI.sharedInstance().trackTimerStart("wordPassChinesePage");
    }

    /**
     * 语文字词闯关页 -->结束时间
     */
    public static void endWordPassChineseTimer() {
        // Uses the SDK's name-only trackTimerEnd overload, so the timed event carries no custom
        // keys, just the duration.
        SensorsDataAPI.sharedInstance().trackTimerEnd("wordPassChinesePage");
    }

    /**
     * 语文闯关->提交
     * @param word 字词
     * @param result 结果
     */
    public static void trackClickCommitInChinese(String word, String result, String level,String checkPoint) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("word", word);
            properties.put("result", result);
            // level and checkPoint are Strings. trackWordAnswer near the end of the class forwards
            // here with the same argument order.
            properties.put("level", level);
            properties.put("check_point", checkPoint);
            SensorsDataAPI.sharedInstance().track("clickCommitInChinese", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文跟读页->计时器开始
     */
    public static void startTextFollowUpChineseTimer() {
        SensorsDataAPI.sharedInstance().trackTimerStart("textFollowUpChinesePage");
    }

    /**
     * 语文跟读页->计时器结束
     */
    public static void endTextFollowUpChineseTimer() {
        // Closes the follow-up page timer with the name-only overload. The separate play timer
        // below measures audio time on the same page.
        SensorsDataAPI.sharedInstance().trackTimerEnd("textFollowUpChinesePage");
    }

    /**
     * 跟读页语音计时 开始
     */
    public static void startTextFollowUpPlayTimer() {
        // textFollowUpPlayPage is a separate timer from textFollowUpChinesePage, so page time and
        // playback time can be measured at once.
        SensorsDataAPI.sharedInstance().trackTimerStart("textFollowUpPlayPage");
    }

    /**
     * 跟读页语音结束
     *
     * @param  textId  课文ID
     * @param  textName  课文名称
     */
    public static void endTextFollowUpPlayTimer(String textId, String textName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // Closes the playback timer with the text id and name, so playback time can be grouped
            // per text.
            SensorsDataAPI.sharedInstance().trackTimerEnd("textFollowUpPlayPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阅读页->计时器开始
     */
    public static void startTextReadingTimer() {
        SensorsDataAPI.sharedInstance().trackTimerStart("textReadingPage");
    }

    /**
     * 阅读页->计时器结束
     */
    public static void endTextReadingTimer() {
        // The reading page timer closes without properties. The play timer below carries the text
        // id and name instead.
        SensorsDataAPI.sharedInstance().trackTimerEnd("textReadingPage");
    }

    /**
     * 阅读页语音计时 开始
     */
    public static void startTextReadingPlayTimer() {
        SensorsDataAPI.sharedInstance().trackTimerStart("textReadingPlayPage");
    }

    /**
     * 阅读页语音结束
     *
     * @param  textId  课文ID
     * @param  textName  课文名称
     */
    public static void endTextReadingPlayTimer(String textId, String textName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // Closes the reading play timer under textReadingPlayPage with the same two keys as
            // the follow-up play timer.
            SensorsDataAPI.sharedInstance().trackTimerEnd("textReadingPlayPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步练习模块计时 开始
     */
    public static void startChineseSynTimer() {
        SensorsDataAPI.sharedInstance().trackTimerStart("chineseSynPage");
    }

    /**
     * 同步练习模块计时结束
     *
     * @param  textId  课文ID
     * @param  textName  课文名称
     */
    public static void endChineseSynTimer(String textId, String textName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text_id", textId);
            properties.put("text_name", textName);
            // Closes the chineseSynPage timer with the text id and name.
            SensorsDataAPI.sharedInstance().trackTimerEnd("chineseSynPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学知识点模块视频播放计时 开始
     */
    public static void startMathKnowledgeVideoTimer() {
        // Opens the mathKnowledgePointsVideo timer, closed by endMathKnowledgeVideoTimer.
        SensorsDataAPI.sharedInstance().trackTimerStart("mathKnowledgePointsVideo");
    }

    /**
     * 数学知识点模块视频播放计时 结束
     *
     * @param videoUrl  视频URL
     * @param videoName 视频名称
     * @param knowledgeId 知识点
     * @param knowledgeName 知识点名称
     * @param videoDuration 视频时长
     */
    public static void endMathKnowledgeVideoTimer(String videoUrl, String videoName, String knowledgeId,
                                                  String knowledgeName, int videoDuration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("video_url", videoUrl);
            properties.put("video_name", videoName);
            properties.put("knowledge_id", knowledgeId);
            properties.put("knowledge_name", knowledgeName);
            // video_duration is an int from the caller. The video is named by URL as well as by
            // name.
            properties.put("video_duration", videoDuration);
            SensorsDataAPI.sharedInstance().trackTimerEnd("mathKnowledgePointsVideo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学知识点模块点击“去做练习”
     *
     * @param knowledgeId 知识点
     * @param knowledgeName 知识点名称
     * @param videoUrl  视频URL
     * @param videoName 视频名称
     */
    public static void trackClickToDoExercise(String knowledgeId, String knowledgeName,
                                              String videoUrl, String videoName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("knowledge_id", knowledgeId);
            properties.put("knowledge_name", knowledgeName);
            properties.put("video_url", videoUrl);
            properties.put("video_name", videoName);
            // The four Strings are sent under their own keys. The event name passed here is the
            // one recorded, so it must be kept exactly as written.
            SensorsDataAPI.sharedInstance().track("clickToDoExersice", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app广告埋点
     *
     * @param adId  广告ID
     * @param adTitle 广告标题
     * @param adLocation 广告栏位
     */
    public static void trackAdvertisement(String adId, String adTitle, String adLocation) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", adId);
            properties.put("ad_title", adTitle);
            // ad_location is the placement text the caller passes. All three values are Strings.
            properties.put("ad_location", adLocation);
            SensorsDataAPI.sharedInstance().track("advertisement", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启点击听音标时间
     */
    public static void startPhoneticPlayTimer() {
        // Opens the phoneticPlay timer. The end method closes it with the course id and name.
        SensorsDataAPI.sharedInstance().trackTimerStart("phoneticPlay");
    }

    /**
     * 结束点击听音标时间
     * 停留时长  课程ID  课程名称
     */
    public static void endPhoneticPlayTimer(String courseId, String courseName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("course_id", courseId);
            properties.put("course_name", courseName);
            // Closes the phoneticPlay timer. Only the course is recorded alongside the duration.
            SensorsDataAPI.sharedInstance().trackTimerEnd("phoneticPlay", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启绘本列表时间
     */
    public static void startPictureBookListTimer() {
        // Opens the pictureBookList timer. The end method adds book_type.
        SensorsDataAPI.sharedInstance().trackTimerStart("pictureBookList");
    }

    /**
     * 结束绘本列表时间
     * 停留时长          绘本类别
     */
    public static void endPictureBookListTimer(String bookType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_type", bookType);
            // book_type is the only key sent with the list page duration.
            SensorsDataAPI.sharedInstance().trackTimerEnd("pictureBookList", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击切换关卡
     * @param levelId 关卡ID
     * @param levelName 关卡名称
     */
    public static void trackClickChangeLevel(String levelId, String levelName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("level_id", levelId);
            properties.put("level_name", levelName);
            // level_id and level_name are Strings passed through. A null one drops its key.
            SensorsDataAPI.sharedInstance().track("clickChangeLevel", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘本详情页
     * @param bookType 绘本类别
     * @param levelId 关卡ID
     * @param levelName 关卡名称
     * @param bookId 绘本ID
     * @param bookName 绘本名称
     * @param isFree 是否免费
     */
    public static void trackPictureBookInfo(String bookType, String levelId, String levelName, String bookId, String bookName, String isFree) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_type", bookType);
            properties.put("level_id", levelId);
            properties.put("level_name", levelName);
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            // isFree is a String, so is_free is sent as whatever text the caller passes, not as a
            // JSON boolean.
            properties.put("is_free", isFree);
            SensorsDataAPI.sharedInstance().track("pictureBookInfo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击字典收藏
     * @param dictionaryType  字典分类
     * @param dictionaryId  字典内容ID
     * @param dictionaryText 字典内容名称
     */
    public static void trackClickDictionaryCollect(String dictionaryType, String dictionaryId, String dictionaryText) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("dictionary_type", dictionaryType);
            properties.put("dictionary_id", dictionaryId);
            properties.put("dictionary_text", dictionaryText);
            // trackWordCollect near the end of the class forwards here with the same three
            // arguments.
            SensorsDataAPI.sharedInstance().track("clickDictionaryCollect", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启字典首页时间
     */
    public static void startDictionaryIndexTimer() {
        // Opens the dictionaryIndexPage timer, closed with dictionary_type only.
        SensorsDataAPI.sharedInstance().trackTimerStart("dictionaryIndexPage");
    }

    /**
     * 结束字典首页时间
     * 停留时长          字典分类
     */
    public static void endDictionaryIndexTimer(String dictionaryType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("dictionary_type", dictionaryType);
            // dictionary_type is the only key sent with the index page duration.
            SensorsDataAPI.sharedInstance().trackTimerEnd("dictionaryIndexPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击字典分类
     * @param dictionaryType 字典分类
     * @param categoryId 分组ID
     * @param categoryName 分组名称
     * @param source 来源
     */
    public static void trackClickDictionaryCategory(String dictionaryType, String categoryId, String categoryName, String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("dictionary_type", dictionaryType);
            properties.put("category_id", categoryId);
            properties.put("category_name", categoryName);
            properties.put("source", source);
            // trackCategoryClick near the end of the class forwards here in the same argument
            // order.
            SensorsDataAPI.sharedInstance().track("clickDictionaryCategory", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启字典搜索页时间
     */
    public static void startDictionarySearchTimer() {
        // Opens the dictionarySearchPage timer. The end method adds the type and the search text.
        SensorsDataAPI.sharedInstance().trackTimerStart("dictionarySearchPage");
    }

    /**
     * 结束字典搜索页时间
     * @param dictionaryType 字典分类
     * @param searchText 搜索内容
     */
    public static void endDictionarySearchTimer(String dictionaryType, String searchText) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("dictionary_type", dictionaryType);
            // This event mixes key styles, with searchText in camelCase next to snake_case
            // dictionary_type. Anything that reads it must use the key exactly as written.
            properties.put("searchText", searchText);
            SensorsDataAPI.sharedInstance().trackTimerEnd("dictionarySearchPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启字典内容页时间
     */
    public static void startDictionaryContentTimer() {
        // Opens the dictionaryContentPage timer. The end method adds the same three keys as the
        // collect event.
        SensorsDataAPI.sharedInstance().trackTimerStart("dictionaryContentPage");
    }

    /**
     * 结束字典内容页时间
     * @param dictionaryType 字典分类
     * @param dictionaryId 字典内容ID
     * @param dictionaryText 字典内容名称
     */
    public static void endDictionaryContentTimer(String dictionaryType, String dictionaryId, String dictionaryText) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("dictionary_type", dictionaryType);
            properties.put("dictionary_id", dictionaryId);
            properties.put("dictionary_text", dictionaryText);
            SensorsDataAPI.sharedInstance().trackTimerEnd("dictionaryContentPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始配音视频播放时间
     */
    public static void startDubbingVideoPlayTimer() {
        // Opens the dubbingVideoPlayPage timer for watching. dubbingVideoPage below is a separate
        // timer for the dubbing itself.
        SensorsDataAPI.sharedInstance().trackTimerStart("dubbingVideoPlayPage");
    }

    /**
     * 结束配音视频播放时间
     *  @param source 来源
     *  @param sourceValue 来源值ID
     *  @param videoId 视频ID
     *  @param videoName 视频名称
     */
    public static void endDubbingVideoPlayTimer(String source, String sourceValue, String videoId, String videoName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            // Closes the playback timer with source, source_value and the video id and name.
            SensorsDataAPI.sharedInstance().trackTimerEnd("dubbingVideoPlayPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始配音视频页配音时间
     */
    public static void startDubbingVideoTimer() {
        // Opens the dubbing timer. endDubbingVideoTimer closes it with the sentence count, the
        // finished flag and the score.
        SensorsDataAPI.sharedInstance().trackTimerStart("dubbingVideoPage");
    }

    /**
     * 结束配音视频页配音时间
     *  @param source 来源
     *  @param sourceValue 来源值ID
     *  @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param sentenceCount 句子总数
     *  @param isAllFinished 句子是否全部完成
     *  @param score 成绩
     */
    public static void endDubbingVideoTimer(String source, String sourceValue, String videoId,
                                            String videoName, int sentenceCount, boolean isAllFinished, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            properties.put("sentence_count", sentenceCount);
            properties.put("is_all_finished", isAllFinished);
            // score is an int. is_all_finished is put before it as a JSON boolean, and
            // sentence_count as a number.
            properties.put("score", score);
            SensorsDataAPI.sharedInstance().trackTimerEnd("dubbingVideoPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配音视频配音页录音
     * @param source 来源
     *  @param sourceValue 来源值ID
     *  @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param sentenceId 句子ID
     *  @param sentence 句子
     *  @param cancelTime  未完成时间(秒)
     *  @param score  成绩
     */
    public static void trackDubbingVideo(String source, String sourceValue, String videoId,
                                         String videoName, String sentenceId, String sentence,
                                         int cancelTime, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            properties.put("sentence_id", sentenceId);
            properties.put("sentence", sentence);
            properties.put("cancel_time", cancelTime);
            properties.put("score", score);
            // A plain per-recording event with no duration. Each recorded sentence reports its own
            // cancel_time and score.
            SensorsDataAPI.sharedInstance().track("dubbingVideo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始查看视频配音页时间
     */
    public static void startPreviewDubbingTimer() {
        // Opens the previewDubbingPage timer, closed by endPreviewDubbingTimer with the score.
        SensorsDataAPI.sharedInstance().trackTimerStart("previewDubbingPage");
    }

    /**
     * 结束查看视频配音页时间
     *  @param source 来源
     *  @param sourceValue 来源值ID
     *  @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param score  成绩
     */
    public static void endPreviewDubbingTimer(String source, String sourceValue, String videoId,
                                              String videoName, int score) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("source_value", sourceValue);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            properties.put("score", score);
            SensorsDataAPI.sharedInstance().trackTimerEnd("previewDubbingPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看视频配音页点击重配
     * @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param score  成绩
     */
    public static void trackClickRedubbing(int score, String videoId, String videoName) {
        try {
            JSONObject properties = new JSONObject();
            // score comes first in the signature, unlike the page events that start with the
            // video. trackRedubClick near the end forwards its arguments in this same order.
            properties.put("score", score);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            SensorsDataAPI.sharedInstance().track("clickRedubbing", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配音视频页点击分享视频
     * @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param score  成绩
     */
    public static void trackClickShareVideo(int score, String videoId, String videoName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("score", score);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            // trackShareClick near the end of the class forwards here with score first.
            SensorsDataAPI.sharedInstance().track("clickShareVideo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击分享渠道
     * @param shareChannel 分享渠道
     * @param videoId 视频ID
     *  @param videoName 视频名称
     *  @param score  成绩
     */
    public static void trackClickShareChannel(int score, String videoId, String videoName, String shareChannel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("score", score);
            properties.put("video_id", videoId);
            properties.put("video_name", videoName);
            // share_channel is added to the three share keys. trackShareStart forwards here.
            properties.put("share_channel", shareChannel);
            SensorsDataAPI.sharedInstance().track("clickShareChannel", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击支付，未登录时不上报
     *  @param memberType 会员类型
     *  @param memberAmount 会员金额
     */
    public static void trackClickConfirmPay(String memberType, int memberAmount) {
        // The amount and type are put before the user check, but the event is sent only while a
        // user is logged in. With no user, the built object is discarded.
        try {
            JSONObject properties = new JSONObject();
            properties.put("member_amount", memberAmount);
            properties.put("member_type", memberType);
            UserEntity userInfo = OwnApplicationLike.getUserInfo();
            if (userInfo != null) {
                // Same three-tier test as the profile methods. Any one tier held makes is_member
                // true.
                boolean isMember = (PurviewUtil.hasBasicMember() ||
                        PurviewUtil.hasAdvancedMember() ||
                        PurviewUtil.hasStandardMember());
                if(isMember == true){
                    properties.put("is_member", true);       // 是否会员
                } else {
                    properties.put("is_member", false);      // 是否会员
                }
                SensorsDataAPI.sharedInstance().track("clickConfirmPay", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公共参数
     *
     * @return 公共属性实体
     */
    public static CommonPropertyEntity buildCommonProperties() {
        // Builds the same platform, grade and organization values as the dynamic super properties,
        // but as a plain entity for callers. No JSON is involved, so there is no try, and an
        // exception from a lookup reaches the caller.
        CommonPropertyEntity propertyEntity = new CommonPropertyEntity();
        NewUserBookInfoEntity englishBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        NewUserBookInfoEntity chineseBook = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        NewUserBookInfoEntity mathBook = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        // An absent book leaves that subject's grade field untouched in the new entity, so it
        // keeps whatever default CommonPropertyEntity gives it.
        if (chineseBook != null) {
            propertyEntity.chinese_grade = String.valueOf(chineseBook.grade_id);
        }
        if (englishBook != null) {
            propertyEntity.english_grade = String.valueOf(englishBook.grade_id);
        }
        if (mathBook != null) {
            propertyEntity.math_grade = String.valueOf(mathBook.grade_id);
        }
        propertyEntity.organization = CommonUtils.getAppName(OwnApplicationLike.getOauthApplicationContext());
        propertyEntity.platform = "AndroidApp";
        return propertyEntity;
    }

    /**
     * 系統自帶属性
     */
    public static JSONObject getPresetProperties() {
        // Returns the SDK's preset properties object directly, without adding or removing keys.
        return SensorsDataAPI.sharedInstance().getPresetProperties();
    }

    /**
     * 获取用户信息
     */
    public static UserProfileEntitiy getUserProfile() {
        // Starts as null, so a caught parse failure or an empty JSON string leads to a null
        // return.
        UserProfileEntitiy profileEntitiy = null;
        try {
            // buildUserProfileJson returns "" when no user is logged in or building failed. Gson
            // returns null for empty input, and the null check below guards against that.
            profileEntitiy = JsonHp.getGson().fromJson(buildUserProfileJson(), UserProfileEntitiy.class);
            UserEntity userInfo = OwnApplicationLike.getUserInfo();
            if(userInfo != null && profileEntitiy != null) {
                // user_id is set directly from the user entity after parsing, so an id of 1024
                // becomes "1024" however the JSON key userId maps onto the entity.
                profileEntitiy.user_id = String.valueOf(userInfo.user_id);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return profileEntitiy;
    }

    /**
     * 我的识字表
     *
     * @param unitId  单元ID
     * @param chnWord  汉字参数
     */
    public static void trackWriteChnWordPage(String unitId, String chnWord) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("unit_id", unitId);
            // unit_id and chn_word are Strings. A null character removes its key, and the event
            // still goes out.
            properties.put("chn_word", chnWord);
            SensorsDataAPI.sharedInstance().track("writeChnWordPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识字卡点击更多
     *
     * @param chnWord  中文汉字
     * @param spell   拼音
     * @param chnWordSpellNumber   中文汉字笔画
     */
    public static void trackWriteChnWordMoreClick(String chnWord, String spell, String chnWordSpellNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("chn_word", chnWord);
            properties.put("spell", spell);
            // The stroke count arrives as a String and is sent as text. trackMoreMeaning near the
            // end forwards here.
            properties.put("chn_word_spell_number", chnWordSpellNumber);
            SensorsDataAPI.sharedInstance().track("writeChnWordMoreClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识字卡拼音单击
     *
     * @param chnWord  中文汉字
     * @param spell   拼音
     * @param chnWordSpellNumber   中文汉字笔画
     */
    public static void trackWriteChnSpellClick(String chnWord, String spell, String chnWordSpellNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("chn_word", chnWord);
            properties.put("spell", spell);
            properties.put("chn_word_spell_number", chnWordSpellNumber);
            // Same three keys as the more-click event. Only the event name writeChnSpellClick
            // separates a pinyin tap.
            SensorsDataAPI.sharedInstance().track("writeChnSpellClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识字卡课程按钮点击
     *
     * @param chnWord  中文汉字
     * @param spell   拼音
     * @param chnWordSpellNumber   中文汉字笔画
     */
    public static void trackWriteChnCourseClick(String chnWord, String spell, String chnWordSpellNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("chn_word", chnWord);
            properties.put("spell", spell);
            properties.put("chn_word_spell_number", chnWordSpellNumber);
            // trackWriteCourse near the end of the class forwards here with the same three values.
            SensorsDataAPI.sharedInstance().track("writeChnCourseClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学口算主页
     *
     * @param catelogNumber  口算分组次数
     * @param gradeId   年级
     * @param volume   册次
     * @param type   类型
     */
    public static void trackMathOralCalculatePage(String catelogNumber, String gradeId, String volume, String type) {
        try {
            JSONObject properties = new JSONObject();
            // All four values, the count included, are Strings, so even the group count is sent as
            // text.
            properties.put("catelog_number", catelogNumber);
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("mathOralCalculatePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学口算分组点击
     *
     * @param catalogId  分组id
     * @param catalogName  分组名称
     * @param type   类型
     */
    public static void trackMathOralCalculateItemClick(String catalogId, String catalogName, String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            // The three keys match those of trackMathOralCalculateGameResultClick, so a click here
            // and a click on the result page can be compared by catalog.
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("mathOralCalculateItemClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课本资源首页
     *
     * @param commonlyUsedCount    常用的配置项数目
     * @param subjectId            学科
     */
    public static void trackTextbookResourcesPage(String commonlyUsedCount, String subjectId) {
        try {
            JSONObject properties = new JSONObject();
            // subjectID is camelCase with a capital ID, next to snake_case commonly_used_count,
            // and readers must use the key exactly as spelled.
            properties.put("subjectID", subjectId);
            properties.put("commonly_used_count", commonlyUsedCount);
            SensorsDataAPI.sharedInstance().track("textbookResourcesPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击课本列表中的某一课本
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param gradeId             年级
     * @param volume              册次
     */
    public static void trackTextbookResourcesClick(String bookId, String bookName, String gradeId, String volume) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            // Sends the same four keys as textbookResourcesBookDetails. Only the event name tells
            // a list click from a detail click.
            SensorsDataAPI.sharedInstance().track("textbookResourcesClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击某课本详情
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param gradeId             年级
     * @param volume              册次
     */
    public static void trackTextbookResourcesBookDetails(String bookId, String bookName, String gradeId, String volume) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            // trackCoachBookDetail near the end of the class forwards here with the same four
            // arguments.
            SensorsDataAPI.sharedInstance().track("textbookResourcesBookDetails", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击课本详情页中的按钮
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param gradeId             年级
     * @param volume              册次
     * @param btnType             按钮类型
     */
    public static void trackTextbookResourcesBookDetailsBtns(String bookId, String bookName, String gradeId, String volume,
                                                             String btnType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            // btn_type is added to the four book keys to name the button pressed on the detail
            // page.
            properties.put("btn_type", btnType);
            SensorsDataAPI.sharedInstance().track("textbookResourcesBookDetailsBtns", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘本类首页
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     */
    public static void trackPictureBook2FirstPage(String bookId, String bookName, String levelName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            // level_name is the level currently switched to, passed in by the caller rather than
            // read here.
            SensorsDataAPI.sharedInstance().track("pictureBook2FirstPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击绘本类首页的按钮
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param type                按钮类型
     */
    public static void trackPictureBook2FirstPageBtns(String bookId, String bookName, String levelName,
                                                      String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            properties.put("type", type);
            // Adds a type key to the three first-page keys to tell the buttons apart.
            SensorsDataAPI.sharedInstance().track("pictureBook2FirstPageBtns", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生词页开始计时
     */
    public static void startPictureBook2WordsTimer() {
        // Opens the pictureBook2Words timer. The end method closes it with the book and level
        // keys.
        SensorsDataAPI.sharedInstance().trackTimerStart("pictureBook2Words");
    }

    /**
     * 生词页结束计时
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     */
    public static void endPictureBook2WordsTimer(String bookId, String bookName, String levelName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            SensorsDataAPI.sharedInstance().trackTimerEnd("pictureBook2Words", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘本练习
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param content             内容（练习内容）
     * @param points              积分
     * @param type                类型
     */
    public static void trackPictureBook2Practise(String bookId, String bookName, String levelName, String content,
                                                 String points, String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            properties.put("content", content);
            // points is a String, so it is sent as text rather than as a JSON number.
            properties.put("points", points);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("pictureBook2Practise", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击某绘本详情
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param completeCount       完成个数
     */
    public static void trackPictureBook2Detail(String bookId, String bookName, String levelName, String completeCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            // complete_count is a String here, sent as text.
            properties.put("complete_count", completeCount);
            SensorsDataAPI.sharedInstance().track("pictureBook2Detail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘本详情页按钮
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param btnType             按钮类型
     */
    public static void trackPictureBook2DetailBtns(String bookId, String bookName, String levelName,
                                                   String btnType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            properties.put("btn_type", btnType);
            // btn_type names the detail-page button. The other three keys match
            // trackPictureBook2Detail.
            SensorsDataAPI.sharedInstance().track("pictureBook2DetailBtns", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阅读页开始计时
     */
    public static void startPictureBook2ReadingTimer() {
        // Opens the pictureBook2Reading timer. The end method adds a type key along with the book
        // and level keys.
        SensorsDataAPI.sharedInstance().trackTimerStart("pictureBook2Reading");
    }

    /**
     * 阅读页结束计时
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param type                类型
     */
    public static void endPictureBook2ReadingTimer(String bookId, String bookName, String levelName, String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().trackTimerEnd("pictureBook2Reading", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结果页按钮
     *
     * @param bookId              课本id
     * @param bookName            课本名称
     * @param levelName           当前切换的关卡名称
     * @param pageType            页面类型
     * @param btnType             按钮类型
     */
    public static void trackPictureBook2ResultBtns(String bookId, String bookName, String levelName,
                                                   String pageType, String btnType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("level_name", levelName);
            properties.put("page_type", pageType);
            properties.put("btn_type", btnType);
            // page_type and btn_type together say which result page and which button were used.
            SensorsDataAPI.sharedInstance().track("pictureBook2ResultBtns", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same as trackQrCodeScanClick. */
    public static void trackQrCodeScan() {
        trackQrCodeScanClick();
    }

    /**
     * 扫描二维码
     */
    public static void trackQrCodeScanClick() {
        try {
            // The try keeps any runtime exception from the SDK call away from the caller and
            // prints it instead.
            SensorsDataAPI.sharedInstance().track("qrCodeScanClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码扫描判断要去的页面
     */
    public static void trackQrCodeTargetPageName() {
        try {
            // Sends the event without properties. The target page itself is not recorded.
            SensorsDataAPI.sharedInstance().track("qrCodeTargetPageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码扫描内容
     */
    public static void trackQrCodeScanContent() {
        try {
            // Sends the event without properties. trackScanResult near the end of the class
            // forwards here.
            SensorsDataAPI.sharedInstance().track("qrCodeScanContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程导读浮层点击 到课文
     *
     * @param  currentBookId      当前课本id
     * @param  currentBookName    当前课本名称
     * @param  currentBookIslock  当前课本是否锁定
     */
    public static void trackGlobalReadClickToBook(String currentBookId, String currentBookName,
                                                  String currentBookIslock) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("current_book_id", currentBookId);
            properties.put("current_book_name", currentBookName);
            // current_book_islock is a String, so the lock state is sent as text as given.
            properties.put("current_book_islock", currentBookIslock);
            SensorsDataAPI.sharedInstance().track("globalReadClickToBook", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程导读浮层点击到列表
     */
    public static void trackGlobalReadClickToList() {
        try {
            // A name-only event. No book details are sent for a jump to the list.
            SensorsDataAPI.sharedInstance().track("globalReadClickToList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程导读浮层点击取消
     * @param  currentBookId      当前课本id
     * @param  currentBookName    当前课本名称
     * @param  currentBookIslock  当前课本是否锁定
     */
    public static void trackGlobalReadClickCancel(String currentBookId, String currentBookName,
                                                  String currentBookIslock) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("current_book_id", currentBookId);
            properties.put("current_book_name", currentBookName);
            properties.put("current_book_islock", currentBookIslock);
            // Same three keys as trackGlobalReadClickToBook. Only the event name separates a
            // cancel from a jump to the text.
            SensorsDataAPI.sharedInstance().track("globalReadClickCancel", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入课程导读列表页
     * @param  listCount     课程导读列表数量
     */
    public static void trackGlobalReadListPage(String listCount) {
        try {
            JSONObject properties = new JSONObject();
            // list_count is a String, so the number of items is sent as text.
            properties.put("list_count", listCount);
            SensorsDataAPI.sharedInstance().track("globalReadListPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 句子页
     * @param currentCount  完成单元数
     * @param nutNumber     坚果数
     * @param currentGrade  当前年级
     * @param currentVolume 当前册次
     * @param bulletNumber  当前的道具数量
     */
    public static void trackChnReadWriteSentencePage(int currentCount, int nutNumber, String currentGrade,
                                                     String currentVolume, int bulletNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("current_count", currentCount);
            properties.put("nut_number", nutNumber);
            properties.put("current_grade", currentGrade);
            properties.put("current_volume", currentVolume);
            // Three ints go in as JSON numbers, and the grade and volume go in as text.
            properties.put("bullet_number", bulletNumber);
            SensorsDataAPI.sharedInstance().track("ChnReadWriteSentencePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 结果页
     * @param userName            姓名
     * @param userId              id
     * @param count               完成题量
     */
    public static void trackChnReadWriteResultPage(String userName, String userId, int count) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("user_name", userName);
            properties.put("user_id", userId);
            // user_name and user_id come from the arguments, not from OwnApplicationLike, so the
            // reported user is whoever the caller passes.
            properties.put("count", count);
            SensorsDataAPI.sharedInstance().track("ChnReadWriteResultPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 信息页
     */
    public static void trackChnReadWriteInfoPage(String catalogName, String currentName,
                                                 int productsCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_name", catalogName);
            properties.put("current_name", currentName);
            // products_count is an int sent as a number. The two names are Strings.
            properties.put("products_count", productsCount);
            SensorsDataAPI.sharedInstance().track("ChnReadWriteInfoPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 写作页
     */
    public static void trackChnReadWritingPage(int questionCount) {
        try {
            JSONObject properties = new JSONObject();
            // question_count is the only key, sent as a number.
            properties.put("question_count", questionCount);
            SensorsDataAPI.sharedInstance().track("ChnReadWritingPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 写作页点击
     */
    public static void trackChnReadWritingClick(String currentName) {
        try {
            JSONObject properties = new JSONObject();
            // current_name is the only key, a String passed through.
            properties.put("current_name", currentName);
            SensorsDataAPI.sharedInstance().track("ChnReadWritingClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 答题卡
     */
    public static void trackChnReadWritingAnswerClick() {
        try {
            // A name-only event for opening the answer sheet.
            SensorsDataAPI.sharedInstance().track("ChnReadWritingAnswerClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文读写 排行榜
     */
    public static void trackChnReadWritingRankingPage(int topPraiseWeekCount, int topPraiseGoodCount) {
        try {
            JSONObject properties = new JSONObject();
            // Both ranking counts are ints sent as JSON numbers.
            properties.put("top_praise_week_count", topPraiseWeekCount);
            properties.put("top_praise_good_count", topPraiseGoodCount);
            SensorsDataAPI.sharedInstance().track("ChnReadWritingRankingPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 口算
     * 开始时间
     */
    public static void startMathOralCalculateGameTimer() {
        // Opens the mathOralCalculateGamePage timer. The end method adds only a type key.
        SensorsDataAPI.sharedInstance().trackTimerStart("mathOralCalculateGamePage");
    }

    /**
     * 口算
     * 结束时间
     */
    public static void endMathOralCalculateGameTimer(String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", type);
            // Closes the game timer with the type, so game time can be grouped by type.
            SensorsDataAPI.sharedInstance().trackTimerEnd("mathOralCalculateGamePage",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 口算游戏结果页
     */
    public static void trackMathOralCalculateGameResult(String correctCount, String incorrectCount,
                                                        String duration, int goldCount, String type) {
        try {
            JSONObject properties = new JSONObject();
            // correct_count, incorrect_count and duration arrive as Strings while gold_count is an
            // int, so only the gold count is a JSON number in this event.
            properties.put("correct_count", correctCount);
            properties.put("incorrect_count", incorrectCount);
            properties.put("duration", duration);
            properties.put("gold_count", goldCount);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("mathOralCalculateGameResult", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 口算游戏结果页，分组点击
     */
    public static void trackMathOralCalculateGameResultClick(String catalogId, String catalogName, String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            // trackMathOralCalculateGameResultClick uses the same three keys as the main-page
            // group click but a different event name.
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("mathOralCalculateGameResultClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听力页
     * 开始时间
     */
    public static void startListeningPageTimer() {
        // Opens the listeningPage timer. The end method closes it with grade, volume and catalog.
        SensorsDataAPI.sharedInstance().trackTimerStart("listeningPage");
    }

    /**
     * 听力页
     * 结束时间
     */
    public static void endListeningPageTimer(String gradeId, String volume, String catalogId, String catalogName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            // Closes the listening timer with four String keys.
            SensorsDataAPI.sharedInstance().trackTimerEnd("listeningPage",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听力页点击答案
     */
    public static void trackListeningPageClickAnswer(String gradeId,
                                                     String volume, String catalogId, String catalogName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("grade_id", gradeId);
            properties.put("volume", volume);
            properties.put("catalog_id", catalogId);
            properties.put("catalog_name", catalogName);
            // Uses the same four keys as endListeningPageTimer, so an answer click can be matched
            // to its page session by grade, volume and catalog.
            SensorsDataAPI.sharedInstance().track("listeningPageClickAnswer", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学口算入口点击
     */
    public static void trackMathKousuanClick() {
        // A name-only event for the math entry point.
        SensorsDataAPI.sharedInstance().track("mathKousuanClick");
    }

    /**
     * 英语听写主页
     */
    public static void trackEnDictationPage(String currentGrade, String currentVolume, int choiceUnitsNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("current_grade", currentGrade);
            properties.put("current_volume", currentVolume);
            properties.put("choice_units_number", choiceUnitsNumber);
            // choice_units_number is an int, sent as a JSON number next to the grade and volume
            // text.
            SensorsDataAPI.sharedInstance().track("enDictationPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文听写主页
     */
    public static void trackChnDictationPage(String currentGrade, String currentVolume, int choiceUnitsNumber) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("current_grade", currentGrade);
            properties.put("current_volume", currentVolume);
            properties.put("choice_units_number", choiceUnitsNumber);
            // Same keys as trackEnDictationPage. The subject is told apart only by the event name.
            SensorsDataAPI.sharedInstance().track("chnDictationPage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学口算横屏游戏曝光
     */
    public static void trackMathGamingKousuanShow(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Each show and back-click event in this group reports only catalog_id. The game is
            // told apart by its event name.
            SensorsDataAPI.sharedInstance().track("mathGamingKousuanShow",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学口算横屏游戏点击返回
     */
    public static void trackMathGamingKousuanBackClick(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Back click for the same game as the show event above, with the same single key.
            SensorsDataAPI.sharedInstance().track("mathGamingKousuanBackClick",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学单位横屏游戏曝光
     */
    public static void trackMathGamingDanweiShow(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Show event for another game in the same shape, with catalog_id only.
            SensorsDataAPI.sharedInstance().track("mathGamingDanweiShow",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学单位横屏游戏点击返回
     */
    public static void trackMathGamingDanweiBackClick(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Back click paired with the show event above.
            SensorsDataAPI.sharedInstance().track("mathGamingDanweiBackClick",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学竖式横屏游戏曝光
     */
    public static void trackMathGamingShushiShow(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Show event for a third game, again with catalog_id only.
            SensorsDataAPI.sharedInstance().track("mathGamingShushiShow",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学竖式横屏游戏点击返回
     */
    public static void trackMathGamingShushiBackClick(String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            // Back click paired with the show event above.
            SensorsDataAPI.sharedInstance().track("mathGamingShushiBackClick",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学横屏游戏，结果页曝光
     */
    public static void trackMathGamingResultPage(String type, String catalogId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", type);
            properties.put("catalog_id", catalogId);
            // type identifies which game produced the result page. catalog_id gives the group.
            SensorsDataAPI.sharedInstance().track("mathGamingResultPage",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学横屏游戏，结果页按钮点击
     */
    public static void trackMathGamingResultExBtnClick(String catalogId, int beforeNutCount, int afterNutCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("catalog_id", catalogId);
            properties.put("before_nut_count", beforeNutCount);
            properties.put("after_nut_count", afterNutCount);
            // Both nut counts are sent, so the change is left to be worked out from the pair. For
            // example, 12 before and 15 after differ by 3.
            SensorsDataAPI.sharedInstance().track("mathGamingResultExBtnClick",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数学横屏游戏,结果页点击分享
     */
    public static void trackMathGamingResultPageShareClick() {
        try {
            // A name-only event for the share click on the result page.
            SensorsDataAPI.sharedInstance().track("mathGamingResultPageShareClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 英语听写家长模式
     */
    public static void trackEnglishListenWriteParentsModeClick() {
        try {
            // A name-only event. The parents and students modes are told apart only by their event
            // names.
            SensorsDataAPI.sharedInstance().track("englishListenWriteParentsModeClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 英语听写学生模式
     */
    public static void trackEnglishListenWriteStudentsModeClick() {
        try {
            // The students-mode counterpart of the event above.
            SensorsDataAPI.sharedInstance().track("englishListenWriteStudentsModeClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文听写家长模式
     */
    public static void trackChnListenWriteParentsModeClick() {
        try {
            // A name-only event for the Chinese parents mode.
            SensorsDataAPI.sharedInstance().track("chnListenWriteParentsModeClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语文听写学生模式
     */
    public static void trackChnListenWriteStudentsModeClick() {
        try {
            // The students-mode counterpart of the Chinese event above.
            SensorsDataAPI.sharedInstance().track("chnListenWriteStudentsModeClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 家长听写模式收藏图标点击
     */
    public static void trackParentsListenWriteCollectClick(String collectWordContent) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("collect_word_content", collectWordContent);
            // collect_word_content holds the word text as a String here, while
            // trackCollectPageWordsBeginBtnClick uses the same key for an int.
            SensorsDataAPI.sharedInstance().track("parentsListenWriteCollectClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听写结果页收藏图标点击
     */
    public static void trackListenWriteResultCollectClick(String collectWordContent) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("collect_word_content", collectWordContent);
            // trackCollectWord near the end of the class forwards here with the word.
            SensorsDataAPI.sharedInstance().track("listenWriteReusltPageCollectClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏页词语开始按钮点击
     */
    public static void trackCollectPageWordsBeginBtnClick(int collectWordContent) {
        try {
            JSONObject properties = new JSONObject();
            // Here collect_word_content carries an int, so the type of this key differs between
            // events.
            properties.put("collect_word_content", collectWordContent);
            SensorsDataAPI.sharedInstance().track("collectPageWordsBeginBtnClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知消息点击
     */
    public static void trackAppGlobalNotifyStartClick(String title, String content, String pageOpType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("content", content);
            properties.put("page_op_type", pageOpType);
            // page_op_type names what the notification opens. title and content are the
            // notification's text.
            SensorsDataAPI.sharedInstance().track("appGlobalNotifyStartClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享活动数据埋点(APP)
     */
    public static void trackShareActivityEvents(String activityName, int activityId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("activity_name", activityName);
            // activity_id is an int sent as a number. activity_name is text.
            properties.put("activity_id", activityId);
            SensorsDataAPI.sharedInstance().track("shareActivityEvents", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入登录方式选择页
     */
    public static void trackLoginChooseTypePage() {
        try {
            // A name-only event. trackLoginPage near the end forwards here.
            SensorsDataAPI.sharedInstance().track("LoginChooseTypePage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录方式选择页 点击短信登录
     */
    public static void trackLoginChooseTypeShortMessageClick() {
        try {
            // A name-only event for choosing SMS login.
            SensorsDataAPI.sharedInstance().track("LoginChooseTypeShortMessageClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录错误事件
     */
    public static void trackLoginErroEvent(String erroContent, String erroTimes, String loginType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("erro_content", erroContent);
            properties.put("erro_times", erroTimes);
            properties.put("login_type", loginType);
            // erroTimes is a String, so the attempt count is sent as text. trackLoginFailed near
            // the end forwards here in the same order.
            SensorsDataAPI.sharedInstance().track("LoginErroEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入拍照搜题页
     */
    public static void trackCameraSearchQuestionPage() {
        try {
            // trackTakePictureEnter and trackTakePictureView both forward here, so they record one
            // event.
            SensorsDataAPI.sharedInstance().track("CameraSearchQuestionPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照搜题点击
     */
    public static void trackCameraSearchQuestionClick() {
        try {
            // trackOcrSearchShoot forwards here.
            SensorsDataAPI.sharedInstance().track("CameraSearchQuestionClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 进入听力习题页
     */
    public static void trackExersiceListenPage() {
        try {
            // A name-only event for the listening exercise page.
            SensorsDataAPI.sharedInstance().track("ExersiceListenPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享app埋点
     */
    public static void trackShareApp(String sourceId,String sourceName,String platform) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source_id", sourceId);
            properties.put("source_name", sourceName);
            properties.put("platform", platform);
            // The platform key here holds the caller's share target. It uses the same key as the
            // "AndroidApp" platform super property from registerDynamicProperties.
            SensorsDataAPI.sharedInstance().track("ShareApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知开关状态埋点
     */
    public static void trackNotificationStatus(boolean isOpen) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("is_open", isOpen);
            // is_open is a JSON boolean giving the notification switch state.
            SensorsDataAPI.sharedInstance().track("NotificationStatus", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- the events the screens report under these names ----

    public static void setLoginId(String id) {
        // Each public method from here to the end of the class forwards to another method of the
        // class and adds no logic of its own, so several names can end up recording one event.
        bindLoginId(id);
    }

    public static void trackLoginSuccess(String loginMode) {
        // trackLogin drops blank modes, so a login success with an empty mode records nothing.
        trackLogin(loginMode);
    }

    public static void trackLoginFailed(String error, String times, String loginType) {
        // Argument order is passed through unchanged: error, times, then login type.
        trackLoginErroEvent(error, times, loginType);
    }

    public static void trackLoginPage() {
        // Records LoginChooseTypePage with no properties.
        trackLoginChooseTypePage();
    }

    public static void trackPageShow(String businessType) {
        // trackPageShow and trackBindPageView both record fillPhoneNumberPage, so only
        // businessType can tell a bind page from another phone page.
        trackFillPhoneNumberPage(businessType);
    }

    public static void trackBindPageView(String businessType) {
        // Same event as trackPageShow. A bind page counts as a phone-number page.
        trackFillPhoneNumberPage(businessType);
    }

    public static void trackSubmit(String businessType, boolean isSuccess, String failedReason) {
        // trackSubmit and trackBindClick both record inputVerificationCode with the same three
        // values.
        trackInputVerificationCode(businessType, isSuccess, failedReason);
    }

    public static void trackBindClick(String businessType, boolean isSuccess, String failedReason) {
        // Same event as trackSubmit. Whether it was a bind shows only in businessType.
        trackInputVerificationCode(businessType, isSuccess, failedReason);
    }

    public static void trackGetCodeClick() {
        // trackGetCodeClick and trackLoginClick both record clickNext with no properties, so the
        // data cannot tell the two clicks apart.
        trackClickNext();
    }

    public static void trackLoginClick() {
        // Same clickNext event as trackGetCodeClick.
        trackClickNext();
    }

    public static void trackResendCodeClick() {
        // trackResendCodeClick and trackCodeResend both record retrieveCode.
        trackRetrieveCode();
    }

    public static void trackCodeResend() {
        // Same retrieveCode event as trackResendCodeClick.
        trackRetrieveCode();
    }

    public static void trackBindSuccess(String businessType) {
        // A bind success is recorded as registeSuccess, the same event as a completed
        // registration.
        trackRegisterSuccess(businessType);
    }

    public static void trackPageRead(String bookId, String bookName, int currentPage, String source) {
        // Forwards to bookReadingPage. currentPage stays an int and is sent as a number.
        trackBookReadingPage(bookId, bookName, currentPage, source);
    }

    public static void trackSentenceClick(String bookId, String bookName, String page, String sentence, String source) {
        // trackSentenceClick and trackClickRead both record clickSentence with the same five
        // values.
        trackClickSentence(bookId, bookName, page, sentence, source);
    }

    public static void trackClickRead(String bookId, String bookName, String page, String sentence, String source) {
        // Same clickSentence event as trackSentenceClick.
        trackClickSentence(bookId, bookName, page, sentence, source);
    }

    public static void trackRedubClick(int score, String videoId, String videoName) {
        // Score first, as in trackClickRedubbing.
        trackClickRedubbing(score, videoId, videoName);
    }

    public static void trackShareClick(int score, String videoId, String videoName) {
        // Records clickShareVideo, with score first.
        trackClickShareVideo(score, videoId, videoName);
    }

    public static void trackShareStart(int score, String videoId, String videoName, String shareChannel) {
        // Records clickShareChannel. The channel goes last, as in the target method.
        trackClickShareChannel(score, videoId, videoName, shareChannel);
    }

    public static void trackCollectVideo(String bookId, String bookName, String videoId) {
        // Records clickCollection with the book and video.
        trackClickCollection(bookId, bookName, videoId);
    }

    public static void trackWordCollect(String dictionaryType, String dictionaryId, String dictionaryText) {
        // Records clickDictionaryCollect.
        trackClickDictionaryCollect(dictionaryType, dictionaryId, dictionaryText);
    }

    public static void trackCategoryClick(String dictionaryType, String categoryId, String categoryName, String source) {
        // Records clickDictionaryCategory in the same order.
        trackClickDictionaryCategory(dictionaryType, categoryId, categoryName, source);
    }

    public static void trackCoachBookDetail(String bookId, String bookName, String gradeId, String volume) {
        // Records textbookResourcesBookDetails, the detail event rather than the list click.
        trackTextbookResourcesBookDetails(bookId, bookName, gradeId, volume);
    }

    public static void trackWriteCourse(String chnWord, String spell, String spellNumber) {
        // Records writeChnCourseClick. spellNumber fills chn_word_spell_number.
        trackWriteChnCourseClick(chnWord, spell, spellNumber);
    }

    public static void trackMoreMeaning(String chnWord, String spell, String spellNumber) {
        // Records writeChnWordMoreClick with the same three values.
        trackWriteChnWordMoreClick(chnWord, spell, spellNumber);
    }

    public static void trackScanResult() {
        // Records qrCodeScanContent, which carries no properties.
        trackQrCodeScanContent();
    }

    public static void trackTakePictureEnter() {
        // Records CameraSearchQuestionPage, the same event as trackTakePictureView.
        trackCameraSearchQuestionPage();
    }

    public static void trackTakePictureView() {
        // Same event as trackTakePictureEnter.
        trackCameraSearchQuestionPage();
    }

    public static void trackOcrSearchShoot() {
        // Records CameraSearchQuestionClick.
        trackCameraSearchQuestionClick();
    }

    /** Reports an event with its values as value1, value2 …; failures are only logged. */
    private static void trackValues(String event, Object... values) {
        // Builds a JSONObject whose keys are value1 upward in argument order, then tracks it under
        // event. The meaning of each value therefore rests on its position alone.
        try {
            JSONObject properties = new JSONObject();
            // Keys start at 1, not 0, so three values give value1, value2 and value3. With no
            // values the loop does nothing, and the event is sent with an empty object.
            for (int i = 0; i < values.length; i++) {
                // Each value goes through put(String, Object). Ints and booleans arrive boxed and
                // stay JSON numbers and booleans, and a null value removes its key, so (a, null,
                // c) sends value1 and value3 but no value2.
                properties.put("value" + (i + 1), values[i]);
            }
            // Called only after every put has succeeded. A JSONException skips it and is printed
            // instead.
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackBookClick(String value1, String value2, String value3) {
        // Both bookClick overloads share one event name. The four-argument form adds a value4 key
        // that the three-argument form lacks.
        trackValues("bookClick", value1, value2, value3);
    }

    public static void trackBookClick(String value1, String value2, String value3, String value4) {
        trackValues("bookClick", value1, value2, value3, value4);
    }

    /** A practice page of a subject (subject name, page name, count). */
    public static void trackPractisePage(String subject, String pageName, int count) {
        // Shares the practisePage event with the named-key overload above but uses positional
        // keys. For example, ("math", "list", 3) sends value1 "math", value2 "list" and value3 3.
        trackValues("practisePage", subject, pageName, count);
    }

    public static void trackBookListEnter() {
        // With no arguments the helper sends bookListEnter with an empty property object.
        trackValues("bookListEnter");
    }

    public static void trackClick(String value1) {
        // Every caller of trackClick shares the event name click, so value1 is what sets one click
        // apart from another.
        trackValues("click", value1);
    }

    public static void trackCoachBookClick(String value1, String value2, String value3, String value4, String value5) {
        // Five Strings sent as value1 to value5.
        trackValues("coachBookClick", value1, value2, value3, value4, value5);
    }

    public static void trackDubCompletedExit(String value1, String value2, String value3, String value4, int value5) {
        // value5 is an int and is sent as a JSON number. The first four are text.
        trackValues("dubCompletedExit", value1, value2, value3, value4, value5);
    }

    public static void trackDubCompletedShow() {
        // No values, so dubCompletedShow goes out with an empty object.
        trackValues("dubCompletedShow");
    }

    public static void trackDubbingCompleted(String value1, String value2, String value3, String value4, int value5, boolean value6, int value7) {
        // Seven positional values: value5 and value7 are ints sent as numbers, and value6 is a
        // JSON boolean.
        trackValues("dubbingCompleted", value1, value2, value3, value4, value5, value6, value7);
    }

    public static void trackDubbingEnter() {
        // No values, so the event has an empty property object.
        trackValues("dubbingEnter");
    }

    public static void trackLevelSwitch(String value1, String value2) {
        // Two Strings as value1 and value2.
        trackValues("levelSwitch", value1, value2);
    }

    public static void trackMathOralCalculateShare(String value1, String value2, String value3) {
        // Three Strings as value1 to value3.
        trackValues("mathOralCalculateShare", value1, value2, value3);
    }

    public static void trackOcrSearchTab() {
        // No values, so the event has an empty property object.
        trackValues("ocrSearchTab");
    }

    public static void trackPageView(String value1, String value2) {
        // Two pageView overloads share the event name. This one sends two text values.
        trackValues("pageView", value1, value2);
    }

    public static void trackPageView(String value1, String value2, int value3, String value4) {
        // The four-argument pageView sends value3 as a JSON number.
        trackValues("pageView", value1, value2, value3, value4);
    }

    public static void trackPhoneLoginPage() {
        trackValues("phoneLoginPage");
    }

    public static void trackPracticeEnterRule0(String value1) {
        // Rules 0, 1 and 2 are separate event names, not a value, so which rule applied is read
        // from the event name itself.
        trackValues("practiceEnterRule0", value1);
    }

    public static void trackPracticeEnterRule1(String value1) {
        // Same shape as rule 0, under its own event name.
        trackValues("practiceEnterRule1", value1);
    }

    public static void trackPracticeEnterRule2(String value1) {
        // Same shape as rule 0, under its own event name.
        trackValues("practiceEnterRule2", value1);
    }

    public static void trackPracticeFinish(String value1) {
        // One String sent as value1.
        trackValues("practiceFinish", value1);
    }

    public static void trackPracticeLeaveRule0(String value1) {
        // The leave events mirror the enter events, one event name for each rule.
        trackValues("practiceLeaveRule0", value1);
    }

    public static void trackPracticeLeaveRule1(String value1) {
        // Same shape as leave rule 0.
        trackValues("practiceLeaveRule1", value1);
    }

    public static void trackPracticeLeaveRule2(String value1) {
        // Same shape as leave rule 0.
        trackValues("practiceLeaveRule2", value1);
    }

    public static void trackPracticeStart() {
        // No values, so practiceStart goes out with an empty object.
        trackValues("practiceStart");
    }

    public static void trackPreviewResultClick(String value1, String value2, String value3, String value4, String value5) {
        // Five Strings as value1 to value5.
        trackValues("previewResultClick", value1, value2, value3, value4, value5);
    }

    public static void trackRankPraise(int value1, int value2) {
        // Both counts are ints, so trackRankPraise(4, 9) sends value1 4 and value2 9 as numbers.
        trackValues("rankPraise", value1, value2);
    }

    public static void trackRestart(String value1, String value2, String value3) {
        // Three Strings as value1 to value3.
        trackValues("restart", value1, value2, value3);
    }

    public static void trackResultShow(String value1, String value2) {
        // Two Strings as value1 and value2.
        trackValues("resultShow", value1, value2);
    }

    public static void trackSentenceEvaluated(String value1, String value2, String value3, String value4, String value5, String value6, int value7, int value8) {
        // Eight positional values: six Strings, then value7 and value8 as JSON numbers.
        trackValues("sentenceEvaluated", value1, value2, value3, value4, value5, value6, value7, value8);
    }

    public static void trackShowExample() {
        // No values, so the event has an empty property object.
        trackValues("showExample");
    }

    public static void trackStart(int value1) {
        // A single int sent as value1.
        trackValues("start", value1);
    }

    public static void trackStudyGuide(String value1, String value2, String value3, String value4, String value5, String value6, int value7, int value8, boolean value9) {
        // Nine positional values: six Strings, two ints sent as numbers, and a boolean in value9.
        trackValues("studyGuide", value1, value2, value3, value4, value5, value6, value7, value8, value9);
    }

    public static void trackUploadSource(String value1) {
        // One String as value1.
        trackValues("uploadSource", value1);
    }

    public static void trackWordDetailEnd(String value1, String value2, String value3) {
        // Three Strings as value1 to value3. wordDetailStart below is a separate plain event, not
        // a timer start.
        trackValues("wordDetailEnd", value1, value2, value3);
    }

    public static void trackWordDetailStart() {
        // A plain event with an empty object. It does not start an SDK timer.
        trackValues("wordDetailStart");
    }

    public static void trackWordEvaluate(String value1, String value2, String value3, String value4, String value5, String value6) {
        // Six Strings as value1 to value6.
        trackValues("wordEvaluate", value1, value2, value3, value4, value5, value6);
    }

    public static void trackWordPreviewEnter() {
        // No values, so the event has an empty property object.
        trackValues("wordPreviewEnter");
    }

    public static void trackWordPreviewExit(String value1, String value2, String value3) {
        // Three Strings as value1 to value3.
        trackValues("wordPreviewExit", value1, value2, value3);
    }

    public static void trackWorksList(String value1, String value2, int value3) {
        // value3 is an int sent as a number. The first two are text.
        trackValues("worksList", value1, value2, value3);
    }

    public static void trackWordAnswer(String word, String result, String level, String checkPoint) {
        // Forwards to trackClickCommitInChinese instead of the positional helper, so the data
        // carries word, result, level and check_point keys.
        trackClickCommitInChinese(word, result, level, checkPoint);
    }

    public static void trackCollectWord(String word) {
        // Records listenWriteReusltPageCollectClick with the word as collect_word_content.
        trackListenWriteResultCollectClick(word);
    }

    public static void trackWordStudy(String courseId, String courseName, String catalogId, String catalogName,
                                      String processId, String processName, int wordCount, int learnedCount) {
        // This closes the wordsLearningInProcess timer rather than sending a plain event, so a
        // startWordsLearningTimer call has to come first. learnedCount is reported under
        // shaved_count.
        endWordsLearningTimer(courseId, courseName, catalogId, catalogName, processId, processName, wordCount, learnedCount);
    }

    public static void trackResultSubmit(String value1) {
        // One String as value1.
        trackValues("resultSubmit", value1);
    }

    public static void trackBookListExit(String value1) {
        // One String as value1, recorded under bookListExit.
        trackValues("bookListExit", value1);
    }
}
