package com.pelbelor.xxxx.aphone.english.activity.study;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.icon;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.signInHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The study tools against the API server stand-in: the tools' catalogue with each tool's words, and
 * the search, which lists the materials whose English or Chinese holds what was typed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyToolsSearchActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toolsAreListedAndTypedTextFindsTheirMaterials() throws Exception {
        // From 同步辅导's 学习工具: the tools' catalogue, the first tool's words shown, another tool's on its tap.
        FragmentActivity home = signInHome("13200000005");
        icon(home, "学习工具").performClick();
        Activity tools = open(shadowOf(home).getNextStartedActivity());
        View screen = tools.getWindow().getDecorView();
        OpServer.await("the first tool's words", () -> shows(screen, "good morning"));
        RecyclerView catalogs = tools.findViewById(id(tools, "recyclerView"));
        assertEquals(2, catalogs.getAdapter().getItemCount());
        assertEquals("颜色", find(catalogs, "颜色").getText().toString());
        catalogs.findViewHolderForAdapterPosition(1).itemView.performClick();
        OpServer.await("the colours", () -> shows(screen, "green"));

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
