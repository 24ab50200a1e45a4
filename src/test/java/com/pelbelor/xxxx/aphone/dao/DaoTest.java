/*
 * Checks that rows written through the program's DAOs come back as written and that an old
 * per-book database is migrated when it is opened. One test drives the book-download, cache and
 * search-history DAOs in turn. The other builds a version-5 database file by hand, opens it
 * through TsdBezierPointDao, and reads the upgraded tables back read-only.
 */
package com.pelbelor.xxxx.aphone.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.soloader.SoLoader;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.config.TypedKey;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.utils.CommonUtils;

/** The program's database: rows kept by its DAOs are found again, and old databases are migrated. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DaoTest {

    private Application app;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        // The application is fetched after SoLoader is put in test mode, because it is loaded
        // lazily.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void programDatabaseKeepsDownloadsCachesAndHistory() {
        // A downloaded book is marked once and found again by the key the reader looks it up with.
        BookDownloadInfoDao books = BookDownloadInfoDao.getInstance();
        assertNull(books.findDownloadInfo(3, 1, 2, 4, 7));
        books.markDownloaded(3, 1, 2, 4, 7);
        // Marking the same book twice must still leave one findable entry with both flags set to
        // 1.
        books.markDownloaded(3, 1, 2, 4, 7);
        BookDownloadInfoEntity book = books.findDownloadInfo(3, 1, 2, 4, 7);
        assertNotNull(book);
        assertEquals(1, book.if_download);
        assertEquals(1, book.if_update);
        // Only the second key part differs, so a lookup must match on every part.
        assertNull(books.findDownloadInfo(3, 2, 2, 4, 7));

        // A cached value longer than one row holds is split and joined again; a new value replaces
        // all rows of the old one.
        TypedKey key = new TypedKey(TypedKey.Category.Outward_Lesson_Group,
                new TypeToken<List<String>>() { }, "lessons", false);
        char[] chars = new char[250000];
        Arrays.fill(chars, 'a');
        // The 250000-character value carries distinct letters at positions 100000 and 249999, so a
        // split or join that shifts, drops or repeats a piece changes the string and fails the
        // comparison.
        chars[100000] = 'b';
        chars[249999] = 'c';
        List<String> big = Arrays.asList(new String(chars), "second");
        CacheDao.getInstance().saveCache(key, big);
        assertEquals(big, CacheDao.getInstance().loadCache(key));
        List<String> small = Arrays.asList("one");
        // The short value saved after the long one must replace all of its rows; a leftover piece
        // would be joined onto "one".
        CacheDao.getInstance().saveCache(key, small);
        assertEquals(small, CacheDao.getInstance().loadCache(key));

        // Search history comes back newest first; a repeated search updates its row.
        SearchHistoryDao history = SearchHistoryDao.getInstance();
        List<SearchHistoryEntity> entries = new ArrayList<>();
        for (String title : new String[]{"apple", "banana", "cherry"}) {
            SearchHistoryEntity entry = new SearchHistoryEntity();
            entry.title = title;
            // The entries get times 1000, 1001 and 1002 for apple, banana and cherry.
            entry.add_time = 1000 + entries.size();
            entries.add(entry);
        }
        history.saveOrUpdateAll(entries);
        // Raising apple to 5000 makes it newest, so the expected order is apple, cherry (1002),
        // then banana (1001), and the count stays 3 because the row is updated rather than added.
        entries.get(0).add_time = 5000;
        history.saveOrUpdate(entries.get(0));
        List<SearchHistoryEntity> found = history.findAll();
        assertEquals(3, found.size());
        assertEquals("apple", found.get(0).title);
        assertEquals("cherry", found.get(1).title);
        history.deleteAll(found);
        assertEquals(0, history.findAll().size());
    }

    @Test
    public void databaseOfVersion5IsMigratedOnOpen() {
        long bookId = 8005;
        // The per-book database file is named by the book id under the external storage path.
        File file = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/db/" + bookId);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE com_pelbelor_xxxx_aphone_entity_question_PaperEntity (id INTEGER, paper_type INTEGER)");
        old.execSQL("CREATE TABLE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity (id INTEGER, group_name TEXT)");
        for (int i = 1; i <= 3; i++) {
            old.execSQL("INSERT INTO com_pelbelor_xxxx_aphone_entity_question_PaperEntity VALUES (" + i + ", " + i + ")");
            old.execSQL("INSERT INTO com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity VALUES (" + i + ", '" + i + "_q')");
        }
        // Setting version 5 makes the next open run the upgrade steps from that version.
        old.setVersion(5);
        old.close();

        // Opening the book's DAO opens this file and triggers the migration; the query result
        // itself is not checked.
        TsdBezierPointDao.getInstance(app, bookId).findPointsInRange(0, 1000, 10);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(19, db.getVersion());
            // Paper types move 1→2, 2→3, 3→1, and the answers' groups move with them.
            assertEquals("2 3 1", column(db, "SELECT paper_type FROM com_pelbelor_xxxx_aphone_entity_question_PaperEntity ORDER BY id"));
            assertEquals("2_q 3_q 1_q", column(db, "SELECT group_name FROM com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity ORDER BY id"));
        } finally {
            db.close();
        }
    }

    /**
     * Joins the first column of every row with single spaces; for example, rows 2, 3 and 1 give "2
     * 3 1", and no rows give an empty string.
     */
    private static String column(SQLiteDatabase db, String sql) {
        StringBuilder values = new StringBuilder();
        // The cursor is closed by try-with-resources even when a read fails.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.append(values.length() > 0 ? " " : "").append(cursor.getString(0));
            }
        }
        return values.toString();
    }
}
