package com.pelbelor.xxxx.aphone.chinese.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * Stroke order: the new characters of the first lesson of the pupil's Chinese book are listed and
 * the first is chosen; a tapped character is looked up, and one without stroke data is shown as
 * the plain character with its pinyin.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StrokeOrderActivityTest {

    private static final String STROKES = "ketangbao.wordinfo.getwordinfodetail";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn(3, 2, 1);
        server = new OpServer()
                .on("cn.book.getcnunitlist", "{\"unit_list\":[{\"unit_id\":7,\"unit_name\":\"第一单元\",\"section_list\":["
                        + "{\"se_id\":71,\"se_unit_id\":7,\"se_name\":\"小小的船\"},{\"se_id\":72,\"se_unit_id\":7,\"se_name\":\"江南\"}]}]}")
                .on("cn.book.getcnnewwordbyseid", "[{\"id\":1,\"word\":\"船\",\"pronun\":\"chuán\"},{\"id\":2,\"word\":\"弯\",\"pronun\":\"wān\"}]")
                .on(STROKES, "[]");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lessonCharactersAreListedAndLookedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StrokeOrderActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        StrokeOrderActivity screen = Robolectric.buildActivity(StrokeOrderActivity.class, intent).setup().get();
        RecyclerView chars = screen.findViewById(id(screen, "rc_unit_chars"));
        OpServer.await("the first character's strokes", () -> server.calls(STROKES).size() == 1);

        JsonObject book = server.calls("cn.book.getcnunitlist").get(0);
        assertEquals(2, book.get("grade").getAsInt());
        assertEquals(1, book.get("volume").getAsInt());
        assertEquals(71, server.calls("cn.book.getcnnewwordbyseid").get(0).get("se_id").getAsInt());
        assertEquals("当前：小小的船", ((TextView) screen.findViewById(id(screen, "tv_current_unit"))).getText().toString());
        assertEquals("[\"船\"]", server.calls(STROKES).get(0).get("word_list").toString());
        assertEquals(2, chars.getAdapter().getItemCount());

        // A character with no stroke data is shown plain, with its pinyin.
        TextView plain = screen.findViewById(id(screen, "tv_no_animation"));
        OpServer.await("the plain character", () -> "船".contentEquals(plain.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(id(screen, "fl_no_animation")).getVisibility());
        assertEquals("[chuán]", ((TextView) screen.findViewById(id(screen, "tv_show_pinyin"))).getText().toString());

        // The list gets a row's room, as on a phone, and the second character is tapped.
        chars.scrollToPosition(1);
        chars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chars.layout(0, 0, 1080, 200);
        chars.findViewHolderForAdapterPosition(1).itemView.performClick();
        OpServer.await("the second character's strokes", () -> server.calls(STROKES).size() == 2);
        assertEquals("[\"弯\"]", server.calls(STROKES).get(1).get("word_list").toString());
    }

    private static int id(StrokeOrderActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
