package com.pelbelor.xxxx.aphone.english.activity.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.adapter.training.TrainingForThreeAadapter;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * English training against the API server stand-in: the listening training lists its own
 * catalogues, each with its modules.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EnglishTrainingActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000008", 2, 3, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listeningTrainingListsItsCatalogues() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EnglishTrainingActivity.show(home, EnglishTrainingActivity.TYPE_LISTEN);
        Activity training = Robolectric.buildActivity(EnglishTrainingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView catalogues = training.findViewById(training.getResources().getIdentifier("recyclerview_training", "id", training.getPackageName()));
        OpServer.await("the catalogues", () -> catalogues.getAdapter().getItemCount() >= 2);
        java.util.List<TrainingListEntity> shown = ((TrainingForThreeAadapter) catalogues.getAdapter()).getData();
        assertEquals(2, shown.size());
        assertEquals("第一单元 语音训练", shown.get(0).getTitle());
        assertEquals("单词跟读", shown.get(0).getCatalog_module_list().get(1).getTitle());
        // Laid out as on a phone, the catalogues stand side by side: the second beside the first.
        catalogues.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        catalogues.layout(0, 0, 1080, 1920);
        assertNotNull("the second catalogue shown", catalogues.findViewHolderForAdapterPosition(1));
    }
}
