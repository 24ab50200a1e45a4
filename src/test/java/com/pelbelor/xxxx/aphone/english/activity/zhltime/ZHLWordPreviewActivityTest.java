/*
 * Checks a book's word preview: a pupil with a membership record opens the book's menu, downloads
 * the package, opens the preview and inspects its two-word list. The selected word is bound into
 * the large name and meaning fields of its row, and the other word into the small name field. A
 * tap on the second row swaps those two roles. The list is laid out by hand before view holders
 * are read, and laid out again after the tap so that the rows show their rebound state.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A ZHL Time book's word preview, from its menu after the package is downloaded: the package's words, the first one
 * shown large with its meaning; a tap on another word brings that one forward.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZHLWordPreviewActivityTest {

    @After
    public void tearDown() {
        // Undoes this test's sign-in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBooksWordsArePreviewedOneAtATime() throws Exception {
        UserEntity pupil = Pupil.signInAt("13900000004", 2, 3, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Application app = RuntimeEnvironment.getApplication();
        ZHLBookMenuEnglishActivity.start(app, 54);
        Activity menu = Robolectric.buildActivity(ZHLBookMenuEnglishActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = menu.findViewById(R.id.tv_title);
        OpServer.await("the book", () -> "Apple Pie".contentEquals(title.getText()));
        // Here the download is started through the button's id.
        menu.findViewById(R.id.book_start_download).performClick();
        TextView progress = menu.findViewById(R.id.tv_book_loading);
        // The preview reads words from the unpacked package, so it opens only after 下载完成 shows.
        OpServer.await("the package unpacked", () -> "下载完成".contentEquals(progress.getText()));
        menu.findViewById(R.id.iv_preview).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ZHLWordPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ZHLWordPreviewActivity.class, intent).setup().get();

        RecyclerView words = preview.findViewById(R.id.preview_recycleView);
        // laidOut returns the same list, so one call both lays the rows out and hands the list to
        // the item count.
        assertEquals(2, laidOut(words).getAdapter().getItemCount());
        assertEquals("apple", text(words, 0, R.id.tv_word_name_big));
        assertEquals("苹果", text(words, 0, R.id.tv_word_name_cn_big));
        assertEquals("pie", text(words, 1, R.id.tv_word_name));
        // After this tap, row 1 should show the large fields and row 0 the small one.
        words.findViewHolderForAdapterPosition(1).itemView.performClick();
        OpServer.pass(100);
        // Laying the list out again makes the view holders reflect the rebinding the tap caused.
        assertEquals("pie", text(laidOut(words), 1, R.id.tv_word_name_big));
        assertEquals("apple", text(words, 0, R.id.tv_word_name));
    }

    /**
     * Needs the position to be laid out, because an unbound position has no view holder and the
     * call fails.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static <T extends View> T laidOut(T view) {
        // Exact 1080 by 1920 specs give the list a phone-sized viewport, so both rows fall within
        // it and get view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
