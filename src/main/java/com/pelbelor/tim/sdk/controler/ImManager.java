/*
 * Keeps the state of one IM session in static fields: app id, listener, account, online flag and
 * the joined groups. init has to run first, because it stores the application context and listener
 * and registers a connectivity receiver. login, joinGroup and sendMessage call ImServer and post
 * each result through mainHandler, which updates state and notifies the listener. Joins and sends
 * use the account stored by the last successful login. logout clears the state, drops the listener
 * and unregisters the receiver, so init has to run again before a new session can report events.
 */
package com.pelbelor.tim.sdk.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.tim.sdk.server.ImServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.HashSet;
import java.util.Set;

import imlistener.ImListenerAdapter;

/**
 * The live rooms' IM connection: one login at a time, the groups joined, the user's nickname, and
 * the listener that hears of login, joins, sends and network changes (always on the main thread).
 */
public class ImManager {

    /** Result code of a send tried while not logged in. */
    private static final int CODE_NOT_LOGGED_IN = 6014;

    /**
     * deliver posts to this main-looper handler, so state written by callbacks and calls to the
     * listener run on the main thread whatever thread ImServer answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only groups joined successfully; quitGroup checks it, and logout clears it.
     */
    private static final Set<String> joinedGroups = new HashSet<>();
    private static Context appContext;
    private static int appId;
    private static ImListenerAdapter listener;
    private static BroadcastReceiver networkReceiver;
    private static String account;
    private static String nickName;
    /**
     * Set only by a successful login result; sendMessage checks it before sending.
     */
    private static boolean online;

    /**
     * @param enableLog turns the IM log on as well
     */
    public static void init(Context context, int appKey, boolean enableLog, ImListenerAdapter imListener) {
        // The application context is stored so the receiver, registered and unregistered through
        // it, is not tied to an activity.
        appContext = context.getApplicationContext();
        appId = appKey;
        listener = imListener;
        if (enableLog) {
            ImLogger.setDebug(true);
        }
        // The receiver is registered once; a second init replaces the app id and listener but
        // keeps the receiver, which reads the static listener each time a broadcast arrives.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no active network, or no connectivity service, the listener is told the
                    // network is disconnected.
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    if (listener != null) {
                        listener.onNetworkChanged(info != null && info.isConnected());
                    }
                }
            };
            appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void login(final String userAccount, String signature) {
        ImServer.login(appId, userAccount, signature, new ImServer.Callback() {
            @Override
            public void onResult(final boolean success, final int code) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        online = success;
                        // A failed login clears the account, so later joins and sends don't use
                        // the earlier account.
                        account = success ? userAccount : null;
                        ImLogger.log(success ? "登录成功：" + userAccount : "登录失败：" + code);
                        if (listener != null) {
                            // On success the message is an empty string; on failure it includes
                            // the result code.
                            listener.onLoginStateChanged(success, success ? "" : "登录失败：" + code);
                        }
                    }
                });
            }
        });
    }

    /** Ends the login: the groups are left and the listener hears nothing more. */
    public static void logout() {
        // The server logout is called only if a login succeeded.
        if (online) {
            ImServer.logout(account);
        }
        online = false;
        account = null;
        joinedGroups.clear();
        // With the listener cleared, results still queued on mainHandler from earlier calls reach
        // nobody.
        listener = null;
        if (networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public static void setNickName(String name) {
        nickName = name;
    }

    public static void joinGroup(final String groupId) {
        // Passes the account as it stands, which is null before a successful login.
        ImServer.joinGroup(account, groupId, new ImServer.Callback() {
            @Override
            public void onResult(final boolean success, int code) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Only successful joins are recorded, so a later quitGroup for a failed
                        // join makes no server call.
                        if (success) {
                            joinedGroups.add(groupId);
                        }
                        if (listener != null) {
                            listener.onJoinGroup(groupId, success);
                        }
                    }
                });
            }
        });
    }

    public static void quitGroup(String groupId) {
        // remove returns false for a group that is not in the set, so quitting twice calls the
        // server only once.
        if (joinedGroups.remove(groupId)) {
            ImServer.quitGroup(account, groupId);
        }
    }

    /** Sends a text to a group or to one user; the listener hears the result. */
    public static void sendMessage(TIMConversationType type, String peer, String text) {
        // The message is built before the online check, so the listener gets a message object on
        // the not-logged-in path too.
        final TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // When not logged in, the failure is posted with CODE_NOT_LOGGED_IN and the server is not
        // called.
        if (!online) {
            deliverSendResult(false, CODE_NOT_LOGGED_IN, message);
            return;
        }
        // Only a Group type is sent as a group message; every other conversation type goes to one
        // user.
        ImServer.send(account, nickName, peer, type == TIMConversationType.Group, text, new ImServer.Callback() {
            @Override
            public void onResult(boolean success, int code) {
                deliverSendResult(success, code, message);
            }
        });
    }

    private static void deliverSendResult(final boolean success, final int code, final TIMMessage message) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendResult(success, code, message);
                }
            }
        });
    }

    private static void deliver(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
