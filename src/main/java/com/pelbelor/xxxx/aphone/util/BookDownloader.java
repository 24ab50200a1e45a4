/*
 * Downloads one book's pages, resource files, contents and version through a chain of requests and
 * stores them through the DAOs, posting each stage to the default EventBus as a ResultEvent.
 * load() and refresh() first send request 104 as a version check. When no version is stored, the
 * local rows are wiped and requests 102, 101, 103 and then 104 follow in that order, each sent
 * from onResponse when the previous one succeeds. The second 104 response writes everything in
 * saveResults, marks the cache flag and drops the shared instance. The checkUpdate and loading
 * fields carry this state between responses.
 */
package com.pelbelor.xxxx.aphone.util;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDataDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.ResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 书本下载器
 */
public class BookDownloader implements RequestCallback {
    /**
     * Holds one downloader per makeKey value, created lazily in getInstance and cleared by
     * removeInstance, so callers asking for the same book share one download and its loading flag.
     */
    private static Map<Integer, BookDownloader> instances = null;

    /**
     * True means the next 104 response is compared with the stored version; false means it is the
     * last step of a full download and triggers the save.
     */
    private boolean checkUpdate = true;
    private int gradeId;
    private int volume;
    private int bookType;
    private int exerciseType = 0;
    private int sourceType = 0;
    private int requestType = 0;
    /**
     * Last LOADING percentage posted, reposted by load() when a download is already running.
     */
    private int progress;
    /**
     * Set by load, reload and refresh, and cleared on FAILURE, NO_DATA, UPDATE and SUCCESS.
     */
    private boolean loading = false;
    private ArrayList<BookPageEntity> pages;
    private ArrayList<ResourceFileEn> resourceFiles;
    private ArrayList<ContentEntity> contents;
    /**
     * The type 1 subset of resourceFiles, rebuilt by buildResourceGroups; bindImageSize removes
     * each entry it matches.
     */
    private ArrayList<ResourceFileEn> imageResources;
    private BookVersionEntity bookVersion;
    /**
     * Found or built by loadDownloadInfo and written by saveResults with if_update set to 0.
     */
    private BookDownloadInfoEntity downloadInfo;

    private BookDownloader(int gradeId, int volume, int bookType, int exerciseType, int sourceType, int requestType) {
        this.gradeId = gradeId;
        this.volume = volume;
        this.bookType = bookType;
        this.exerciseType = exerciseType;
        this.sourceType = sourceType;
        this.requestType = requestType;
    }

    @Override
    public void onResponse(Request request, Response response) {
        // A null or unsuccessful response ends the run with FAILURE at progress 0, whichever
        // request it answers.
        if (response == null || !response.isSuccess()) {
            loading = false;
            de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.FAILURE, 0));
            return;
        }
        switch (request.getType()) {
            case 102:
                progress = 30;
                de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(
                        gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, progress));
                resourceFiles = (ArrayList) response.getData();
                // This must run before the 101 response arrives, because bindIds reads
                // imageResources through bindImageSize.
                buildResourceGroups();
                execute(RequestFactory.create(
                        101, gradeId, volume, bookType, exerciseType));
                break;
            case 101:
                progress = 66;
                de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(
                        gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, progress));
                pages = (ArrayList) response.getData();
                bindIds();
                execute(RequestFactory.create(
                        103, gradeId, volume, bookType, exerciseType));
                break;
            case 103:
                progress = 80;
                de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(
                        gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, progress));
                contents = (ArrayList) response.getData();
                // A null list becomes an empty list, so the loop below and the later saveAll both
                // get a list.
                if (contents == null) {
                    contents = new ArrayList<>();
                }
                for (ContentEntity entity : contents) {
                    entity.business_id = 7;
                }
                execute(RequestFactory.create(
                        104,
                        gradeId, volume, bookType, exerciseType, requestType));
                break;

            case 104:
                bookVersion = (BookVersionEntity) response.getData();
                // With no version from the server the run stops as NO_DATA at 100 and nothing is
                // saved.
                if (bookVersion == null) {
                    loading = false;
                    de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.NO_DATA, 100));
                    return;
                }

                // This is the closing 104 of a full download: it saves at 90, then posts SUCCESS
                // at 100, sets the cache flag and drops the instance. If the save fails, FAILURE
                // is posted and the instance stays in the map.
                if (!checkUpdate) {
                    progress = 90;
                    de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, progress));
                    if (!saveResults()) {
                        loading = false;
                        de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.FAILURE, 0));
                        return;
                    }
                    markCached(gradeId, volume, bookType, exerciseType, sourceType, requestType);
                    progress = 100;
                    de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.SUCCESS, progress));
                    loading = false;

                    removeInstance();
                    return;
                }
                BookVersionEntity version = BookVersionDao.getInstance()
                        .findVersion(gradeId, volume, bookType, exerciseType, 7);
                // An equal publish_version means the local copy is current, so SUCCESS is posted
                // without downloading anything.
                if (version != null && bookVersion.publish_version == version.publish_version) {
                    loading = false;
                    de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.SUCCESS, 100));
                    markCached(gradeId, volume, bookType, exerciseType, sourceType, requestType);

                    removeInstance();
                } else {
                    // With no stored version, the local rows are wiped and a full download starts
                    // at 102, with checkUpdate false so that the final 104 saves.
                    if (version == null) {
                        clearLocalData();

                        execute(RequestFactory.create(
                                102,
                                gradeId, volume, bookType, exerciseType, requestType));

                        checkUpdate = false;
                        de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, 10));
                    } else {
                        // A stored but different version only posts UPDATE and stops; starting the
                        // download is left to a later reload().
                        loading = false;
                        de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.UPDATE, 10));
                    }
                }
                break;
            default:
                break;
        }
    }

    private static int makeKey(int gradeId, int volume, int bookType, int exerciseType, int sourceType, int requestType) {
        // Example: grade 3, volume 1, type 2, requestType 1 gives 3000 + 100 + 20 + 100000 =
        // 103120. exerciseType counts once for sourceType 0 and sourceType times otherwise.
        return gradeId * 1000 + volume * 100 + bookType * 10 + exerciseType * 10000 * (sourceType == 0 ? 1 : sourceType) + 100000 * requestType;
    }

    /**
     * Writes pages, click data, resource files, contents, version and download info. A DbException
     * skips the remaining database writes and makes it return false, but the buffers are still
     * cleared. Uses downloadInfo, reading it first when load() has not set it.
     */
    private boolean saveResults() {
        boolean saved = true;
        BookPageDao.getInstance().saveOrUpdateAll(pages);
        saveClickData();
        ResourceFileDao.getInstance().saveOrUpdateAll(resourceFiles);
        try {
            ContentDao.getInstance().saveAll(contents);
            BookVersionDao.getInstance().save(bookVersion);

            if (downloadInfo == null) {
                loadDownloadInfo();
            }
            downloadInfo.if_update = 0;
            BookDownloadInfoDao.getInstance().saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
            saved = false;
        }
        // The buffers are dropped after every save attempt, so saving again needs a new download.
        pages = null;
        bookVersion = null;
        imageResources = null;
        resourceFiles = null;
        contents = null;
        return saved;
    }

    @Override
    public void onFailure(Request request, String message) {
        // A request that fails to send or complete ends the same way as an unsuccessful response.
        loading = false;
        de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.FAILURE, 0));
    }

    /**
     * Reads the flag that markCached sets under group 104 for the same makeKey value.
     */
    public static boolean isCached(int gradeId, int volume, int bookType, int exerciseType, int sourceType, int requestType) {
        return CacheFlags.isMarked(104, makeKey(gradeId, volume, bookType, exerciseType, sourceType, requestType));
    }

    public static void markCached(int gradeId, int volume, int bookType, int exerciseType, int sourceType, int requestType) {
        CacheFlags.mark(104, makeKey(gradeId, volume, bookType, exerciseType, sourceType, requestType));
    }

    public void execute(Request request) {
        RequestSender.send(request, this);
    }

    /**
     * While a download is running this only reposts progress when it is above 0, for example 30
     * after the 102 step, and sends no new request. Otherwise it rereads the download info and
     * starts with the version check.
     */
    public void load() {
        if (loading) {
            if (progress > 0) {
                de.greenrobot.event.EventBus.getDefault().post(new ResultEvent(gradeId, volume, bookType, exerciseType, ResultEvent.ResultCode.LOADING, progress));
            }
            return;
        }
        checkUpdate = true;
        loading = true;

        loadDownloadInfo();

        execute(RequestFactory.create(104,
                gradeId, volume, bookType, exerciseType, requestType));
    }

    /**
     * Skips the version check and the loading guard: it wipes the local rows and starts the full
     * chain at 102, and the final 104 then saves.
     */
    public void reload() {
        checkUpdate = false;
        loading = true;

        clearLocalData();
        execute(RequestFactory.create(102,
                gradeId, volume, bookType, exerciseType, requestType));
    }

    /**
     * Repeats the version check without the loading guard and without rereading downloadInfo.
     */
    public void refresh() {
        checkUpdate = true;
        loading = true;

        execute(RequestFactory.create(104,
                gradeId, volume, bookType, exerciseType, requestType));
    }

    /**
     * Equal keys give back the stored instance, so a later call's arguments are not used when the
     * key is already present.
     */
    public static BookDownloader getInstance(int gradeId, int volume, int bookType, int exerciseType, int sourceType, int requestType) {
        int key = makeKey(gradeId, volume, bookType, exerciseType, sourceType, requestType);
        if (instances == null) {
            instances = new HashMap<>();
        }
        BookDownloader downloader;
        if (instances.get(key) != null) {
            downloader = instances.get(key);
        } else {
            downloader = new BookDownloader(gradeId, volume, bookType, exerciseType, sourceType, requestType);
            instances.put(key, downloader);
        }
        return downloader;
    }

    /**
     * Stamps each page with this book's ids and business_id 7, then copies its image size.
     */
    private void bindIds() {
        if (this.pages == null || this.pages.size() == 0) {
            return;
        }
        for (BookPageEntity page : this.pages) {
            page.grade_id = gradeId;
            page.volume = volume;
            page.book_type = bookType;
            page.exercise_type = exerciseType;
            page.business_id = 7;

            bindImageSize(page);
        }
    }

    private void bindImageSize(BookPageEntity page) {
        if (page == null) {
            return;
        }
        // Finds the first image resource whose id equals page.image and removes it, so each
        // resource sizes at most one page; a page with no match keeps its own width and height.
        for (Iterator<ResourceFileEn> iter = imageResources.iterator(); iter.hasNext(); ) {
            ResourceFileEn resourceFile = iter.next();
            if (resourceFile.id == page.image) {
                page.width = resourceFile.width;
                page.height = resourceFile.height;

                iter.remove();
                break;
            }
        }
    }

    private void buildResourceGroups() {
        if (imageResources != null) {
            imageResources.clear();
        } else {
            imageResources = new ArrayList<>();
        }
        if (this.resourceFiles == null || this.resourceFiles.size() == 0) {
            return;
        }

        for (ResourceFileEn sourceFile : this.resourceFiles) {
            if (OwnApplicationLike.isHYW()){
                // For example grade 3, volume 1, type 2, exercise 0 gives "book_3_1_2_0_7", with
                // "_" and the edition id added when isHYW() is true.
                sourceFile.group_name = "book_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_7_"+OwnApplicationLike.getEditionId();
            }else {
                sourceFile.group_name = "book_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_7";
            }
            if (sourceFile.type == 1) {
                imageResources.add(sourceFile);
            }
        }
    }

    /**
     * Deletes this book's rows under business id 7 from the resource, page, content and version
     * tables before a full download.
     */
    private void clearLocalData() {
        ResourceFileDao.getInstance().deleteByBookKey(gradeId, volume, bookType, exerciseType, 7);
        BookPageDao.getInstance().deletePages(gradeId, volume, bookType, exerciseType, 7);
        ContentDao.getInstance().deleteContent(gradeId, volume, bookType, exerciseType, 7);
        BookPageDao.getInstance().deletePages(gradeId, volume, bookType, exerciseType, 7);
        BookVersionDao.getInstance().deleteVersion(gradeId, volume, bookType, exerciseType, 7);
    }

    /**
     * Gathers the click_data lists of all pages into one list and saves them in a single call;
     * with no pages nothing is written.
     */
    private void saveClickData() {
        ArrayList<BookPageDataEntity> clickData = new ArrayList<>();
        if (this.pages == null || this.pages.size() == 0) {
            return;
        }
        for (BookPageEntity page : this.pages) {
            if (page.click_data != null) {
                clickData.addAll(page.click_data);
            }
        }
        BookPageDataDao.getInstance().saveOrUpdateAll(clickData);
    }

    /**
     * A stored record is reused; otherwise a new entity is filled with this book's keys but not
     * saved here, since saveResults writes it.
     */
    private void loadDownloadInfo() {
        downloadInfo = BookDownloadInfoDao.getInstance().findDownloadInfo(
                gradeId, volume, bookType, exerciseType, 7);
        if (downloadInfo == null) {
            downloadInfo = new BookDownloadInfoEntity();
            downloadInfo.grade_id = gradeId;
            downloadInfo.volume = volume;
            downloadInfo.book_type = bookType;
            downloadInfo.exercise_type = exerciseType;
            downloadInfo.business_id = 7;
        }
    }

    private void removeInstance() {
        if (instances == null) {
            return;
        }
        // After removal, the next getInstance call for this key builds a new downloader.
        instances.remove(makeKey(gradeId, volume, bookType, exerciseType, sourceType, requestType));
    }

    /** Same as load. */
    public void start() {
        load();
    }

    /** Same as refresh. */
    public void update() {
        refresh();
    }

    /** Same as reload. */
    public void retry() {
        reload();
    }
}
