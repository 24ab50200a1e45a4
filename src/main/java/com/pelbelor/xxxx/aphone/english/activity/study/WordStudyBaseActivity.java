/*
 * Adds three helpers to StatisticsBaseActivity. Each runs one request, of type 635, 636 or 639,
 * built from a word and a catalog id, and hands the outcome to the caller's callback. Each wraps
 * the caller's RequestCallback in a new one that maps success to onSuccess and failure to
 * onFailure.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class WordStudyBaseActivity extends StatisticsBaseActivity {

    /**
     * requestCallback is final so the anonymous callback can reach it, and the request runs
     * through this activity's execute.
     */
    protected void requestWordDetail(String word, int catalogId, final RequestCallback requestCallback) {
        execute(RequestFactory.create(635, word, catalogId), new RequestCallback() {
            @Override
            public void onRequestSuccess(Request request, Response response) {
                requestCallback.onSuccess(request, response);
            }

            @Override
            public void onRequestFailed(Request request, String errorMsg) {
                requestCallback.onFailure(request, errorMsg);
            }
        });
    }

    /**
     * Same forwarding as requestWordDetail; only the request type, 636, differs.
     */
    protected void requestWordExtra(String word, int catalogId, final RequestCallback requestCallback) {
        execute(RequestFactory.create(636, word, catalogId), new RequestCallback() {
            @Override
            public void onRequestSuccess(Request request, Response response) {
                requestCallback.onSuccess(request, response);
            }

            @Override
            public void onRequestFailed(Request request, String errorMsg) {
                requestCallback.onFailure(request, errorMsg);
            }
        });
    }

    /**
     * Same forwarding again, with request type 639.
     */
    protected void requestWordProgress(String word, int catalogId, final RequestCallback requestCallback) {
        execute(RequestFactory.create(639, word, catalogId), new RequestCallback() {
            @Override
            public void onRequestSuccess(Request request, Response response) {
                requestCallback.onSuccess(request, response);
            }

            @Override
            public void onRequestFailed(Request request, String errorMsg) {
                requestCallback.onFailure(request, errorMsg);
            }
        });
    }
}
