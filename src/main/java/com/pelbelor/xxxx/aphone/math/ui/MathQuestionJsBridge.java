/*
 * Gives the quiz page's JavaScript a set of native callbacks, registered under JS_INTERFACE_NAME,
 * for navigation, title-bar control, answer caching, sound, score submission and launching other
 * screens or apps. Quiz context is not held here but read from static fields of
 * QuestionWebViewActivity, where lessonFlag > 0 marks a homework session. A successful homework
 * submission resets those fields to 0. Calls that touch views, the listener or other activities
 * are posted to the web view so they run on the UI thread. Getters and the answer-cache read and
 * clear calls run at once on the calling thread.
 */
package com.pelbelor.xxxx.aphone.math.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.math.activity.HomeworkResultActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionWebViewActivity;
import com.pelbelor.xxxx.aphone.math.entity.CatlogsResultEntity;
import com.pelbelor.xxxx.aphone.math.entity.SumbitQuestionEntity;
import com.pelbelor.xxxx.aphone.math.practice.PracticeStub;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
* @Description: js调用接口
*/

public class MathQuestionJsBridge implements RequestCallback {


    /**
     * Sent unchanged as question_guids with every submission, whether homework or plain.
     */
    String[] questionGuids;
    private BaseActivity activity;
    private MathQuestionWebView webView;
    private MathQuestionWebListener listener;
    private String resultTitle;
    private int courseType;
    private int moduleId;
    private int resultIndex;// 数学测试比赛的resultIndex 记录
    /**
     * Holds the most recent pool so the next playQsAnswerAudio call can release it, leaving at
     * most one pool alive.
     */
    private SoundPool answerSoundPool;

    /**
     * courseType, moduleId and questionGuids go into the submitted entity; resultTitle and
     * resultIndex are only passed on to the result screens.
     */
    public MathQuestionJsBridge(BaseActivity activity, MathQuestionWebView webView, String QuestionResultTitle, int courseType, int moduleId, String[] questionGuids, int resultIndex) {
        this.activity = activity;
        this.webView = webView;
        resultTitle = QuestionResultTitle;

        this.courseType = courseType;
        this.moduleId = moduleId;

        this.questionGuids = questionGuids;
        this.resultIndex = resultIndex;
    }

    public static final String  JS_INTERFACE_NAME = "zhlMathWebView";  // js 调用的对象名称

    public RechargePresenter rechargeCallback;

    /**
     * With no listener set, setTitle, addRightTitle, setTitleBarStatus and
     * registNotifyWithNotifyTag do nothing.
     */
    public void setListener(MathQuestionWebListener listener) {
        this.listener = listener;
    }

    /**
     * 返回上一页（关闭当前页）
     */

    @android.webkit.JavascriptInterface
    public void getReturn() {
        if (activity != null) {
            // A homework session in homeworkMode 2 opens the home screen via
            // startWithTab(activity, 2, 42) and does not finish this activity; every other case
            // just closes the page.
            if (QuestionWebViewActivity.lessonFlag > 0 && QuestionWebViewActivity.homeworkMode == 2) {
                FrameHomeActivity.startWithTab(activity, 2, 42);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * 页面倒退
     */

    @android.webkit.JavascriptInterface
    public void goBack() {
        // Without the canGoBack check the call is skipped, so a page with no history stays where
        // it is instead of closing.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // 倒退页面
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }


    /**
     * 刷新页面
     */

    @android.webkit.JavascriptInterface
    public void refresh() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // 刷新页面
                webView.reload();
            }
        });
    }


    /**
     * 设置页面标题
     */

    @android.webkit.JavascriptInterface
    public void setTitle(final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setTitle(webView, title);
                }
            }
        });
    }


    /**
     * 获取课后作业/同步练习中的  章节 id
     */

    @android.webkit.JavascriptInterface
    public int getCatalogId() {
        // Shared static field; it reads 0 after a successful homework submission resets it.
        return QuestionWebViewActivity.catalogId;
    }


    /**
     * 获取当前的测试业务id
     */

    @android.webkit.JavascriptInterface
    public int getBusinessId() {
        // Both spellings return the same constant 7, so the page gets the same value whichever
        // name it calls.
        return 7;
    }

    /**
     * 获取当前的测试业务id
     */

    @android.webkit.JavascriptInterface
    public int getBusinessID() {
        return 7;
    }

    /**
     * 获取本页面的参数信息
     */

    @android.webkit.JavascriptInterface
    public String getMathQuestionInfo() {
        // Returns the page parameters as the static defaultUrl string held by
        // QuestionWebViewActivity.
        return QuestionWebViewActivity.defaultUrl;
    }

    /**
     * 获取课后作业id的值
     */

    @android.webkit.JavascriptInterface
    public int getHomeworkId() {
        // lessonFlag doubles as the homework id; the same value above 0 selects homework behaviour
        // in getReturn and submitMathQuestion.
        return QuestionWebViewActivity.lessonFlag;
    }


    /**
     * 获取 item Type  值
     */

    @android.webkit.JavascriptInterface
    public int getItemTypeId() {
        return QuestionWebViewActivity.homeworkItemType;
    }


    /**
     * 提交测试卷结果
     */

    @android.webkit.JavascriptInterface
    public void submitMathQuestion(String[] remark, int[] if_right, final int score, int spend_time) {
        // If the activity is null or either array is null or empty, nothing is sent and the page
        // gets no feedback.
        if (activity != null && remark != null && remark.length > 0 && if_right != null && if_right.length > 0) {

            SumbitQuestionEntity entity = new SumbitQuestionEntity();

            entity.course_type = this.courseType;
            entity.score = score;
            entity.module_id = this.moduleId;
            entity.remark = remark;
            entity.if_right = if_right;
            entity.question_guids = questionGuids;

            // 课后作业提交
            if (QuestionWebViewActivity.lessonFlag > 0) {
                // 根据 是否是作业 做不同的处理
                entity.spend_time = spend_time;
                // Only homework submissions carry spend_time, catalog, homework id and item type;
                // they go out as request 461, while plain results go out as 462 without these
                // fields.
                entity.catalog_id = QuestionWebViewActivity.catalogId;
                entity.homework_id = QuestionWebViewActivity.lessonFlag;
                entity.homework_item_type = QuestionWebViewActivity.homeworkItemType;

                // 提交作业的结果
                activity.executeLoadingCanStop(RequestFactory.create(461, entity),
                        new RequestCallback() {

                            // Callback for request 461.
                            @Override
                            public void onResponse(Request request, Response response) {

                                // The loading dialog is hidden first, so it is gone on every path,
                                // success or error.
                                activity.hideLoadingDialog();
                                if (response.isSuccess()) {
                                    UserSessionSync.refreshUserInfo();
                                    CatlogsResultEntity resultEntity = (CatlogsResultEntity) response.getData();

                                    // The homework result screen opens only when the server
                                    // returned data; the rest of the cleanup runs either way.
                                    if (resultEntity != null) {
                                        // 这里添加作业结果页面的跳转
                                        HomeworkResultActivity.start(activity, resultTitle, score, resultEntity.gold);
                                    }

                                    // 清空本地使用的数据库缓存
                                    UserAnswerDao.getInstance().deleteByGroup(UserAnswerDao.getUserGroupPrefix());

                                    // 返回的时候清空相关 参数
                                    QuestionWebViewActivity.lessonFlag = 0;
                                    QuestionWebViewActivity.homeworkItemType = 0;
                                    QuestionWebViewActivity.homeworkStatus = 0;
                                    QuestionWebViewActivity.catalogId = 0;
                                    QuestionWebViewActivity.homeworkMode = 0;

                                    // Finishing after starting the result screen removes the quiz
                                    // from the back stack, so Back on the result screen does not
                                    // return to it.
                                    activity.finish();
                                } else {
                                    // On error the statics and cached answers are kept, so the
                                    // session is still in homework mode if the page submits again.
                                    activity.toast(response.getMsg());
                                }
                            }

                            // Transport failure: hide the dialog and show the error text; no state
                            // changes.
                            @Override
                            public void onFailure(Request request, String errMsg) {
                                activity.hideLoadingDialog();
                                activity.toast(errMsg);
                            }
                        });
            } else {
                // 提交普通比赛结果
                activity.executeLoadingCanStop(RequestFactory.create(462, entity),
                        new RequestCallback() {
                            // Callback for request 462. Unlike the homework path, it leaves the
                            // statics and the cached answers untouched.
                            @Override
                            public void onResponse(Request request, Response response) {

                                activity.hideLoadingDialog();
                                if (response.isSuccess()) {
                                    UserSessionSync.refreshUserInfo();
                                    CatlogsResultEntity resultEntity = (CatlogsResultEntity) response.getData();

                                    // The result screen shows the server's catalog_score, not the
                                    // score the page passed in.
                                    QuestionResultActivity.start(activity, resultTitle, resultEntity.catalog_score, resultEntity.gold, resultIndex);

                                    // Any subscriber registered for PracticeStub on the default
                                    // EventBus is told a practice run finished.
                                    de.greenrobot.event.EventBus.getDefault().post(new PracticeStub());

                                    activity.finish();
                                } else {
                                    activity.toast(response.getMsg());
                                }
                            }

                            // Same failure handling as the homework request: hide the dialog and
                            // toast the message.
                            @Override
                            public void onFailure(Request request, String errMsg) {
                                activity.hideLoadingDialog();
                                activity.toast(errMsg);
                            }
                        });
            }
        }
    }


    /**
     * 数据库存储功能实现(提交答题信息到数据库)
     */

    @android.webkit.JavascriptInterface
    public void saveDatasToDB(final String questionJsonStr, final String[] webDatas) {
        // Each string becomes one QUserAnswerEntity whose group_name is the key. For example,
        // webDatas ["A","B"] with key K saves two rows under K. Because the save is posted, a
        // getDatasFromDB call made straight after may run before it.
        webView.post(new Runnable() {
            @Override
            public void run() {

                List<QUserAnswerEntity> datas = new ArrayList<>();
                for (int i = 0; i < webDatas.length; i++) {
                    QUserAnswerEntity entity = new QUserAnswerEntity();
                    entity.user_answer = webDatas[i];
                    datas.add(entity);
                }

                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).group_name = questionJsonStr;
                }

                UserAnswerDao.getInstance().saveForGroup(datas, questionJsonStr);
            }
        });
    }


    /**
     * Reads the rows saved under the same key and returns their user_answer values, in DAO order,
     * as a JSON array. It runs on the calling thread, not posted; an empty group gives an empty
     * array.
     */
    @android.webkit.JavascriptInterface
    public String getDatasFromDB(final String questionJsonStr) {

        Log.i("jsbridge", "getDatasFromDB: " + questionJsonStr);
        List<QUserAnswerEntity> allDatas = UserAnswerDao.getInstance().findByGroup(questionJsonStr);

        String[] webData = new String[allDatas.size()];
        for (int i = 0; i < allDatas.size(); i++) {
            webData[i] = allDatas.get(i).user_answer;
        }

        return JsonHp.getInstance().toJson(webData);
    }


    /**
     * Deletes rows under the given key at once on the calling thread; it is the same key that
     * saveDatasToDB uses as group_name.
     */
    @android.webkit.JavascriptInterface
    public void clearDatasDB(String categoryJsonStr) {
        UserAnswerDao.getInstance().deleteByGroup(categoryJsonStr);
    }


    @android.webkit.JavascriptInterface
    public void updateUserInfo() {
        // Posted like the other side-effecting calls; the submission callbacks call the same
        // refresh after a successful submit.
        webView.post(new Runnable() {
            @Override
            public void run() {
                UserSessionSync.refreshUserInfo();
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void playQsAnswerAudio(final int result) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A fresh pool per call: up to 10 streams on the system stream type, quality
                // argument 5.
                final SoundPool pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                // Releasing the previous pool stops its sound and frees it before the new pool
                // replaces it.
                if (answerSoundPool != null) {
                    answerSoundPool.release();
                }
                answerSoundPool = pool;

                // Only a result of 1 plays the right sound; 0, negative or any other value plays
                // the wrong sound.
                if (result == 1) {
                    final int soundId = pool.load(activity, R.raw.right_sound, 1);
                    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // load is asynchronous, so playback waits for the load callback: left
                            // volume 0.5, right 0.7, priority 3, no loop, normal rate. The status
                            // argument is not checked.
                            pool.play(soundId, 0.5f, 0.7f, 3, 0, 1f);
                        }
                    });
                } else {
                    final int soundId2 = pool.load(activity, R.raw.wrong_sound, 1);
                    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            pool.play(soundId2, 0.5f, 0.7f, 3, 0, 1f);
                        }
                    });
                }
            }
        });
    }


    /**
     * 直接用外部浏览器打开 h5页面
     */

    @android.webkit.JavascriptInterface
    public void openSystemBrowser(final String url) {
        // Opens the URL with ACTION_VIEW; if no app can handle it, the exception is only printed
        // and the page gets no feedback.
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 打开一个新的h5 页面
     */

    @android.webkit.JavascriptInterface
    public void openNewWebView(final String url, final boolean fullScreen) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // fullScreen is passed straight to the common web view screen.
                CommonWebViewActivity.start(webView.getContext(), url, fullScreen);
            }
        });
    }

    /**
     * 打开qq 聊天界面
     */

    @android.webkit.JavascriptInterface
    public void openQQChart(final String qq) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过跳转码 跳转值跳项
     */

    @android.webkit.JavascriptInterface
    public void openActivity(final String jumpJson) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty JSON is ignored silently. A parse error or any exception thrown
                // while jumping shows the format toast instead.
                if (activity != null) {
                    if (!TextUtils.isEmpty(jumpJson)) {
                        try {
                            // Uses the same Gson instance as Response to map the JSON to a
                            // JumpOpEntity; MessageJumper then chooses the target screen from it.
                            JumpOpEntity jumpOpEntity = Response.getGson().fromJson(jumpJson, JumpOpEntity.class);
                            MessageJumper.jumpByOp(webView.getContext(), jumpOpEntity, false);
                        } catch (Exception e) {
                            Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * 添加右侧标题
     */

    @android.webkit.JavascriptInterface
    public void addRightTitle(final String title, final String action) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setRightTitle(webView, title, action);
                }
            }
        });
    }

    /**
     * 打开本应用的系统设置页面（通知管理）
     */

    @android.webkit.JavascriptInterface
    public void openPhoneSettingPageNotifyCationPage() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Opens the system details page for this app's own package; unlike the other
                // launchers, this call has no try/catch.
                String packageName = webView.getContext().getPackageName();
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                webView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 跳转至本机 android 商店 （如果有的话）
     */

    @android.webkit.JavascriptInterface
    public void openToAppStore() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    try {
                        // Any failure, including no app for market URIs, is turned into the "store
                        // not supported" toast.
                        String uri = "market://details?id=" + activity.getPackageName();
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(uri));
                        activity.startActivity(marketIntent);
                    } catch (Exception e) {
                        activity.toast("抱歉！您的手机暂不支持打开应用商店！");
                    }
                }
            }
        });
    }

    /**
     * 隐藏标题栏 （默认显示标题栏）
     */

    @android.webkit.JavascriptInterface
    public void setTitleBarStatus(final boolean isHideTitleBar) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The page's flag is handed to the listener unchanged; the listener decides
                    // what true means.
                    listener.setTitleBarStatus(webView, isHideTitleBar);
                }
            }
        });
    }


    /**
     * 显示答题结果页
     */

    @android.webkit.JavascriptInterface
    public void mathqsShowResult(final String fileName, final int score, final int gold) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // fileName fills the title slot that resultTitle fills elsewhere. This shows
                    // the result screen without submitting anything or finishing the quiz page.
                    QuestionResultActivity.start(activity, fileName, score, gold, resultIndex);
                }
            }
        });
    }

    /**
     * 注册通知标签
     */

    @android.webkit.JavascriptInterface
    public void registNotifyWithNotifyTag(final String notifyName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (listener != null) {
                        // Both the activity and the listener must be set, or the registration is
                        // skipped.
                        listener.registNotify(webView, notifyName);
                    }
                }
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void postNotiyNameTagAndJsFunction(final String notiyName, final String json) {

        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onResponse(Request request, Response response) {
        // Success completes the request. An error shows the server message instead. The loading
        // dialog is hidden in both cases, after the toast on errors.
        if (response.isSuccess()) {
            request.complete();
        } else {
            activity.toast(response.getMsg());
        }
        activity.hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String errMsg) {
        // Transport failure: hide the dialog, then show the error text.
        activity.hideLoadingDialog();
        activity.toast(errMsg);
    }
}
