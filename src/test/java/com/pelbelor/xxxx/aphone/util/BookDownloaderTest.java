package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDataDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.event.ResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A textbook's download, as the reader starts it: the version, resource files, pages and catalogue
 * come from the server through the program's requests and are kept in its database, where the
 * reader finds them; a second start with the same version downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookDownloaderTest {

    private OpServer server;
    private final List<ResultEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        // The server's data of grade 3, volume 1, book type 2, by operation.
        server = new OpServer()
                .on("resource.book.getbookversion", "{\"grade_id\":3,\"volume\":1,\"publish_version\":5}")
                .on("resource.book.getbookdownloadinfo", "[{\"id\":11,\"type\":1,\"url\":\"http://h/p1.png\",\"width\":640,\"height\":480},"
                        + "{\"id\":12,\"type\":2,\"url\":\"http://h/a.mp3\"}]")
                .on("resource.book.getpageinfo", "[{\"id\":101,\"image\":11,\"click_data\":[{\"id\":1001,\"page_id\":101,\"x1\":0.1,\"y1\":0.2,\"x2\":0.3,\"y2\":0.4,\"english_text\":\"Hello\"}]},"
                        + "{\"id\":102,\"image\":13}]")
                .on("resource.book.getbookcatalog", "[{\"id\":201,\"content\":\"Unit 1\",\"parent_id\":0,\"grade\":3,\"volume\":1}]");
        de.a.a.d_2.a().a(this);
    }

    @After
    public void tearDown() throws Exception {
        de.a.a.d_2.a().c(this);
        server.stop();
    }

    public void onEvent(ResultEvent event) {
        events.add(event);
    }

    @Test
    public void bookIsDownloadedOnceAndKeptForTheReader() throws Exception {
        assertFalse(BookDownloader.isCached(3, 1, 2, 0, 0, 0));
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);

        assertEquals("[resource.book.getbookversion, resource.book.getbookdownloadinfo, resource.book.getpageinfo, "
                + "resource.book.getbookcatalog, resource.book.getbookversion]", server.ops().toString());
        JsonObject version = server.calls("resource.book.getbookversion").get(0);
        assertEquals(3, version.get("grade_id").getAsInt());
        assertEquals(1, version.get("volume").getAsInt());
        assertEquals(2, version.get("book_type").getAsInt());
        assertEquals(0, version.get("exercise_type").getAsInt());
        assertTrue(BookDownloader.isCached(3, 1, 2, 0, 0, 0));

        assertEquals(5, BookVersionDao.getInstance().findVersion(3, 1, 2, 0, 7).publish_version);
        List<BookPageEntity> pages = BookPageDao.getInstance().findPages(3, 1, 2, 0, 7);
        assertEquals(2, pages.size());
        BookPageEntity first = pages.get(0).id == 101 ? pages.get(0) : pages.get(1);
        BookPageEntity second = pages.get(0).id == 101 ? pages.get(1) : pages.get(0);
        // A page takes its size from its image among the resource files.
        assertEquals(640, first.width);
        assertEquals(480, first.height);
        assertEquals(0, second.width);
        assertEquals("Hello", BookPageDataDao.getInstance().findDataByPage(101).get(0).english_text);
        assertEquals(1, ContentDao.getInstance().findContent(3, 1, 2, 0, 7).size());
        assertEquals("book_3_1_2_0_7", ResourceFileDao.getInstance().findByIdAndType(11, 1).group_name);
        assertEquals(0, BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 2, 0, 7).if_update);

        // The same version again: up to date, nothing more is fetched.
        server.clearCalls();
        events.clear();
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        assertEquals("[resource.book.getbookversion]", server.ops().toString());

        // A newer version is reported as an update and leaves the stored book alone.
        server.on("resource.book.getbookversion", "{\"grade_id\":3,\"volume\":1,\"publish_version\":6}");
        events.clear();
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.UPDATE, awaitEnd().result);
        assertEquals(5, BookVersionDao.getInstance().findVersion(3, 1, 2, 0, 7).publish_version);

        // A server that has no such book ends the download with a failure.
        server.off("resource.book.getbookversion");
        events.clear();
        BookDownloader.getInstance(3, 2, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.FAILURE, awaitEnd().result);
        assertNull(BookVersionDao.getInstance().findVersion(3, 2, 2, 0, 7));
    }

    /** Runs the main thread until the download reports an end, and returns that report. */
    private ResultEvent awaitEnd() throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty() && events.get(events.size() - 1).result != ResultEvent.ResultCode.LOADING) {
                return events.get(events.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the download did not end: " + events.size() + " reports");
    }
}
