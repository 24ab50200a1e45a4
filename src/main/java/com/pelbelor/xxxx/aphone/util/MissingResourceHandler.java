/*
 * Shows a dialog for a course resource whose content is missing and lets the user skip it.
 * Skipping a level whose score is negative sends request 0xef with score 0; on success the
 * resource is posted as a CourseEvent and, when finishOnSkip is set, the host finishes. skipFailed
 * links the request callbacks back to the button so that a failed attempt can be sent again.
 */
package com.pelbelor.xxxx.aphone.util;

import android.support.annotation.NonNull;
import android.view.View;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class MissingResourceHandler implements RequestCallback {

    private BaseActivity host;
    private CourseResourceEntity resource;
    private boolean finishOnSkip;
    /**
     * Set by both failure paths. It lets the next tap resend, because score was already set to 0
     * and no longer passes the negative test.
     */
    private boolean skipFailed;

    public MissingResourceHandler(@NonNull BaseActivity host, @NonNull CourseResourceEntity resource, boolean finishOnSkip) {
        this.host = host;
        this.resource = resource;
        this.finishOnSkip = finishOnSkip;
    }

    public void show() {
        buildDialog().show();
    }

    /** Same as show. */
    public void handle() {
        show();
    }

    private MessageDialog buildDialog() {
        final MessageDialog dialog = new MessageDialog(host);
        dialog.setMessage("关卡资源不存在").setCancelable(true).setPositiveButton("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A level scored 0 or above with no failed skip sends nothing; the tap finishes
                // the host when finishOnSkip is set and otherwise only closes the dialog.
                if (resource.score < 0 || skipFailed) {
                    // 新关卡，加0分通关
                    resource.score = 0;
                    skipFailed = false;
                    host.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(0xef, resource), MissingResourceHandler.this);
                } else if (finishOnSkip) {
                    host.finish();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onSuccess(Request request, Response response) {
        host.hideLoadingDialog();
        if (response.isSuccess()) {
            EventBus.getDefault().post(new CourseEvent(resource));

            if (finishOnSkip) {
                host.finish();
            }
        }else {
            skipFailed = true;
            host.toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        skipFailed = true;
        host.hideLoadingDialog();
        host.toast(error);
    }
}
