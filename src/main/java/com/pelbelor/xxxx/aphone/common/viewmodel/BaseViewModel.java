package com.pelbelor.xxxx.aphone.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.functions.Consumer;

import zhl.common.request.AbsResult;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestInfo;
import zhl.common.request.RequestSender;

/**
 * Base of the program's view models: sends API requests on their behalf, tagged so that they are
 * canceled when the view model is cleared, and publishes load failures on {@link #getError()}.
 */
public class BaseViewModel extends ViewModel {

    public MutableLiveData<Resource> resourceData = new MutableLiveData<>();

    public LiveData<Resource> getError() {
        return resourceData;
    }

    public void postError(String msg) {
        resourceData.postValue(Resource.error(msg, null));
    }

    public void execute(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    /** The answer of the request, handed to one consumer on success and to the other on failure. */
    public Call observe(Request request) {
        return new Call(request);
    }

    @Override
    protected void onCleared() {
        RequestSender.cancel(hashCode());
        super.onCleared();
    }

    public class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** Sends the request: a successful result goes to onResult, a failure or a false result flag to onError. */
        public void subscribe(final Consumer<AbsResult> onResult, final Consumer<Throwable> onError) {
            execute(request, new RequestCallback() {
                @Override
                public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                    try {
                        if (result.isSuccess()) {
                            onResult.accept(result);
                        } else {
                            onError.accept(new Exception(result.getMsg()));
                        }
                    } catch (Exception e) {
                        fail(onError, e);
                    }
                }

                @Override
                public void onFailure(RequestInfo requestInfo, String errMsg) {
                    fail(onError, new Exception(errMsg));
                }
            });
        }

        private void fail(Consumer<Throwable> onError, Throwable t) {
            try {
                onError.accept(t);
            } catch (Exception ignored) {
            }
        }
    }
}
