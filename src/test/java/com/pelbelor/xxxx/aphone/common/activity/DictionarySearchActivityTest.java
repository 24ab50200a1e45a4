package com.pelbelor.xxxx.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.entity.CollectStatusEntity;
import com.pelbelor.xxxx.aphone.common.request.CheckDictionaryCollectRequest;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zhl.common.request.RequestSender;

/**
 * The English dictionary against the API server stand-in: typing shows the words that begin with
 * what was typed, with the first meaning; a chosen word is kept in the search history and its
 * details open, where it is collected, shown collected when opened again, and removed; with the box
 * empty the history is shown.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DictionarySearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000002", 2, 3, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenWordIsKeptInHistoryAndOpened() throws Exception {
        // Opened from the English page's dictionary icon, then the dictionary's home screen.
        Activity english = Robolectric.buildActivity(Activity.class).setup().get();
        DictionaryHomeActivity.start(english, 1);
        DictionaryHomeActivity home = Robolectric.buildActivity(DictionaryHomeActivity.class,
                shadowOf(english).getNextStartedActivity()).setup().get();
        home.findViewById(home.getResources().getIdentifier("search_edit_frame", "id", home.getPackageName())).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        DictionarySearchActivity screen = Robolectric.buildActivity(DictionarySearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(id(screen, "search_edit"));
        RecyclerView results = screen.findViewById(id(screen, "result_recycleView"));

        box.setText("app");
        OpServer.await("the suggestions", () -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The list gets its room, as on a phone, and shows both suggestions at once.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1600);
        assertNotNull("the second suggestion shown", results.findViewHolderForAdapterPosition(1));

        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        List<SearchHistoryEntity> history = SearchHistoryDao.getInstance().findAll();
        assertEquals(1, history.size());
        assertEquals("apple", history.get(0).title);
        assertEquals("n.苹果", history.get(0).content);
        assertEquals(1, history.get(0).type);
        collectAndRemove(screen, "801");

        // The second word is opened and collected the same way.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        collectAndRemove(screen, "802");
        assertEquals(2, SearchHistoryDao.getInstance().findAll().size());

        box.setText("");
        RecyclerView shown = screen.findViewById(id(screen, "history_recycleView"));
        assertEquals(View.VISIBLE, screen.findViewById(id(screen, "history_layout")).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(2, shown.getAdapter().getItemCount());
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1600);
        assertNotNull("the second word of the history shown", shown.findViewHolderForAdapterPosition(1));
    }

    /**
     * The word's details open; its collect button shows once the status has come; a tap collects
     * it; opened again, it shows collected, and a tap removes it, so the stand-in finds it gone.
     */
    private static void collectAndRemove(DictionarySearchActivity screen, String wordId) throws Exception {
        OpServer.await("the word's details", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DictionarySearchEnglishResultActivity.class.getName(), details.getComponent().getClassName());
        tapCollect(details, R.drawable.word_uncollect, "收藏成功", R.drawable.word_collected);
        assertNotEquals(0, collectedId(wordId));
        tapCollect(details, R.drawable.word_collected, "已取消收藏", R.drawable.word_uncollect);
        assertEquals(0, collectedId(wordId));
    }

    private static void tapCollect(Intent details, int shown, String toast, int after) throws Exception {
        Activity word = Robolectric.buildActivity(DictionarySearchEnglishResultActivity.class, details).setup().get();
        RecyclerView detail = word.findViewById(R.id.search_recyclerView);
        ImageView collect = ((BaseQuickAdapter<?, ?>) detail.getAdapter()).getHeaderLayout().findViewById(R.id.iv_collect);
        OpServer.await("the collect button's icon", () -> icon(collect) == shown);
        collect.performClick();
        OpServer.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()) && icon(collect) == after);
    }

    private static int icon(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int collectedId(String wordId) throws Exception {
        return ((CollectStatusEntity) RequestSender.sendNow(
                CheckDictionaryCollectRequest.checkDictionaryCollect(wordId, 2)).getData()).getId();
    }

    private static int id(DictionarySearchActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
