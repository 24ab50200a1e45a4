package com.pelbelor.xxxx.aphone.english.fragment;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.icon;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.id;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.signInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The listening book of 同步辅导's 听力 icon against the API server stand-in: its first directory's pages and their answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListeningBookTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstDirectorysPagesAreShownWithTheirAnswers() throws Exception {
        FragmentActivity home = signInHome("13100000103");
        // The screen downloads the pages' audio through FileDownloader, whose service the system binds.
        Application app = RuntimeEnvironment.getApplication();
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
        icon(home, "听力").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadBookCampaignActivity.class.getName(), started.getComponent().getClassName());
        Activity book = open(started);
        ViewPager pages = book.findViewById(id(book, "vp_container"));
        OpServer.await("the directory's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);

        // 答案 lays each sentence's answer over the page, at its place.
        View page = pages.getChildAt(0);
        assertNull(find(page, "Hello! I'm Sam."));
        book.findViewById(id(book, "iv_answer")).performClick();
        OpServer.await("the answers", () -> shows(page, "Hello! I'm Sam.") && shows(page, "Nice to meet you."));
    }
}
