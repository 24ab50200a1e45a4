package com.pelbelor.xxxx.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.entity.CollectStatusEntity;
import com.pelbelor.xxxx.aphone.common.request.CheckDictionaryCollectRequest;
import com.pelbelor.xxxx.aphone.dao.SearchHistoryDao;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.english.fragment.UnitWordsTest;

import org.junit.After;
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
 * The English dictionary from home against the API server stand-in: typing shows the words that
 * begin with what was typed, with the first meaning, all at once; a chosen word is kept in the search history and its
 * details open, where it is collected, shown collected when opened again, and removed; with the box
 * empty the history is shown.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DictionarySearchActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenWordIsKeptInHistoryAndOpened() throws Exception {
        // From home's 词典, the dictionary's home, and its search box, which reads 请输入英文单词.
        Activity home = SynchronizeFragmentTest.signInHome("13200000002");
        Screens.tapText(home, "词典");
        Activity dictionary = Screens.next(home);
        Screens.tapText(dictionary, "请输入英文单词");
        DictionarySearchActivity screen = (DictionarySearchActivity) Screens.next(dictionary);
        RecyclerView results = screen.findViewById(id(screen, "result_recycleView"));

        // "ap" typed in what is hinted 搜索: its two words, each with its first meaning, shown at once.
        UnitWordsTest.hinted(screen, "搜索").setText("ap");
        Screens.await(screen, "application");
        assertEquals(2, results.getAdapter().getItemCount());
        int shown = 0;
        for (int i = 0; i < results.getChildCount(); i++) {
            shown += results.getChildAt(i).getGlobalVisibleRect(new Rect()) ? 1 : 0;
        }
        assertEquals(2, shown);

        Screens.tapText(screen, "apple");
        List<SearchHistoryEntity> history = SearchHistoryDao.getInstance().findAll();
        assertEquals(1, history.size());
        assertEquals("apple", history.get(0).title);
        assertEquals("n.苹果", history.get(0).content);
        assertEquals(1, history.get(0).type);
        collectAndRemove(screen, "801");

        // The second word is opened and collected the same way.
        Screens.tapText(screen, "application");
        collectAndRemove(screen, "802");
        assertEquals(2, SearchHistoryDao.getInstance().findAll().size());

        // The box emptied, the history shows both words, under 清除历史.
        UnitWordsTest.hinted(screen, "搜索").setText("");
        Screens.await(screen, "清除历史");
        assertEquals(View.GONE, results.getVisibility());
        for (String word : new String[] {"apple", "application"}) {
            assertTrue(word, Screens.await(screen, word).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void aWordsSearchBarSearchesItAgain() throws Exception {
        Activity home = SynchronizeFragmentTest.signInHome("13200000003");
        Screens.tapText(home, "词典");
        Activity dictionary = Screens.next(home);
        Screens.tapText(dictionary, "请输入英文单词");
        DictionarySearchActivity screen = (DictionarySearchActivity) Screens.next(dictionary);
        UnitWordsTest.hinted(screen, "搜索").setText("ap");
        Screens.await(screen, "application");
        Screens.tapText(screen, "apple");
        OpServer.await("the word's details", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity word = Robolectric.buildActivity(DictionarySearchEnglishResultActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        // The details' search bar, which shows the word, opens the search with the word in its box:
        // its words are listed, and the keyboard's search key opens the word's details.
        TextView bar = word.findViewById(R.id.tv_search);
        OpServer.await("the search bar's word", () -> "apple".contentEquals(bar.getText()));
        Screens.intoWindow(bar, "the search bar");
        ((View) bar.getParent()).performClick();
        DictionarySearchActivity again = (DictionarySearchActivity) Screens.next(word);
        TextView box = UnitWordsTest.hinted(again, "搜索");
        assertEquals("apple", box.getText().toString());
        Screens.await(again, "n.苹果");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OpServer.await("the word's details", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(DictionarySearchEnglishResultActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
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
