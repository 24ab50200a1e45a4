/*
 * Keeps lesson PK results in a local table until they can be uploaded, then uploads them one at a
 * time. uploadPending loads every stored row and hands the list to uploadNext. uploadNext sends
 * the first entry and, from inside the response callback, removes it and calls itself for the
 * next, so only one request is in flight at a time. The static uploading flag keeps a second pass
 * from starting until the list is empty. Success deletes the row; a failure raises its retry count
 * and keeps it for a later pass until the tenth failure.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;

import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.NetworkUtils;

/**
 * 课文PK结果Dao
 */
public class LessonPKResultDao extends BaseDao<LessonPKResultEntity> {

    private LessonPKResultDao() {
        super(LessonPKResultEntity.class);
    }

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static LessonPKResultDao instance;

    /**
     * Set just before the first send and cleared only when uploadNext finds the list empty, so it
     * spans the whole pass.
     */
    private static boolean uploading = false;

    public static LessonPKResultDao getInstance() {
        if (instance == null) {
            instance = new LessonPKResultDao();
        }

        return instance;
    }

    /**
     * 上传所有的记录
     */
    public static void uploadPending() {
        Context context = OwnApplicationLike.getOauthApplicationContext();
        // Does nothing while a pass is running or when the application context reports no network.
        if (uploading || !NetworkUtils.isNetworkAvailable(context))
            return;
        try {
            List<LessonPKResultEntity> list = LessonPKResultDao.getInstance().findAll();
            // When the table is empty, uploading stays false and nothing is sent.
            if (list != null && list.size() > 0) {
                uploading = true;
                uploadNext(list);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 递归上传
     *
     * @param list
     */
    private static void uploadNext(List<LessonPKResultEntity> list) {
        // An empty list marks the end of the pass and frees the flag for the next uploadPending
        // call.
        if (list.size() == 0) {
            uploading = false;
            return;
        }
        final LessonPKResultEntity pending = list.get(0);
        // The factory builds request 137 with the stored entity as its only argument.
        Request request = RequestFactory.create(137, pending);
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    LessonPKResultDao.getInstance().delete(pending);
                    list.remove(pending);
                    uploadNext(list);
                } else {
                    // A response that is not successful is handled exactly like a transport
                    // failure, with empty error text.
                    onFailure(request, "");
                }
            }

            @Override
            public void onFailure(Request request, String error) {
                pending.submit_retry_count++;
                // Example: a row stored with a count of 9 fails again, the count becomes 10, and
                // the row is deleted. With a count of 3 it becomes 4 and is saved for a later
                // pass.
                if (pending.submit_retry_count >= 10) {
                    LessonPKResultDao.getInstance().delete(pending);
                } else {
                    LessonPKResultDao.getInstance().saveOrUpdate(pending);
                }
                // The entry leaves this pass whether it was kept or deleted, so a failed row is
                // retried only by a later uploadPending call.
                list.remove(pending);
                uploadNext(list);
            }
        });
    }

    /**
     * Catches DbException here so the upload callbacks can save and delete without their own try
     * blocks.
     */
    @Override
    public void saveOrUpdate(Object pending) {
        try {
            super.saveOrUpdate(pending);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void delete(Object pending) {
        try {
            super.delete(pending);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }
}
