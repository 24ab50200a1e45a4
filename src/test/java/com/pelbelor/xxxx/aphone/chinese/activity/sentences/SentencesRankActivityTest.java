package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tap;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksEntity;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Sentences from the 语文 tab's 句子: a member-only module asks the pupil to join, a free one opens,
 * and its ranking of the week's works sent lists the pupil's own place first, the other tab shows
 * the good works, and a liked work counts one more like; the other free module opens too.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SentencesRankActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freeModulesOpenWithTheirRanking() throws Exception {
        Pupil.signInAt("13400000006", 3, 2, 1);
        SubmitWorksEntity sentence = new SubmitWorksEntity();
        sentence.module_id = 1;
        sentence.question_id = 11;
        sentence.grade_id = 2;
        sentence.volumn = 1;
        sentence.audio_url = "works.mp3";
        RequestSender.sendNow(RequestFactory.create(497, sentence));
        // Frames come with the clock, as on a phone: the modules' barrage of works runs without end.
        ShadowChoreographer.setPaused(true);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "句子");
        Activity modules = next(home);
        tapText(modules, "拟人句");
        OpServer.await("the join dialog", () -> Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "当前为体验账户，加入会员可免费使用完整版！") != null);
        tapText(modules, "我的家");
        Activity detail = next(modules);
        tap(detail, "tv_top_rank");
        Activity rank = next(detail);
        ViewPager pages = rank.findViewById(id(rank, "vp_rank"));
        // The week's works: the pupil's place, then the classmates' by their likes.
        await(rank, "小红");
        OpServer.await("the ranking", () -> shown(pages, 0).getAdapter().getItemCount() == 4);
        RecyclerView list = shown(pages, 0);
        assertEquals("小明", text(rank, row(list, 0), "tv_user_name"));
        assertEquals("小红", text(rank, row(list, 1), "tv_user_name"));

        row(list, 1).findViewById(id(rank, "iv_agree")).performClick();
        OpServer.await("the like's answer", () -> {
            OpServer.pass(20);
            return "点赞成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // The list shows the new count a second later.
        OpServer.pass(1000);
        assertEquals("10", text(rank, row(list, 1), "tv_agree_number"));

        rank.findViewById(id(rank, "rb_rank_good")).performClick();
        assertEquals(1, pages.getCurrentItem());

        tapText(modules, "比喻句");
        await(next(modules), "比喻句");
    }

    /** The list of the pager's page at that position. */
    private static RecyclerView shown(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == position * pages.getWidth()) {
                return find(page);
            }
        }
        return find(pages.getChildAt(0));
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity rank, View row, String view) {
        return ((TextView) row.findViewById(id(rank, view))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
