/*
 * Refreshes the signed-in user's data from the server in three steps. refreshUserSession fetches
 * the user, starts loadMemberInfo, stores the user with OwnApplicationLike.loginUser and starts
 * loadAbcMembers, each load merging its part into the user and storing it again. An error on the
 * user request still starts the member load. Each request has a static in-progress flag that makes
 * a second call a no-op until its response or error arrives, and every step returns early when the
 * user id is 0. Results go out through the Callback, EventBus events and a permissions fetch.
 */
package com.pelbelor.xxxx.aphone.config;

import com.qiyukf.unicorn.api.Unicorn;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.event.SkipEvent;
import com.pelbelor.xxxx.aphone.event.StateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.AppContext;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class UserSessionSync {

    /**
     * One static listener; a new setCallback replaces the old one, and it is told only after a
     * successful member response.
     */
    private static Callback listener;
    private static boolean loginInProgress = false;
    private static boolean memberInProgress = false;
    /**
     * Set by refreshUserSession so that the next member response passes the stored user info to
     * EventBus.getDefault().post once. Only that response clears it.
     */
    private static boolean postUserEvent = false;
    private static boolean abcInProgress = false;


    public interface Callback {
        public void onComplete();
    }

    public static void setCallback(Callback callback) {
        listener = callback;
    }

    public static void refreshUserSession() {
        // Returns without setting postUserEvent when a refresh is already running or no user is
        // signed in.
        if (loginInProgress || OwnApplicationLike.getUserId() == 0)
            return;
        loginInProgress = true;
        postUserEvent = true;
        RequestSender.send(RequestFactory.create(2), new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    UserEntity entity = (UserEntity) response.getData();
                    // Started before loginUser; its callback merges the membership into this same
                    // entity object, which loginUser also receives.
                    loadMemberInfo(entity);
                    OwnApplicationLike.loginUser(entity);
                    EventBus.getDefault().post(new SkipEvent());
                    loadAbcMembers(entity);
                    updateUnicornUser(entity);
                    OssUploader.saveUserFile();
                }
                // Logged on every response, success or not, but not on onError.
                ActionLogger.logAction(2);
                loginInProgress = false;
            }

            @Override
            public void onError(Request request, String s) {
                loginInProgress = false;
                // A failed user fetch still refreshes membership, which then merges into the
                // stored user since no user is passed.
                loadMemberInfo(null);
            }
        });
    }

    public static void loadMemberInfo(final UserEntity user) {
        // A call while a member request is running is dropped, not queued, so its user argument is
        // lost.
        if (memberInProgress || OwnApplicationLike.getUserId() == 0)
            return;
        memberInProgress = true;
        Request request = RequestFactory.create(60, 1);
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    UserMemberEntity memberEntity = (UserMemberEntity) response.getData();
                    // With both present the fresh membership goes into the passed user; with only
                    // membership it goes into the stored user; with only the user the stored
                    // membership is copied onto it; with neither nothing is saved.
                    if (user != null && memberEntity != null) {
                        user.memberInfo = memberEntity;
                        OwnApplicationLike.loginUser(user);
                    } else if (memberEntity != null) {
                        OwnApplicationLike.getUserInfo().memberInfo = memberEntity;
                        OwnApplicationLike.loginUser(OwnApplicationLike.getUserInfo());
                    } else if (user != null) {
                        user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
                        OwnApplicationLike.loginUser(user);
                    }
                    // Member types 3, 7 and 8 are VIP, as the buy dialogs judge; the book player's
                    // trial limit reads it.
                    UserMemberEntity members = OwnApplicationLike.getUserInfo().memberInfo;
                    // vip ends true if any listed entry has type 3, 7 or 8, e.g. types [1, 7] give
                    // true; a missing list gives false.
                    boolean vip = false;
                    if (members != null && members.member_info_list != null)
                        for (UserMemberEntity.MemberInfo info : members.member_info_list)
                            vip |= info.member_type == 3 || info.member_type == 7 || info.member_type == 8;
                    AppContext.getInstance().setVip(vip);
                    if (listener != null)
                        listener.onComplete();

                    OssUploader.saveUserFile();
                }
                //加载权限
                PurviewUtil.fetchPurviews();
                if(postUserEvent) {
                    EventBus.getDefault().post(OwnApplicationLike.getUserInfo());
                    postUserEvent = false;
                }
                memberInProgress = false;
            }

            @Override
            public void onError(Request request, String s) {
                // On error the member data and VIP flag stay as they were, and no user event is
                // posted.
                memberInProgress = false;
                //加载权限
                PurviewUtil.fetchPurviews();
            }
        });
    }

    private static void updateUnicornUser(UserEntity user) {
        // Pushes the refreshed user into the Unicorn SDK's options and user info, both built by
        // QiyuServiceHelper.
        Unicorn.updateOptions(QiyuServiceHelper.buildOptions(user));
        Unicorn.setUserInfo(QiyuServiceHelper.buildUserInfo(user));
    }

    private static void loadAbcMembers(final UserEntity user) {
        // Same guard as loadMemberInfo but with its own flag, so the two loads can run at once.
        if (abcInProgress || OwnApplicationLike.getUserId() == 0)
            return;
        abcInProgress = true;
        Request request = RequestFactory.create(417);
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    List members = (List) response.getData();
                    // Same three-way merge as loadMemberInfo but for abcMemberInfo; an empty list
                    // is still stored, replacing any earlier members.
                    if (user != null && members != null && members.size() >= 0) {
                        user.abcMemberInfo = members;
                        OwnApplicationLike.loginUser(user);
                    } else if (members != null && members.size() >= 0) {
                        UserEntity entity = OwnApplicationLike.getUserInfo();
                        entity.abcMemberInfo = members;
                        OwnApplicationLike.loginUser(entity);
                    } else if (user != null) {
                        user.abcMemberInfo = OwnApplicationLike.getUserInfo().abcMemberInfo;
                        OwnApplicationLike.loginUser(user);
                    }

                    OssUploader.saveUserFile();
                }
                // StateEvent is posted after every response and every error, so listeners hear of
                // each attempt whatever the outcome.
                EventBus.getDefault().post(new StateEvent());
                abcInProgress = false;
            }

            @Override
            public void onError(Request request, String s) {
                abcInProgress = false;
                EventBus.getDefault().post(new StateEvent());
            }
        });
    }

    /** Same as refreshUserSession. */
    public static void sync() {
        refreshUserSession();
    }

    /** Same as refreshUserSession. */
    public static void refreshUserInfo() {
        refreshUserSession();
    }
}
