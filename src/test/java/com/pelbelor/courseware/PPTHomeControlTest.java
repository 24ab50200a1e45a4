/*
 * Plays a three-slide courseware through PPTHomeControl and checks what its screen shows and which
 * screen callbacks it makes. setUp gives the control a dynamic proxy as its
 * IActivityHandleListener: the proxy records the name of each method called, answers isNeedLock
 * from lockedPages and passes getGlobalVariables back to the control. open writes the JSON to a
 * temporary data.json, then calls setData, startPlayPPT and mergeTemplateData in that order. shown
 * searches the activity's visible TextViews for an exact text.
 */
package com.pelbelor.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A courseware played page by page to its last page, as its screen drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPTHomeControlTest {

    /**
     * Slide 1 uses the variable {name}, whose value is Tom; slide 2 has StarNo 2 and a shape whose
     * JumpPage link has Content "3"; slide 3 is the last slide.
     */
    private static final String COURSEWARE = "{\"Width\":1024,\"Height\":768,"
            + "\"Variables\":[{\"Name\":\"name\",\"Value\":\"Tom\"}],\"Slides\":["
            + "{\"Shapes\":[{\"Type\":\"Text\",\"Text\":\"Hi {name}\",\"Width\":400,\"Height\":60}]},"
            + "{\"StarNo\":2,\"Shapes\":[{\"Type\":\"Text\",\"Text\":\"Go on\",\"Width\":400,\"Height\":60,"
            + "\"Hyperlinks\":{\"Type\":\"JumpPage\",\"Content\":\"3\"}}]},"
            + "{\"Shapes\":[{\"Type\":\"Text\",\"Text\":\"The end\",\"Width\":400,\"Height\":60}]}]}";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * Method names in the order they were called; for submitAllLightStar the text of its first
     * argument is appended, as in submitAllLightStar[2].
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Zero-based page indexes for which the proxy answers isNeedLock with true.
     */
    private final List<Integer> lockedPages = new ArrayList<>();
    private PPTHomeControl control;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IActivityHandleListener screen = (IActivityHandleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IActivityHandleListener.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("getGlobalVariables")) {
                        // This call returns before anything is recorded, so getGlobalVariables
                        // never appears in calls; control is read when the call happens, after
                        // setUp has assigned it.
                        return control.getGlobalVariables();
                    }
                    calls.add(name.equals("submitAllLightStar") ? name + args[0] : name);
                    if (name.equals("isNeedLock")) {
                        return lockedPages.contains(args[0]);
                    }
                    // Every other method gets a default: 0 for int, false for boolean and null for
                    // anything else.
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        control = new PPTHomeControl(activity.getWindow().getDecorView(), activity, screen);
    }

    private void open(String json) throws Exception {
        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "data.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        CourseExtraInfoEntity extra = new CourseExtraInfoEntity();
        extra.courseware_id = 9;
        control.setData("data.json", dir.getPath(), extra);
        control.startPlayPPT();
        control.mergeTemplateData();
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        // A TextView is collected only if it is VISIBLE itself; the children of every ViewGroup
        // are searched whatever the parent's visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private TextView shown(String text) {
        for (TextView view : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // Fails the test when no visible TextView has exactly this text.
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void pagesLeadToTheLastPageAndItsCallback() throws Exception {
        open(COURSEWARE);
        // This exact list fixes both which callbacks open makes and their order, so any extra,
        // missing or reordered call fails the test.
        assertEquals(Arrays.asList("getVPCurrentPosition", "getCurrentCoursewareEvaluateInfo", "getLastChoseQuestionAnswer", "getLastStarPages",
                "downloadResources", "downloadTemplateData", "isNeedLock", "requestNewTemplateData"), calls);
        // {name} has been replaced with the variable's value, Tom.
        shown("Hi Tom");
        // The page counter is one-based: this is the first of three slides.
        shown("1/3");

        control.doNextPage();
        // The recorded argument text is [2], which matches slide 2's StarNo.
        assertTrue(calls.contains("submitAllLightStar[2]"));
        shown("2/3");
        // Clicking the shape whose JumpPage Content is "3" goes to one-based page 3, which is item
        // index 2.
        shown("Go on").performClick();

        assertEquals(2, control.getCurrentItem());
        shown("3/3");
        // Arriving at the last page ends with the whenPPTEnterLastPage callback.
        assertEquals("whenPPTEnterLastPage", calls.get(calls.size() - 1));
        control.doNextPage();
        // On the last page, doNextPage leaves the item at index 2.
        assertEquals(2, control.getCurrentItem());
    }

    @Test
    public void lockedPageShowsTheTrialEndInstead() throws Exception {
        // Index 1 is the second slide, so moving forward from the first slide is blocked.
        lockedPages.add(1);
        open(COURSEWARE);

        control.doNextPage();

        // The page stays at index 0, and the trial-end callback is the last call made.
        assertEquals(0, control.getCurrentItem());
        assertEquals("showAssistantTasteEndPage", calls.get(calls.size() - 1));
    }

    @Test
    public void unreadableDataSaysSoAndDownloadsNothing() throws Exception {
        // This JSON is cut short, so it cannot be parsed.
        open("{\"Slides\":");

        // An error text appears in place of the slides, and downloadResources is never called.
        shown("课件数据错误");
        assertFalse(calls.contains("downloadResources"));
    }
}
