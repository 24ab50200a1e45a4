/*
 * Each public look-up builds the shared parameter map with coursewareParams, adds its own ids, and
 * wraps the map in an ApiRequest. The request's TypeToken fixes the list type the answer is parsed
 * into. The request then goes to load, which sends it through BaseViewModel.execute, so it is
 * tagged with this view model and canceled in onCleared. Every call returns its own fresh
 * LiveData, so two calls never share an answer.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestInfo;

/**
 * The look-ups of the courseware screen: the newest versions of its templates and cloud
 * resources, and the user's notes on the courseware. Each call sends its request and returns the
 * LiveData its answer is published on; a failed look-up publishes null and posts the error.
 */
public class PPTViewModel extends BaseViewModel {

    public LiveData<List<Presentation.Slide.TemplateImportBean>> getNewestTemplates(List<Long> templateIds, long coursewareId, String guid) {
        HashMap<String, Object> params = coursewareParams("courseware.template.getnewesttemplates", coursewareId, guid);
        params.put("template_ids", templateIds);
        return load(new ApiRequest<List<Presentation.Slide.TemplateImportBean>>(
                new TypeToken<List<Presentation.Slide.TemplateImportBean>>() {}).requestDefault(params));
    }

    public LiveData<List<Presentation.TemplateCloudResources>> getNewestCloudResources(List<Long> cloudIds, long coursewareId, String guid) {
        HashMap<String, Object> params = coursewareParams("courseware.template.getnewestcloudresources", coursewareId, guid);
        params.put("cloud_ids", cloudIds);
        return load(new ApiRequest<List<Presentation.TemplateCloudResources>>(
                new TypeToken<List<Presentation.TemplateCloudResources>>() {}).requestDefault(params));
    }

    public LiveData<List<NoteListItemEntity>> getNoteList(long coursewareId, String guid) {
        HashMap<String, Object> params = coursewareParams("note.note.getcoursewarenotelist", coursewareId, guid);
        return load(new ApiRequest<List<NoteListItemEntity>>(
                new TypeToken<List<NoteListItemEntity>>() {}).requestDefault(params));
    }

    /**
     * op_path names the server operation, and every look-up here also sends courseware_id and
     * guid. A new map is made on each call so each caller can add its own keys without touching
     * another's.
     */
    private static HashMap<String, Object> coursewareParams(String opPath, long coursewareId, String guid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", opPath);
        params.put("courseware_id", coursewareId);
        params.put("guid", guid);
        return params;
    }

    @SuppressWarnings("unchecked")
    private <T> LiveData<T> load(Request request) {
        final MutableLiveData<T> data = new MutableLiveData<>();
        execute(request, new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                if (result.isSuccess()) {
                    // setValue must run on the main thread, unlike postValue, so this relies on
                    // the request callback arriving there.
                    data.setValue((T) result.getData());
                } else {
                    // A failure is reported two ways: the message goes to the shared error
                    // LiveData and null goes to this call's LiveData. An observer of the result
                    // therefore always hears back and must treat null as failure.
                    postError(result.getMsg());
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errMsg) {
                postError(errMsg);
                data.setValue(null);
            }
        });
        return data;
    }
}
