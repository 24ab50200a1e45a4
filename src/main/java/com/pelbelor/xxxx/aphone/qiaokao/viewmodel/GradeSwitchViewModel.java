/*
 * Loads the data a grade switch screen needs through three requests and exposes each result as
 * LiveData for the screen to observe. Grade volumes use the reactive observe path, while grade
 * periods and paper volumes use callback-style execute calls whose failures go to the inherited
 * resourceData. Each request writes only its own LiveData, so the lists can arrive in any order.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.xxxx.aphone.common.entity.GradePeriodEntity;
import com.pelbelor.xxxx.aphone.common.poc.GradePeriodPoc;
import com.pelbelor.xxxx.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.qiaokao.entity.PaperVolumeEntity;
import com.pelbelor.xxxx.aphone.qiaokao.poc.PaperVolumePoc;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import com.pelbelor.xxxx.aphone.summer.poc.GradeVolumePoc;

import java.util.List;

import io.reactivex.functions.Consumer;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestInfo;

public class GradeSwitchViewModel extends BaseViewModel {
    /**
     * Package-private, so callers outside the package reach it through fetchGradeVolumes.
     */
    MutableLiveData<List<GradeVolumeEntity>> gradeVolumes = new MutableLiveData<>();
    public MutableLiveData<List<GradePeriodEntity>> gradePeriods = new MutableLiveData<>();
    public MutableLiveData<List<PaperVolumeEntity>> paperVolumes = new MutableLiveData<>();

    private void loadGradeVolumes() {
        // Requests the volume list for the English subject. The success handler casts the payload
        // without checking it, so this request must return a list of GradeVolumeEntity.
        observe(new GradeVolumePoc().buildRequest(SubjectEnum.ENGLISH.getSubjectId()))
                .subscribe(new Consumer<AbsResult>() {
                    @Override
                    public void accept(AbsResult acr) throws Exception {
                        gradeVolumes.setValue((List<GradeVolumeEntity>) acr.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors here go through postError, not resourceData as in
                        // loadPeriodsAndPapers.
                        postError(throwable.getMessage());
                    }
                });
    }

    public void loadPeriodsAndPapers() {
        // Both requests start at once and are not chained, so one can fail while the other still
        // fills its LiveData.
        execute(new GradePeriodPoc().buildRequest(7,2,0), new RequestCallback() {
            @Override
            public void onFailure(RequestInfo requestInfo, String errMsg) {
                resourceData.postValue(Resource.error(errMsg, null));
            }

            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult data) {
                // A delivered response can still carry a failed result. Its message is then posted
                // as an error, and gradePeriods keeps its previous value.
                if (data.isSuccess()) {
                    List<GradePeriodEntity> gts = (List<GradePeriodEntity>) data.getData();
                    gradePeriods.setValue(gts);
                } else {
                    resourceData.postValue(Resource.error(data.getMsg(), null));
                }
            }
        });
        execute(new PaperVolumePoc().buildRequest(), new RequestCallback() {
            @Override
            public void onFailure(RequestInfo requestInfo, String errMsg) {
                resourceData.postValue(Resource.error(errMsg, null));
            }

            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult data) {
                if (data.isSuccess()) {
                    List<PaperVolumeEntity> papers = (List<PaperVolumeEntity>) data.getData();
                    paperVolumes.setValue(papers);
                } else {
                    resourceData.postValue(Resource.error(data.getMsg(), null));
                }
            }
        });
    }

    public MutableLiveData<List<GradeVolumeEntity>> fetchGradeVolumes() {
        // This only starts the request. The returned LiveData gets its value later, so callers
        // must observe it rather than read it right away.
        loadGradeVolumes();
        return gradeVolumes;
    }
}
