package com.pelbelor.xxxx.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.dao.SearchHistoryDao;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionaryHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * The English dictionary: typing shows the server's suggested and related words with the first
 * meaning; a chosen word is kept in the search history and its details open; with the box empty
 * the history is shown.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DictionarySearchActivityTest {

    private static final String SUGGEST = "resource.dict.en.getensuggest";
    private static final String WORD = "resource.dict.en.getenwordinfo";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        server = new OpServer()
                .on("resource.dict.en.getensuggestword", "{\"suggest_words\":[\"hello\"]}")
                .on(SUGGEST, "{\"suggest_words\":[{\"word\":\"apple\",\"meanings\":[{\"pos\":\"n.\",\"meaning\":[\"苹果\",\"苹果树\"]}]}],"
                        + "\"relate_word_infos\":[{\"word\":\"application\"}]}")
                .on(WORD, "{\"word_info\":{\"word\":\"apple\"}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void chosenWordIsKeptInHistoryAndOpened() throws Exception {
        // Opened from the dictionary's home screen, English by default.
        DictionaryHomeActivity home = Robolectric.buildActivity(DictionaryHomeActivity.class).setup().get();
        home.findViewById(home.getResources().getIdentifier("search_edit_frame", "id", home.getPackageName())).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        DictionarySearchActivity screen = Robolectric.buildActivity(DictionarySearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(id(screen, "search_edit"));
        RecyclerView results = screen.findViewById(id(screen, "result_recycleView"));

        box.setText("app");
        OpServer.await("the suggestions", () -> results.getAdapter().getItemCount() == 2);
        assertEquals("app", server.calls(SUGGEST).get(server.calls(SUGGEST).size() - 1).get("query").getAsString());
        assertEquals(View.VISIBLE, results.getVisibility());

        // The list gets its room, as on a phone, and the first word is tapped.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1600);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        List<SearchHistoryEntity> history = SearchHistoryDao.getInstance().findAll();
        assertEquals(1, history.size());
        assertEquals("apple", history.get(0).title);
        assertEquals("n.苹果", history.get(0).content);
        assertEquals(1, history.get(0).type);
        OpServer.await("the word's details", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("apple", server.calls(WORD).get(0).get("query").getAsString());
        assertEquals(DictionarySearchEnglishResultActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        box.setText("");
        RecyclerView shown = screen.findViewById(id(screen, "history_recycleView"));
        assertEquals(View.VISIBLE, screen.findViewById(id(screen, "history_layout")).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    private static int id(DictionarySearchActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
