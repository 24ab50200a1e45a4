package com.pelbelor.xxxx.aphone.english.activity.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivityTest;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The dictionary against the API server stand-in: an English category lists its words; the Chinese
 * dictionary, chosen on the dictionary's home: its idiom categories, a category lists its idioms, a
 * tapped idiom's details open, and its search finds Chinese words and opens a character's entry, with a strip of its
 * readings where it has more than one, and its 笔顺 drawing its strokes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DictionaryHomeActivityTest {
    /** Texts of loading views that stand outside the categories' RequestLoadingView and that nothing shows, and a title that nothing fills. */
    private static final String[] STRAY = {"加载中", "重试", "提示", "标题"};

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000010", 3, 2, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void categoryListsItsIdiomsAndOpensOne() throws Exception {
        // Opened from the English page's dictionary icon, the Chinese side chosen.
        Activity english = Robolectric.buildActivity(Activity.class).setup().get();
        DictionaryHomeActivity.start(english, 1);
        Activity home = Robolectric.buildActivity(DictionaryHomeActivity.class, shadowOf(english).getNextStartedActivity()).setup().get();
        RecyclerView categories = home.findViewById(id(home, "category_recycleView"));
        OpServer.await("the English categories", () -> categories.getAdapter().getItemCount() == 3);
        // An English category lists its words.
        layout(categories);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity wordCategory = Robolectric.buildActivity(DictionaryWordCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView words = wordCategory.findViewById(id(wordCategory, "rv_category_words"));
        OpServer.await("the category's words", () -> words.getAdapter().getItemCount() >= 2);
        for (String stray : STRAY) {
            assertNull("the English category shows no stray " + stray, Screens.shown(wordCategory.getWindow().getDecorView(), stray));
        }
        // Its title is the screen's name, as home's entry that opens it reads, and reads against what lies behind it.
        TextView title = (TextView) Screens.await(wordCategory, "单词分类");
        ChineseSynchronizeFragmentTest.readable(title);
        // Another category, 动物 tapped, lists its words, and is marked as the current one, 水果 no longer.
        tapRow(wordCategory, "动物");
        Screens.await(wordCategory, "cat");
        assertNull("水果's words gone", Screens.shown(wordCategory.getWindow().getDecorView(), "apple"));
        int marked = wordCategory.getResources().getColor(R.color.color_5EA900);
        assertEquals("动物 marked as the current category", marked, ((TextView) Screens.await(wordCategory, "动物")).getCurrentTextColor());
        assertNotEquals("水果 no longer marked", marked, ((TextView) Screens.await(wordCategory, "水果")).getCurrentTextColor());
        columns(wordCategory, "单词分类", "动物", "cat");
        home.findViewById(id(home, "category_chinese")).performClick();
        assertEquals("汉语词典", ((TextView) home.findViewById(id(home, "tv_title"))).getText().toString());
        OpServer.await("the categories", () -> categories.getAdapter().getItemCount() == 2);
        for (String name : new String[] {"寓言", "友谊"}) {
            Screens.whole(Screens.await(home, name), name);
        }
        // The bar holds 返回 and the title, apart; under it the search field, the heading and its categories, in that
        // order, each read against what lies behind it.
        Rect bar = Screens.whole(Screens.view(home, "rl_title"), "the title bar");
        String[] order = {"返回", "汉语词典", "请输入汉字、词语、成语", "成语分类", "寓言"};
        Rect above = null;
        for (int i = 0; i < order.length; i++) {
            TextView part = (TextView) Screens.await(home, order[i]);
            ChineseSynchronizeFragmentTest.readable(part);
            Rect at = Screens.whole(part, order[i]);
            if (i < 2) {
                assertTrue(order[i] + " in the title bar, apart", bar.contains(at) && (i == 0 || !Rect.intersects(above, at)));
            } else {
                assertTrue(order[i] + " under what comes before it", at.top >= Math.max(above.bottom, bar.bottom));
            }
            above = at;
        }
        layout(categories);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity category = Robolectric.buildActivity(DictionaryIdiomCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView idioms = category.findViewById(id(category, "rv_category_words"));
        OpServer.await("the category's idioms", () -> idioms.getAdapter().getItemCount() >= 2);
        for (String stray : STRAY) {
            assertNull("the idiom category shows no stray " + stray, Screens.shown(category.getWindow().getDecorView(), stray));
        }
        // Its title is the screen's name, as home's heading over the categories reads, and reads against what lies behind it.
        ChineseSynchronizeFragmentTest.readable((TextView) Screens.await(category, "成语分类"));
        columns(category, "成语分类", "友谊", "画");
        // The sub-categories stand beside the categories, over the idioms, within the window.
        Rect chips = Screens.whole(Screens.view(category, "fl"), "the sub-categories");
        assertTrue("the sub-categories beside the categories, over the idioms", chips.left >= at(Screens.view(category, "lv_category")).right
                && chips.bottom <= Screens.whole(Screens.await(category, "画"), "画").top);
        // An idiom's four characters stand on one line, each in its cell of the idiom's grid.
        View previous = (View) Screens.await(category, "画").getParent();
        for (String character : new String[] {"蛇", "添", "足"}) {
            View cell = (View) Screens.await(category, character).getParent();
            assertTrue(character + " on the line of the character before it, after it", cell.getTop() == previous.getTop() && cell.getLeft() > previous.getLeft());
            previous = cell;
        }
        assertTrue("足 whole within its idiom's grid", previous.getRight() <= ((View) previous.getParent()).getWidth());
        // The next idiom on the row, 守株待兔, stands apart from 画蛇添足, with room between their grids.
        Rect last = at((View) previous.getParent());
        Rect next = at((View) Screens.await(category, "守").getParent().getParent());
        assertTrue("守株待兔 beside 画蛇添足 on their row, apart (" + (next.left - last.right) + " px between)",
                next.top == last.top && next.left - last.right >= 4 * category.getResources().getDisplayMetrics().density);
        // The chips: 动物's words read on its chip; the selected 全部's art is blank.
        TextView animals = (TextView) Screens.await(category, "动物");
        Bitmap chip = ((BitmapDrawable) animals.getBackground()).getBitmap();
        double contrast = ColorUtils.calculateContrast(animals.getCurrentTextColor(), chip.getPixel(chip.getWidth() / 2, chip.getHeight() / 2));
        assertTrue("动物 reads on its chip (contrast " + contrast + ")", contrast >= 2.5);
        blank("全部's chip", Screens.await(category, "全部").getBackground());
        // Another category, 友谊 after 寓言, lists its idioms.
        tapRow(category, "寓言");
        tapRow(category, "友谊");
        Screens.await(category, "流");
        Screens.await(category, "胆");
        tapRow(category, "寓言");
        // The category's sub-categories: 动物, then 全部 again, which lists the category's idioms.
        Screens.tapText(category, "动物");
        Screens.await(category, "守");
        Screens.tapText(category, "全部");
        // The second idiom, 守株待兔, tapped on its characters as drawn (its grid passes the tap to its row).
        Screens.tapText(category, "守");
        OpServer.await("the idiom's details", () -> shadowOf(category).peekNextStartedActivity() != null);
        Intent details = shadowOf(category).getNextStartedActivity();
        assertEquals(DictionarySearchChineseResultActivity.class.getName(), details.getComponent().getClassName());
        Activity idiom = Robolectric.buildActivity(DictionarySearchChineseResultActivity.class, details).setup().get();
        assertNull("the idiom's details show no stray label", Screens.shown(idiom.getWindow().getDecorView(), "标签"));
        // Its characters stand whole on their cells, each cell whole within the window, on art with no word drawn in it.
        for (String character : new String[] {"守", "株", "待", "兔"}) {
            View text = Screens.await(idiom, character);
            View cell = (View) text.getParent();
            Screens.whole(cell, character + "'s cell");
            assertTrue(character + " whole on its cell", text.getLeft() >= 0 && text.getTop() >= 0 && text.getRight() <= cell.getWidth() && text.getBottom() <= cell.getHeight());
            blank(character + "'s cell", cell.getBackground());
        }
        // 笔顺 opens the strokes of its characters.
        Screens.await(idiom, "笔顺").performClick();
        assertEquals(StrokeOrderActivity.class.getName(), shadowOf(idiom).getNextStartedActivity().getComponent().getClassName());

        // Its search box, which reads 请输入汉字、词语、成语, is the Chinese dictionary's: 山, 山水 and 高山流水.
        Screens.tapText(home, "请输入汉字、词语、成语");
        Activity search = Screens.next(home);
        ((EditText) search.findViewById(id(search, "search_edit"))).setText("山");
        RecyclerView results = search.findViewById(id(search, "result_recycleView"));
        OpServer.await("the Chinese words", () -> results.getAdapter().getItemCount() == 3);

        // 山's entry: the large character with its pinyin beside it, once; its radical, strokes and structure, each
        // after its label; 收藏 described, on art with no word drawn in it, and 发音; 笔顺 apart from them, all within the window.
        Screens.tapText(search, "山");
        Activity entry = Screens.next(search);
        View pinyin = Screens.await(entry, "[ shān ]");
        assertFalse("the pinyin shown once", Screens.view(entry, "tv_small_phonetic").isShown());
        View large = Screens.view(entry, "tv_word_one");
        assertTrue("the pinyin beside the large character", at(pinyin).left >= at(large).right && at(pinyin).top < at(large).bottom);
        String[][] labelled = {{"部首", "tv_radicals"}, {"笔画", "tv_strokes"}, {"结构", "tv_structure"}};
        for (String[] part : labelled) {
            Rect label = at(Screens.await(entry, part[0]));
            Rect value = at(Screens.view(entry, part[1]));
            assertTrue(part[0] + " before its value on its line", label.right <= value.left && label.top < value.bottom && value.top < label.bottom);
        }
        View window = entry.getWindow().getDecorView();
        OpServer.await("收藏 shown", () -> MeSettingActivityTest.described(window, "收藏") != null);
        View[] parts = {large, pinyin, Screens.await(entry, "笔顺"), MeSettingActivityTest.described(window, "收藏"), MeSettingActivityTest.described(window, "发音")};
        for (int i = 0; i < parts.length; i++) {
            Screens.whole(parts[i], "each part");
            for (int j = 0; j < i; j++) {
                assertFalse("the header's parts apart", Rect.intersects(at(parts[i]), at(parts[j])));
            }
        }
        blank("收藏", ((ImageView) parts[3]).getDrawable());

        // 长 reads cháng and zhǎng: its entry's strip holds both, and the second, tapped, shows its entry, each reading's
        // meaning within the window under its header.
        ((EditText) search.findViewById(id(search, "search_edit"))).setText("长");
        Screens.tapText(search, "cháng 两端之间的距离大");
        Activity readings = Screens.next(search);
        ChineseSynchronizeFragmentTest.readable(readings, "zhǎng");
        Screens.whole(Screens.await(readings, "两端之间的距离大"), "cháng's meaning, shown first,");
        Screens.tapText(readings, "zhǎng");
        Screens.drawn(readings);
        Screens.whole(Screens.await(readings, "生长，发育"), "zhǎng's meaning");
        assertFalse("cháng's meaning slid away", Screens.await(readings, "两端之间的距离大").getGlobalVisibleRect(new Rect()));
        // Its 笔顺 opens 长's four strokes, each named in its cell, and draws them to the last.
        StrokeOrderActivityTest.hostAnimations();
        Screens.tapText(readings, "笔顺");
        StrokeOrderActivity strokes = (StrokeOrderActivity) Screens.next(readings);
        Screens.await(strokes, "长 共4画");
        for (String stroke : new String[] {"撇", "横", "竖提", "捺"}) {
            Screens.await(strokes, stroke);
        }
        StrokeOrderActivityTest.awaitStroke(strokes, "捺");
    }

    /**
     * The title bar holds 返回 and the title, apart; under it the categories stand in a narrow column and the words
     * beside it, each within the window, the category's row whole in the column and the word's read against what lies
     * behind it.
     */
    private static void columns(Activity screen, String title, String category, String word) throws InterruptedException {
        Rect bar = Screens.whole(Screens.view(screen, "rl_title"), "the title bar");
        Rect back = Screens.whole(Screens.await(screen, "返回"), "返回");
        Rect named = Screens.whole(Screens.await(screen, title), title);
        assertTrue("返回 and " + title + " in the title bar, apart", bar.contains(back) && bar.contains(named) && !Rect.intersects(back, named));
        Rect list = Screens.whole(Screens.view(screen, "lv_category"), "the categories");
        Rect words = new Rect();
        assertTrue("the words within the window", Screens.view(screen, "rv_category_words").getGlobalVisibleRect(words));
        assertTrue("the categories in a narrow column under the title bar, the words beside it", list.top >= bar.bottom
                && words.top >= bar.bottom && list.right <= words.left && words.top < list.bottom && list.width() < words.width());
        assertTrue(category + " in the categories", list.contains(Screens.whole(Screens.await(screen, category), category)));
        TextView text = (TextView) Screens.await(screen, word);
        ChineseSynchronizeFragmentTest.readable(text);
        assertTrue(word + " among the words", words.contains(Screens.whole(text, word)));
    }

    private static Rect at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Fails unless the art is one plain colour, with no word drawn in it. */
    private static void blank(String what, Drawable art) {
        Bitmap picture = ((BitmapDrawable) art).getBitmap();
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                assertEquals(what + "'s art draws no words", picture.getPixel(0, 0), picture.getPixel(x, y));
            }
        }
    }

    /** Taps the row of a list (ListView) that shows the text, once it shows it within the window. */
    private static void tapRow(Activity screen, String text) throws InterruptedException {
        View row = Screens.await(screen, text);
        Screens.intoWindow(row, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
