/*
 * upload sends request 214 with the file's path and file_type through BaseViewModel.execute. A
 * successful answer is cast to UploadRespEntity and set on uploadLiveData. A false result flag or
 * a failed request goes only to the shared error LiveData and leaves uploadLiveData unchanged.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;

/**
 * Uploads a file (request 214, file.uploadfile): the server's answer is published on
 * {@link #uploadLiveData}, a failure on {@link #getErrorLiveData()}.
 */
public class UploadViewModel extends BaseViewModel {

    /**
     * All uploads share this one LiveData. Each success overwrites the previous answer, and a new
     * observer receives the last one.
     */
    public MutableLiveData<UploadRespEntity> uploadLiveData = new MutableLiveData<>();

    public LiveData<Resource> getErrorLiveData() {
        return getError();
    }

    public void upload(ReqUploadFile req) {
        // filePath is turned into a path string with getPath(), so a null filePath throws here
        // before anything is sent.
        execute(RequestFactory.create(214, req.filePath.getPath(), req.file_type), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                if (result.isSuccess()) {
                    uploadLiveData.setValue((UploadRespEntity) result.getData());
                } else {
                    postError(result.getMsg());
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errMsg) {
                postError(errMsg);
            }
        });
    }
}
