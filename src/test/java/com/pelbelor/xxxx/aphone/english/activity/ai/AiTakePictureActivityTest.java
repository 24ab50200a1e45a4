package com.pelbelor.xxxx.aphone.english.activity.ai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiUploadEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The AI photo check from the English tab: the camera screen opens with its scanner; a checked
 * photo stands in the history, newest first, and opens its result.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AiTakePictureActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCheckedPhotoStandsInTheHistoryAndOpensItsResult() throws Exception {
        Pupil.signInAt("13300000004", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        AiParaEntity para = new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_BOOK.getAiFunId());
        AiTakePictureActivity.start(app, para);
        Activity camera = Robolectric.buildActivity(AiTakePictureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The photo as the upload screen sends it once stored, twice.
        int first = 0;
        for (int i = 0; i < 2; i++) {
            AiUploadEntity sent = (AiUploadEntity) RequestSender.sendNow(RequestFactory.create(426, 800, 600,
                    "https://storage-one.example/zhlai/photo" + i + ".jpg", SubjectEnum.ENGLISH.getSubjectId())).getData();
            first = first == 0 ? sent.record_id : first;
            assertEquals(first + i, sent.record_id);
        }

        camera.findViewById(id(camera, "tv_history")).performClick();
        Activity history = Robolectric.buildActivity(AIHistoryActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        RecyclerView records = history.findViewById(id(history, "rv_list_history"));
        OpServer.await("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 2);
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        // The day's header, its placeholder, then the newest record first.
        View newest = null;
        for (int i = 0; newest == null; i++) {
            AiInfoEntity item = ((com.chad.library.adapter.base.BaseQuickAdapter<AiInfoEntity, ?>) records.getAdapter()).getItem(i);
            if (item.itemType == 2 || item.itemType == 3) {
                assertEquals("https://storage-one.example/zhlai/photo1.jpg", item.ai_img_url);
                newest = records.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        newest.performClick();
        Intent result = shadowOf(history).getNextStartedActivity();
        assertEquals(AiResultActivity.class.getName(), result.getComponent().getClassName());
        Robolectric.buildActivity(AiResultActivity.class, result).setup();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
