/*
 * Keeps the signed-in user's messages in three groups split by type: notices are type 5, reminders
 * are type 6, and every other type is a visible message. Each group has a find that returns the
 * current user's rows with the newest add_time first. Each also has a replace that deletes that
 * user's rows in the group and then saves the new list. fetchReadInfo separately requests
 * read-state data and stores it in preferences, and markRead flags a single message.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class MessageDao extends BaseDao<MessageEn> {

    private static MessageDao instance;

    public MessageDao() {
        super(MessageEn.class);
    }

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized MessageDao getInstance() {
        if (instance == null) instance = new MessageDao();
        return instance;
    }

    public static void fetchReadInfo() {
        // A successful result of request 171 is cast to MsgReadInfo and stored under
        // KEY_ME_MESSAGE_INFO. An unsuccessful response, null data or a failure leaves the stored
        // value as it was.
        RequestSender.send(RequestFactory.create(171), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {//获取消息读取情况
                if (response.isSuccess()) {
                    final MessageEn.MsgReadInfo msgReadInfo = (MessageEn.MsgReadInfo) response.getData();
                    if (msgReadInfo != null) {
                        PreferenceKeys.putValue(OwnApplicationLike.getOauthApplicationContext(), "KEY_ME_MESSAGE_INFO", msgReadInfo);
                    }
                }
            }

            @Override
            public void onFailure(Request request, String errorMsg) {
            }
        });
    }

    public List<MessageEn> findVisible() {
        // not in with 5 and 6 selects every row that is neither a notice nor a reminder, so the
        // visible group is the complement of the other two.
        Selector selector = Selector.from(classT).where("type", "not in", new int[]{5, 6});
        selector.and("user_id", "=", OwnApplicationLike.getUserId());
        // true sorts add_time in descending order, newest first.
        selector.orderBy("add_time", true);
        List<MessageEn> list = null;
        try {
            list = findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void replaceVisible(List<MessageEn> messageEns) {
        // Delete and save are separate calls, so if saving fails, this user's visible messages
        // stay deleted.
        deleteVisible();
        try {
            saveOrUpdateAll(messageEns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteVisible() {
        WhereBuilder builder = WhereBuilder.b("type", "not in", new int[]{5, 6});
        // Scoping by user id leaves other users' messages in the shared database untouched.
        builder.and("user_id", "=", OwnApplicationLike.getUserId());
        try {
            delete(builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<MessageEn> findNotices() {
        Selector selector = Selector.from(classT).where("type", "=", 5);
        selector.and("user_id", "=", OwnApplicationLike.getUserId());
        selector.orderBy("add_time", true);
        List<MessageEn> list = null;
        try {
            list = findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void replaceNotices(List<MessageEn> messageEns) {
        deleteNotices();
        try {
            saveOrUpdateAll(messageEns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteNotices() {
        WhereBuilder builder = WhereBuilder.b("type", "=", 5);
        builder.and("user_id", "=", OwnApplicationLike.getUserId());
        try {
            delete(builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<MessageEn> findReminders() {
        Selector selector = Selector.from(classT).where("type", "=", 6);
        selector.and("user_id", "=", OwnApplicationLike.getUserId());
        selector.orderBy("add_time", true);
        List<MessageEn> list = null;
        try {
            list = findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void replaceReminders(List<MessageEn> messageEns) {
        deleteReminders();
        try {
            saveOrUpdateAll(messageEns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteReminders() {
        WhereBuilder builder = WhereBuilder.b("type", "=", 6);
        builder.and("user_id", "=", OwnApplicationLike.getUserId());
        try {
            delete(builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized void markRead(MessageEn messageEn) {
        // An id of 0 is skipped. Otherwise is_read is set on the object before saving, so the
        // caller's copy shows read even if the save fails.
        if (messageEn.id != 0) {
            try {
                messageEn.is_read = 1;
                saveOrUpdate(messageEn);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


}
