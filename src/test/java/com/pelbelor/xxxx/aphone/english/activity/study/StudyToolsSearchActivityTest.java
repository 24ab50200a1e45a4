package com.pelbelor.xxxx.aphone.english.activity.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The study tools' search against the API server stand-in: the materials whose English or Chinese
 * holds what was typed are listed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyToolsSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000005", 2, 3, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedTextFindsItsMaterials() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StudyToolsActivity.launch(home);
        Activity tools = Robolectric.buildActivity(StudyToolsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tools.findViewById(id(tools, "tv_search")).performClick();
        Activity search = Robolectric.buildActivity(StudyToolsSearchActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(id(search, "recyclerView"));

        ((EditText) search.findViewById(id(search, "et_search"))).setText("good");
        OpServer.pass(1000);
        OpServer.await("the materials", () -> results.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(id(search, "et_search"))).setText("绿");
        OpServer.pass(1000);
        OpServer.await("the material", () -> results.getAdapter().getItemCount() == 1);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
