/*
 * Runs the shared part of a live-classroom screen: it loads room details with request 667,
 * decrypts and parses the IM credentials, and logs into the IM SDK. Once the IM login comes
 * online, it enters the room and joins the room group. Incoming text and custom IM messages are
 * filtered, turned into a type and content pair, and posted through liveController to
 * handleLiveMessage, which drives the UI and the subclass hooks. Request callbacks and IM
 * callbacks share liveInfo, imInfo, currentQuestion, myAnswerResult and praiseState. liveSkipInfo
 * and liveController are used without null checks, so a subclass must set them before any request
 * or message arrives. A delayed MSG_TIMEOUT leaves the room 5 seconds after a teacher-close or
 * teacher-late notice.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.live.ui.LiveMessage;
import com.pelbelor.livelib.entity.LiveMsgType;
import com.pelbelor.livelib.utils.LiveLogger;
import com.pelbelor.tim.sdk.bean.ImLiveMsg;
import com.pelbelor.tim.sdk.bean.TimInfo;
import com.pelbelor.tim.sdk.controler.ImLogger;
import com.pelbelor.tim.sdk.controler.ImManager;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.LiveSkipEntity;
import com.pelbelor.xxxx.aphone.entity.LiveTimeLimitedQuesAnserRespEn;
import com.pelbelor.xxxx.aphone.entity.LiveTimeLimitedQuesAnswerReqEn;
import com.pelbelor.xxxx.aphone.entity.LiveTimeLimitedQuestionEn;
import com.pelbelor.xxxx.aphone.entity.LiveTimeLimitedRankInfo;
import com.pelbelor.xxxx.aphone.entity.LiveTimeLimitedRankingList;
import com.pelbelor.xxxx.aphone.entity.NameContentEntity;
import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.entity.ReqLiveStar;
import com.pelbelor.xxxx.aphone.entity.ReqTeacherAttention;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.live.im.ImResult;
import com.pelbelor.xxxx.aphone.util.TextSpanHelper;
import com.pelbelor.xxxx.aphone.util.UrlBuilder;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import codec.Encrypter;
import codec.UrlParamsEncoder;

import imlistener.ImListenerAdapter;

import livemodel.AvatarItem;
import livemodel.RankingInfo;
import livemodel.TeacherInfo;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

/**
 * 功能：直播间抽象类。
 */
public abstract class BaseIMLiveActivity extends BaseActivity implements RequestCallback
{
    /**
     * 老师直播间状态。
     */
    public static final int           TEACHER_LIVE_ROOM_STATE            = 1;
    /**
     * Default number of student avatars shown at the top; the same value that maxStudentCount
     * starts with.
     */
    protected static final int        DEFAULT_STUDENT_SHOW_COUNT         = 3;
    /**
     * 直播间初始化顶部最多可以显示多少学生。
     */
    protected int                     maxStudentCount                    = 3;
    /**
     * Set to true by the MSG_TIMEOUT handler just before the room is left.
     */
    protected boolean                 liveStarted;
    /**
     * Share type sent as the payload of request 27 in requestShareInfo.
     */
    public static final int           TYPE_STUDENT_LIVE_SHARE            = 48;
    // 发送消息检查敏感词 时间标志
    protected static long             lastSensitiveWordTime              = 0L;
    /**
     * Room detail from request 667. The follow and praise paths change if_attention,
     * attention_count, if_praise and praise_count on this object in place, so it holds the local
     * view of those counters after load.
     */
    protected             RspLiveEntity      liveInfo;
    protected LiveController          liveController;
    protected LiveSkipEntity          liveSkipInfo;
    protected boolean                 isReady;
    protected static final int        MAX_RETRY_COUNT                    = 6;
    /**
     * Set to TEACHER_LIVE_ROOM_STATE on TEACHER_LEAVE and TEACHER_CLOSE messages; nothing in this
     * class sets it back.
     */
    protected              int        teacherAway;
    /**
     * Latest question from a TIMED_QUES_START message; checkTimedAnswer does nothing while it is
     * null.
     */
    private      LiveTimeLimitedQuestionEn currentQuestion;
    /**
     * The user's answer result from an ANSWER_TIMED_QUESTION message. The ranking message uses it
     * for the self entry; while null, the self entry falls back to the user's own avatar and
     * nickname with "未上榜".
     */
    private      LiveTimeLimitedQuesAnserRespEn myAnswerResult;
    private static final int        MSG_TIMEOUT                        = 1;
    /**
     * Handles the delayed leave-room timeout. Because no Looper is passed, it posts to the thread
     * that constructs the activity. onDestroy removes any pending MSG_TIMEOUT so leaveRoom cannot
     * run after the screen is gone.
     */
    private Handler messageHandler = new Handler(  )
    {
        @Override
        public void handleMessage( Message msg )
        {
            // Each queued MSG_TIMEOUT runs this block once. Two triggers within 5 seconds, such as
            // a late notice followed by a close, queue two messages, and each one calls leaveRoom
            // and onDelayedTimeout.
            if ( msg.what == MSG_TIMEOUT )
            {
                BaseIMLiveActivity.this.liveStarted=true;
                leaveRoom();
                onDelayedTimeout();
            }
            super.handleMessage( msg );
        }
    };
    public static String SH_KEY_LIVE = "Is_First_Live";
    /**
     * Parsed from the decrypted im_info in initImSdk and supplies app_key, account, token, room_id
     * and teacher_account. It is null until then; leaveRoom checks for null, but the message send
     * and handling paths read it directly.
     */
    private TimInfo imInfo;
    /**
     * Mirrors the students whose avatars are currently shown, capped at maxStudentCount.
     */
    private List<RspLiveEntity.Student> studentList;
    /**
     * Only read here: it is resent to the group when request 504 reports code 1.
     */
    private String              pendingMessage;
    /**
     * Lets bindLiveInfo show the room info and the start countdown only on its first call.
     */
    private boolean             isRoomInfoLoaded;
    /**
     * if_praise as of the last bindLiveInfo. submitPraise compares the toggled liveInfo.if_praise
     * against it to decide whether to send request 668.
     */
    private int                 praiseState;
    /**
     * Key passed to Encrypter.decrypt to turn the im_info field of the 667 response into JSON.
     */
    public static final String  pk = "YOUR_RSA_PRIVATE_KEY";
    /**
     * 网络状态监听接收器。
     */
    NetworkChangeReceiver networkReceiver;
    /**
     * Guards openFinishedPage so the finished page opens at most once per activity instance.
     */
    private boolean       hasRedirected;

    /**
     * 显示加载异常提醒。
     * @param message 异常提醒
     */
    protected abstract void showLoadError( String message );
    /**
     * Called after a successful 667 response, once liveInfo is set and IM login has been started.
     */
    protected abstract void onDataLoaded();
    /**
     * 显示分享对话框。
     * @param infoEntities 分享实体
     */
    protected abstract void showShareDialog( List<SocializeShareEntity> infoEntities );
    /**
     * 是否为开发环境。
     * @return true则属于开发环境
     */
    protected abstract boolean isDebugMode();
    /**
     * 获取当前登录用户的头像URL。
     * @return 当前登录用户的头像URL
     */
    protected abstract String getSelfAvatarUrl();
    /**
     * 获取当前登录用户的昵称。
     * @return 当前登录用户的昵称
     */
    protected abstract String getSelfNickName();

    /**
     * The network receiver registered here is unregistered in onDestroy; both must stay paired, or
     * the receiver leaks or unregister fails.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        registerNetworkReceiver();
    }

    /**
     * 注册网络变化监听接收器。
     */
    private void registerNetworkReceiver()
    {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        // Connectivity broadcasts then reach NetworkChangeReceiver.onReceive on every network
        // change while the activity exists.
        registerReceiver( networkReceiver, filter );
    }

    @Override
    protected void onDestroy()
    {
        // Drops a pending timeout so leaveRoom and onDelayedTimeout never run on a destroyed
        // activity.
        messageHandler.removeMessages( MSG_TIMEOUT );
        if ( null != networkReceiver )
        {
            // The null check covers the case where onCreate did not reach registerNetworkReceiver.
            unregisterReceiver( networkReceiver );
        }
        super.onDestroy();
    }


    /**
     * A failed 667 request leaves the screen without room data, so it becomes a load error.
     * Failures of all other requests, such as follow, praise or share, only show a toast.
     */
    @Override
    public void onFailure( RequestInfo info, String msg )
    {
        if ( info.getRequestType() == 667 )
        {
            showLoadError( msg );
        }
        else
        {
            toast( msg );
        }
    }

    /**
     * Any result with isSuccess false, for any request type, goes to showLoadError. Only
     * successful results reach the switch, and unknown request types are ignored.
     */
    @Override
    public void onSuccess( RequestInfo info, AbsResult result )
    {
        if ( result.isSuccess() )
        {
            switch ( info.getRequestType() )
            {
            case 667:
                RspLiveEntity liveEntity = (RspLiveEntity) result.getData();
                if ( liveEntity == null )
                {
                    // A successful 667 response with no data is treated as a load error.
                    showLoadError( "加载数据出错" );
                    return;
                }
                // Overwrites live_id with the id this screen was opened with, so later code and
                // message filtering use the same id.
                liveEntity.live_id = liveSkipInfo.live_id;
                // A room with status 3 is not entered: the finished page opens through
                // openFinishedPage and this activity closes before the IM SDK is touched.
                if ( liveEntity.status == 3 )
                {
                    openFinishedPage( liveEntity.teacher_uid );
                    finish();
                    return;
                }
                try
                {
                    // If decryption throws, the stack trace is printed and im_info keeps its
                    // original text. initImSdk then tries to parse that text as JSON anyway.
                    liveEntity.im_info = Encrypter.decrypt( liveEntity.im_info, pk );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                liveInfo = liveEntity;
                // initImSdk runs before onDataLoaded, so the subclass hook sees imInfo set and IM
                // login already started.
                initImSdk( liveEntity );
                onDataLoaded();
                break;
            // 点赞
            case 668:
                if ( result.isSuccess() )
                {
                    // After a confirmed praise, the star view is disabled so no more toggles can
                    // be made from it.
                    liveController.setPraised( true );
                    liveController.getStarView().setEnabled( false );
                }
                else
                {
                    toast( result.getMsg() );
                }
                break;

            // 关注
            case 669:
                if ( result.isSuccess() )
                {
                    // if_attention still holds the state from before the request, so 1 means the
                    // request just completed was an unfollow.
                    if ( liveInfo.if_attention == 1 )
                    {
                        onUnfollowSuccess();
                    }
                    else
                    {
                        toast( "关注成功" );
                        onFollowSuccess();
                    }
                }
                else
                {
                    toast( result.getMsg() );
                }
                break;
            case 27:
                // Closes the loading dialog opened by requestShareInfo before showing the share
                // choices.
                this.hideLoadingDialog();
                List<SocializeShareEntity> infoEntities = ( List<SocializeShareEntity> ) result.getData();

                showShareDialog( infoEntities );
                break;
            case 504:
            {
                // The server message is always toasted first. On code 1, pendingMessage is resent
                // if not empty; otherwise the IM result message is toasted as well.
                toast( result.getMsg() );
                ImResult imResult = ( ImResult ) result.getData();
                if ( imResult.code == 1 )
                {
                    if ( !TextUtils.isEmpty( pendingMessage ) )
                    {
                        sendGroupMessage( pendingMessage );
                    }
                }
                else
                {
                    toast( imResult.message );
                }
                break;
            }
            default:
                break;
            }
        }
        else
        {
            showLoadError( result.getMsg() );
            return;
        }
    }

    /**
     * The answer is compared exactly with the upper-cased right answer, so callers must pass upper
     * case: with right_answer "b", "B" counts as right but "b" shows the wrong-answer text. The
     * question id and answer are then put into a request entity.
     */
    protected void checkTimedAnswer( String answer )
    {
        if ( currentQuestion == null )
        {
            return;
        }
        if ( answer.equals(currentQuestion.right_answer.toUpperCase() ) )
        {
            liveController.showAnswerRight();
        }
        else
        {
            liveController.showAnswerWrong( "正确答案" + currentQuestion.right_answer );
        }
        LiveTimeLimitedQuesAnswerReqEn answerReqEn = new LiveTimeLimitedQuesAnswerReqEn();
        answerReqEn.live_question_id = currentQuestion.live_question_id;
        answerReqEn.answer = answer;

    }

    /**
     * 请求退出直播。
     */
    protected void requestExitLive()
    {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = liveSkipInfo.live_id;
        // Request 502 tells the server the user left this live; leaveRoom calls it first.
        execute( RequestFactory.create( 502, reqLive ), this );
    }

    /**
     * 请求进入直播。
     */
    protected void requestEnterRoom()
    {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = liveSkipInfo.live_id;
        // Request 503 registers the user in the room; it is sent each time IM login comes online.
        execute( RequestFactory.create( 503, reqLive ), this );
    }

    /**
     * Sends the exit request, quits the IM group only when imInfo was parsed, then logs out of IM
     * in every case.
     */
    protected void leaveRoom()
    {
        requestExitLive();
        if ( imInfo != null )
        {
            ImManager.quitGroup( imInfo.room_id );
        }
        ImManager.logout();
    }

    /**
     * 延时消息到达并退出直播间后调用，子类可重写。
     */
    protected void onDelayedTimeout()
    {

    }

    /**
     * 请求直播详情。
     */
    protected void requestLiveDetail()
    {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = liveSkipInfo.live_id;
        // Request 667 loads the room detail; its success starts the whole IM setup in onSuccess.
        execute( RequestFactory.create( 667, reqLive ), this );
    }

    /**
     * Sets the log flags, parses imInfo, initialises the SDK with its app_key and listener, then
     * logs in. The rest of the flow is driven by callbacks: going online sends the enter request,
     * sets the nickname and joins room_id; group and direct messages flow into dispatchImMessage.
     */
    protected void initImSdk( RspLiveEntity liveInfo )
    {
        ImLogger.setDebug( isDebugMode() );
        LiveLogger.setDebug( isDebugMode() );
        // im_info must be the decrypted JSON. If parsing yields null, the next line throws on
        // imInfo.app_key.
        imInfo = JsonHp.getGson().fromJson( liveInfo.im_info, TimInfo.class );
        ImManager.init( getApplicationContext(), imInfo.app_key, false, new ImListenerAdapter()
        {
            @Override
            public void onNetworkChanged( boolean connected )
            {
                super.onNetworkChanged( connected );
                ImLogger.log( connected ? "网络已连接" : "网络已断开" );
            }

            @Override
            public void onGroupMessage( TIMMessage message )
            {
                super.onGroupMessage( message );
                String id = message.getConversation().getPeer();

                // Group messages are accepted only from this room's group, compared without regard
                // to case; messages from other groups are logged and dropped.
                if ( !TextUtils.isEmpty( id ) && id.equalsIgnoreCase( imInfo.room_id ) )
                {
                    dispatchImMessage( message );
                }
                else
                {
                    ImLogger.log( "收到[" + id + "]群组的消息，已丢弃" );
                }
            }

            @Override
            public void onJoinGroup( String groupId, boolean isSuccess )
            {
                super.onJoinGroup( groupId, isSuccess );
                if ( isSuccess )
                {
                    LiveLogger.log( String.format( Locale.CHINA, "加群%s成功", groupId ) );
                }
                else
                {
                    LiveLogger.log( String.format( Locale.CHINA, "加群%s失败", groupId ) );
                }
            }

            @Override
            public void onMessage( TIMMessage message )
            {
                super.onMessage( message );
                // Direct messages are not checked against the room group; custom ones are still
                // filtered by live_id in handleCustomMessage.
                dispatchImMessage( message );
            }

            @Override
            public void onLoginStateChanged( boolean isOnLine, String cause )
            {
                super.onLoginStateChanged( isOnLine, cause );
                // Runs on every transition to online, so a reconnect repeats the enter request and
                // the group join.
                if ( isOnLine )
                {
                    requestEnterRoom();
                    ImManager.setNickName( getSelfNickName() );
                    ImManager.joinGroup( imInfo.room_id );
                    LiveLogger.log( "Im上线了" );
                }
                else
                {
                    LiveLogger.log( "Im下线了" );
                }
            }

            @Override
            public void onSendResult( boolean isSuccess, int code, TIMMessage message )
            {
                super.onSendResult( isSuccess, code, message );
                if ( !isSuccess )
                {
                    // Code 80001 is reported to the user as a sensitive-content rejection, and its
                    // time is stored in seconds in lastSensitiveWordTime. Any other failure shows
                    // the numeric code.
                    if ( 80001 == code )
                    {
                        lastSensitiveWordTime = System.currentTimeMillis() / 1000L;
                        toast( "消息包含敏感信息，请修正后重新发送" );
                    }
                    else
                    {
                        toast( "消息发送失败：" + code );
                    }
                    ImLogger.log( message.getCustomStr() );
                }
            }
        } );
        ImManager.login( imInfo.account, imInfo.token );
    }

    /**
     * Each element of a message is handled separately, so one message with two text elements
     * yields two comments. Elements other than text and custom are ignored.
     */
    private void dispatchImMessage( TIMMessage message )
    {
        if ( message == null )
        {
            return;
        }
        for ( int i = 0; i < message.getElementCount(); i++ )
        {
            TIMElem timElem = message.getElement( i );
            TIMElemType type = timElem.getType();
            if ( type == TIMElemType.Text )
            {
                handleTextMessage( message, ( TIMTextElem ) timElem );
            }
            else if ( type == TIMElemType.Custom )
            {
                handleCustomMessage( message, ( TIMCustomElem ) timElem );
            }
        }
    }

    /**
     * Wraps a plain text element into the same name and content JSON used by custom messages. The
     * type is a teacher comment only when the sender equals teacher_account exactly, case
     * included.
     */
    private void handleTextMessage( TIMMessage message, TIMTextElem textElem )
    {
        String text = textElem.getText();
        String sender = message.getSender();
        final String senderNickName = message.getSenderNickname();
        final int type;
        if ( sender.equals( imInfo.teacher_account ) )
        {
            type = LiveMsgType.TEACHER_COMMENT.typeValue();
        }
        else
        {
            type = LiveMsgType.STUDENT_COMMENT.typeValue();
        }
        // 昵称和内容需转义后再拼入JSON
        final String jsonStr = String.format( Locale.CHINA, "{\"name\":%s,\"content\":%s}",
                                               JSONObject.quote( String.valueOf( senderNickName ) ),
                                               JSONObject.quote( String.valueOf( text ) ) );

        // Handling is handed to liveController.post rather than done inside the IM callback, so
        // the UI changes run through that queue.
        liveController.post( new Runnable()
        {
            @Override
            public void run()
            {
                handleLiveMessage( type, jsonStr );
            }
        } );
    }

    /**
     * Decodes the payload as UTF-8 JSON into ImLiveMsg and drops it when parsing gives null or
     * when its live_id differs from this room. Any exception, including bad JSON, is caught and
     * logged, so a malformed message never reaches the UI.
     */
    private void handleCustomMessage( TIMMessage message, TIMCustomElem customElem )
    {
        String sender = message.getSender();
        String json = new String( customElem.getData(), Charset.forName( "UTF-8" ) );
        String msgError = "自定义消息处理过程中发生错误：";
        ImLogger.log( "IM自定义消息：" + json );

        try
        {
            final ImLiveMsg imLiveMsg = JsonHp.getGson().fromJson( json, ImLiveMsg.class );

            if ( imLiveMsg == null )
            {
                ImLogger.log( "收到非ImLiveMsg类型的消息，已丢弃" );
                return;
            }
            if ( imLiveMsg.live_id != liveSkipInfo.live_id )
            {
                ImLogger.log( "收到liveId=" + imLiveMsg.live_id + "的消息，已丢弃" );
                return;
            }
            int type = imLiveMsg.type;
            // Student enter, comment and leave-room types are accepted from any sender; every
            // other type is accepted only when the sender matches teacher_account, ignoring case.
            if ( type == LiveMsgType.STUDENT_ENTER.typeValue() ||
                    type == LiveMsgType.TEACHER_COMMENT.typeValue() ||
                    type == LiveMsgType.STUDENT_COMMENT.typeValue() ||
                    type == LiveMsgType.REPORT_STUDENT_LEAVE_ROOM.typeValue() ||
                    sender.equalsIgnoreCase( imInfo.teacher_account ) )

            {
                liveController.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleLiveMessage( imLiveMsg.type, imLiveMsg.content );
                    }
                } );

            }
            else
            {
                ImLogger.log( "收到【" + sender + "】发送的type=" + imLiveMsg.type + "的消息，非教师账号【" + imInfo.teacher_account + "】，已丢弃" );
            }
        }
        catch ( Throwable e )
        {
            ImLogger.log( msgError + e.getMessage() );
        }


    }

    /**
     * Maps the numeric type through LiveMsgType.valueOf and updates the UI for each case. The
     * parsing cases catch their own exceptions, so a bad payload only skips that one message.
     * Types without a case do nothing.
     */
    private void handleLiveMessage( int msgTypeValue, String msgContent )
    {
        LogUtil.debug( "收到消息：" + msgTypeValue + "::" + msgContent );
        LiveMsgType msgType = LiveMsgType.valueOf( msgTypeValue );
        switch ( msgType )
        {
        case STUDENT_COMMENT:
            try
            {
                NameContentEntity nameContentEntity = JsonHp.getGson().fromJson( msgContent, NameContentEntity.class );
                // Appends a full-width colon, e.g. "Amy" becomes "Amy："; a missing name throws and
                // is caught below.
                nameContentEntity.name = nameContentEntity.name.concat( "：" );
                liveController.setImMessage(
                        TextSpanHelper.buildNameContent( nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize() ) );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        case STUDENT_ENTER:
            try
            {
                NameContentEntity nameContentEntity = JsonHp.getGson().fromJson( msgContent, NameContentEntity.class );
                nameContentEntity.name = nameContentEntity.name.concat( "：" );
                liveController.setImMessage(
                        TextSpanHelper.buildNameContent( nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize() ) );
                // An enter message also carries the room's student info, so the viewer count and
                // avatars are refreshed with it.
                updateStudentInfo( nameContentEntity.student_avatar_info );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        case TEACHER_LATE_TEN_MIN:
        case TEACHER_LOSE_TEM_MIN:
            // Late and lost notices show their text, then schedule MSG_TIMEOUT so the room is left
            // 5000 ms later.
            liveController.addLiveMessage( new LiveMessage( 0, msgContent ) );
            messageHandler.sendEmptyMessageDelayed( MSG_TIMEOUT, 5000 );
            break;
        case TEACHER_LEAVE:
            toast( "教师稍后回来\n大家不要走开哦~" );
            liveController.addLiveMessage( new LiveMessage( 0, msgContent ) );
            // A teacher leaving only marks the room state and notifies the subclass; no timeout is
            // scheduled, unlike TEACHER_CLOSE.
            teacherAway = TEACHER_LIVE_ROOM_STATE;
            onTeacherLeft();
            break;
        case TEACHER_PUSHING:
            try
            {
                // The content must be a plain integer; anything else throws and the message is
                // ignored.
                int studentPk = Integer.valueOf( msgContent );
                onTeacherPushing( studentPk );
            }
            catch ( Exception e )
            {
                //ignore
            }
            break;
        case WARM_FIELD_OVER:
            liveController.endWarmUp();
            liveController.addLiveMessage( new LiveMessage( 0, msgContent ) );
            break;
        case TEACHER_COMMENT:
            try
            {
                NameContentEntity nameContentEntity = JsonHp.getGson().fromJson( msgContent, NameContentEntity.class );
                nameContentEntity.name = nameContentEntity.name.concat( "：" );
                liveController.setImMessage(
                        TextSpanHelper.buildNameContent( nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize() ) );
                // A teacher comment goes both to the IM strip and to the live message list; the
                // text is built once for each.
                SpannableStringBuilder comment = TextSpanHelper.buildNameContent( nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize() );
                LiveMessage message = new LiveMessage( 0, comment );
                liveController.addLiveMessage( message );

            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        case TEACHER_CLOSE:
            // A close notice shows nothing and schedules the leave-room timeout 5000 ms later.
            teacherAway = TEACHER_LIVE_ROOM_STATE;
            messageHandler.sendEmptyMessageDelayed( MSG_TIMEOUT, 5000 );
            break;
        case TEACHER_ENTER:
            liveController.addLiveMessage( new LiveMessage( 0, msgContent ) );
            onTeacherEntered();
            break;
        case SYSTEM_TIPS:
            liveController.setImMessage( TextSpanHelper.buildTips( msgContent ) );
            break;
        case ILLEGAL_COMMENT:
            toast( "非法评论:" + msgContent );
            break;
        case OPEN_COMMENT:
            liveController.openComment();
            break;
        case TIMED_QUES_END:
            liveController.endTimedQuestion();
            break;
        case CLOSE_COMMENT:
            liveController.closeComment();
            break;
        case OPEN_VIDEO:
            onVideoOpened();
            liveController.openVideo();
            break;
        case CLOSE_VIDEO:
            onVideoClosed();
            liveController.closeVideo();
            break;
        case TIMED_QUES_START:
            try
            {
                // Replaces currentQuestion, so checkTimedAnswer always judges against the latest
                // started question.
                currentQuestion = JsonHp.getGson().fromJson( msgContent, LiveTimeLimitedQuestionEn.class );
                LiveMessage liveMessage = new LiveMessage();
                liveMessage.optionCount = currentQuestion.number_of_options;
                // Type 1 with optionCount marks the message as a question entry for the list; the
                // countdown then starts with limit_time seconds.
                liveMessage.type = 1;
                liveMessage.content = "限时" + currentQuestion.limit_time + "秒答题开始啦";
                liveController.addLiveMessage( liveMessage );
                liveController.startTimedQuestion( currentQuestion.limit_time );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        case ROOM_USER_CHANGE:
            try
            {
                RspLiveEntity.StudentInfo studentInfo = JsonHp.getGson().fromJson( msgContent, RspLiveEntity.StudentInfo.class );
                updateStudentInfo( studentInfo );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;

        case TIMED_QUES_RANKING_LIST:
            try
            {
                // A null parse result ends the case quietly. A null rank_info_list makes the loop
                // throw, which is caught below.
                LiveTimeLimitedRankingList rankInfoList = JsonHp.getGson().fromJson( msgContent, LiveTimeLimitedRankingList.class );
                if ( rankInfoList == null )
                {
                    break;
                }
                LiveMessage liveMessage = new LiveMessage();
                liveMessage.type = 4;
                liveMessage.content = "最新排行榜出炉啦";
                RankingInfo rankingInfo = new RankingInfo();
                List<RankingInfo.RankItem> leftRankItems = new ArrayList<>();
                // Only avatar and nickname are copied for listed users; the list order of the
                // message is kept.
                for ( LiveTimeLimitedRankInfo info : rankInfoList.rank_info_list )
                {
                    RankingInfo.RankItem rankItem = new RankingInfo.RankItem();
                    rankItem.avatarUrl = info.avatar_url;
                    rankItem.nickName = info.nick_name;
                    leftRankItems.add( rankItem );
                }
                rankingInfo.rankList = leftRankItems;
                RankingInfo.RankItem selfRankItem = new RankingInfo.RankItem();
                if ( myAnswerResult == null )
                {
                    selfRankItem.avatarUrl = getSelfAvatarUrl();
                    selfRankItem.rank = "未上榜";
                    selfRankItem.nickName = getSelfNickName();
                }
                else
                {
                    selfRankItem.avatarUrl = myAnswerResult.avatar_url;
                    selfRankItem.nickName = myAnswerResult.nick_name;
                    // A positive rank is shown as its number, e.g. 3 gives "3"; zero or less shows
                    // "未上榜", the same as having no result.
                    if ( myAnswerResult.rank > 0 )
                    {
                        selfRankItem.rank = String.valueOf( myAnswerResult.rank );
                    }
                    else
                    {
                        selfRankItem.rank = "未上榜";
                    }
                }
                rankingInfo.selfRank = selfRankItem;
                liveMessage.rankingInfo = rankingInfo;
                liveController.addLiveMessage( liveMessage );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        case ANSWER_TIMED_QUESTION:
            try
            {
                // Kept until the next ranking message builds the self entry from it.
                myAnswerResult = JsonHp.getGson().fromJson( msgContent, LiveTimeLimitedQuesAnserRespEn.class );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            break;
        default:
        }
    }

    /**
     * 视频已开启。
     */
    protected void onVideoOpened()
    {

    }

    /**
     * 视频已关闭。
     */
    protected void onVideoClosed()
    {

    }

    /**
     * 教师进入教室，重写此方法以处理一些其他工作。
     */
    protected void onTeacherEntered()
    {

    }

    /**
     * 教师离开教室，重写此方法以处理一些其他工作。
     */
    protected void onTeacherLeft()
    {

    }

    /**
     * 教师推流状态变化。
     * @param pushing 推流状态
     */
    protected void onTeacherPushing( int pushing )
    {

    }

    /**
     * 绑定直播详情数据。
     * @param rspLiveEntity 数据实体
     */
    protected void bindLiveInfo( RspLiveEntity rspLiveEntity )
    {
        // Updates the viewer count and avatars only when the detail carries student info.
        RspLiveEntity.StudentInfo studentAvatarInfo = rspLiveEntity.student_avatar_info;
        if ( studentAvatarInfo != null )
        {
            liveController.setOnLineStudentNum( studentAvatarInfo.viewer_count );
            updateStudentAvatars( studentAvatarInfo.student_info_list );
        }
        if ( !isRoomInfoLoaded )
        {
            liveController.showRoomInfo();
            // Shown only on the first bind; later rebinds keep the room info view and do not
            // restart the countdown.
            showTimeUntilStart( rspLiveEntity.current_time_second, rspLiveEntity.start_time );
        }

        if ( !TextUtils.isEmpty( rspLiveEntity.room_tips ) )
        {
            liveController.setImMessage( TextSpanHelper.buildTips( rspLiveEntity.room_tips ) );
        }
        TeacherInfo teacherInfo = new TeacherInfo();
        teacherInfo.avatarUrl = rspLiveEntity.teacher_avatar_url;
        teacherInfo.name = rspLiveEntity.teacher_name;
        teacherInfo.attentionCount = rspLiveEntity.attention_count;
        liveController.setTeacherInfo( teacherInfo );

        // The follow button shows only when if_attention is not 1.
        liveController.showFollowButton( rspLiveEntity.if_attention != 1 );
        praiseState = rspLiveEntity.if_praise;
        // A praise state of 1 also disables the star view, matching what a successful 668 request
        // does.
        if ( praiseState == 1 )
        {
            liveController.setPraised( true );
            liveController.getStarView().setEnabled( false );
        }
        else
        {
            liveController.setPraised( false );
        }
        if ( rspLiveEntity.forbidden_comment == 1 )
        {
            liveController.closeComment();
        }
        else
        {
            liveController.openComment();
        }
        isRoomInfoLoaded = true;
    }

    /**
     * 直播开始不了，显示需等待的时间。
     * @param curSeconds 当前时间
     * @param startSeconds 开始时间
     */
    private void showTimeUntilStart( int curSeconds, int startSeconds )
    {
        // For start 1000 and current 940, the count is 60 and a 60-second countdown shows; a
        // difference of 1 or less shows none.
        int count = startSeconds - curSeconds;
        if ( count > 1 )
        {
            liveController.showStartCountDown( count );
        }
    }

    /**
     * 更新在线学生人数及头像。
     * @param studentInfo 学生信息
     */
    private void updateStudentInfo( RspLiveEntity.StudentInfo studentInfo )
    {
        // A null info, e.g. from a missing student_avatar_info, leaves the current count and
        // avatars unchanged.
        if ( studentInfo == null )
        {
            return;
        }
        liveController.setOnLineStudentNum( studentInfo.viewer_count );
        updateStudentAvatars( studentInfo.student_info_list );
    }

    /**
     * 更新参与直播的学生头像。
     * @param students 学生列表
     */
    private void updateStudentAvatars( List<RspLiveEntity.Student> students )
    {
        if ( students == null )
        {
            return;
        }
        int size = students.size();
        // Shows at most maxStudentCount students from the front of the list, e.g. 5 students with
        // a limit of 3 show the first 3.
        int showCount = size > maxStudentCount ? maxStudentCount : students.size();
        List<AvatarItem> avatarItems = new ArrayList<>( showCount );
        if ( studentList == null )
        {
            studentList = new ArrayList<>();
        }
        // Cleared before refilling so studentList matches exactly the avatars passed to
        // setStudentAvatars.
        studentList.clear();
        for ( int i = 0; i < showCount; i++ )
        {
            avatarItems.add( new AvatarItem( students.get( i ).avatar_url ) );
            studentList.add( students.get( i ) );
        }
        liveController.setStudentAvatars( avatarItems );
    }

    protected void sendMessageToGroup( String message )
    {
        sendGroupMessage( message );
    }

    private void sendGroupMessage( String message )
    {
        // CRLF becomes a space and any other line feed is removed, e.g. "a\r\nb\nc" becomes "a
        // bc". Replacing "\n" first would strip the LF from each CRLF and leave a stray CR.
        message = message.replace( "\r\n", " " ).replace( "\n", "" );
        // Needs imInfo, so sending before initImSdk has parsed it throws.
        ImManager.sendMessage( TIMConversationType.Group, imInfo.room_id, message );
    }

    protected void showWelcomeMessage()
    {
        String message = "欢迎" + getSelfNickName() + "进入直播间";
        LiveMessage liveMessage = new LiveMessage( 0, message );
        liveController.addLiveMessage( liveMessage );
    }

    /**
     * 关注或取消关注。
     */
    protected void toggleAttention()
    {
        // Sends the current if_attention as status and disables the follow view. onFollowSuccess
        // or onUnfollowSuccess enable it again when the 669 result arrives.
        ReqTeacherAttention reqTeacherAttention = new ReqTeacherAttention();
        reqTeacherAttention.status = liveInfo.if_attention;
        reqTeacherAttention.teacher_uid = liveInfo.teacher_uid;
        liveController.getFollowTeacherView().setEnabled( false );
        execute( RequestFactory.create( 669, reqTeacherAttention ), this );
    }

    /**
     * Encodes the live id, teacher uid and subject id into the detail page address; any exception
     * is printed and no page opens.
     */
    protected void openLiveDetail( int teacherUid )
    {
        try
        {
            LiveInfoEntity liveInfoEntity = new LiveInfoEntity();
            liveInfoEntity.id = liveSkipInfo.live_id;
            liveInfoEntity.teacher_uid = teacherUid;
            liveInfoEntity.subject_id = liveSkipInfo.subject_id;
            String message = UrlParamsEncoder.encode( AppConfig.LIVE_DETAIL_PAGE, liveInfoEntity );
            String url = UrlBuilder.build( message );
            CommonWebViewActivity.start( this, url, true );
        }
        catch ( Exception e )
        {
            e.printStackTrace();

        }
    }

    /**
     * Built the same way as openLiveDetail but for the finished page. The flag is set before the
     * attempt, so a failed attempt is not retried.
     */
    protected void openFinishedPage( int teacherUid )
    {
        //防止重复打开网页
        if ( !hasRedirected )
        {
            hasRedirected = true;
            try
            {
                LiveInfoEntity liveInfoEntity = new LiveInfoEntity();
                liveInfoEntity.id = liveSkipInfo.live_id;
                liveInfoEntity.teacher_uid = teacherUid;
                liveInfoEntity.subject_id = liveSkipInfo.subject_id;
                String message = UrlParamsEncoder.encode( AppConfig.LIVE_FINISHED_PAGE, liveInfoEntity );
                String url = UrlBuilder.build( message );
                CommonWebViewActivity.start( this, url, true );
            }
            catch ( Exception e )
            {

            }
        }
    }

    /**
     * Marks the teacher followed, hides the button and raises the count by one, e.g. 10 becomes
     * 11.
     */
    protected void onFollowSuccess()
    {
        liveInfo.if_attention = 1;

        liveController.showFollowButton( false );
        liveController.getFollowTeacherView().setEnabled( true );
        int attentionCount = ++liveInfo.attention_count;
        liveController.setAttentionCount( attentionCount );
    }

    /**
     * 赞一下 或取消赞。
     */
    protected void togglePraise()
    {
        // Flips the praise state and count locally before any request, clamping the count at 0,
        // then lets submitPraise decide whether to send request 668.
        if ( liveInfo.if_praise == 1 )
        {
            liveInfo.if_praise = 0;
            liveController.setPraised( false );
            if ( --liveInfo.praise_count < 0 )
            {
                liveInfo.praise_count = 0;
            }
        }
        else
        {
            liveInfo.if_praise = 1;
            liveController.setPraised( true );
            liveInfo.praise_count++;
        }
        submitPraise();
    }

    /**
     * Marks the teacher unfollowed, shows the button again and lowers the count, clamping it at 0.
     */
    protected void onUnfollowSuccess()
    {
        liveInfo.if_attention = 0;
        liveController.showFollowButton( true );
        liveController.getFollowTeacherView().setEnabled( true );
        if ( --liveInfo.attention_count < 0 )
        {
            liveInfo.attention_count = 0;
        }
        liveController.setAttentionCount( liveInfo.attention_count );
    }

    private void submitPraise()
    {
        // Sends request 668 only when the toggled state differs from praiseState; the status field
        // carries praiseState.
        if ( liveInfo != null && liveInfo.if_praise != praiseState )
        {
            ReqLiveStar reqLiveStar = new ReqLiveStar();
            reqLiveStar.live_id = liveSkipInfo.live_id;
            reqLiveStar.status = praiseState;
            execute( RequestFactory.create( 668, reqLiveStar ), this );
        }
    }

    protected void requestShareInfo()
    {
        // The loading dialog stays up until the success branch for type 27 hides it.
        this.showLoadingDialog();
        execute( RequestFactory.create( 27, TYPE_STUDENT_LIVE_SHARE ), this );
    }

    /**
     * 用于监听网络改变的接收器。
     */
    class NetworkChangeReceiver extends BroadcastReceiver
    {
        /**
         * Stays silent as soon as any network reports CONNECTED. If the connectivity service is
         * unavailable or no network is connected, it shows a disconnected toast.
         */
        @Override
        public void onReceive( Context context, Intent intent )
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService( Context.CONNECTIVITY_SERVICE );
            if ( connectivityManager != null )
            {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                for ( int i = 0; i < allNetworkInfo.length; i++ )
                {
                    if ( NetworkInfo.State.CONNECTED == allNetworkInfo[ i ].getState() )
                    {
                        return;
                    }
                }
            }

            toast( "网络已断开..." );

        }
    }

}
