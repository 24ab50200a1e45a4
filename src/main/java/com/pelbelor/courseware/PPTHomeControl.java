/*
 * Loading runs in steps the screen drives through the listener: setData reads the courseware and
 * asks for downloads; startPlayPPT reads each page's file and asks for template data;
 * mergeTemplateData or showPageData then show a page and, once per setData, ask for newer
 * templates and cloud resources, whose answers come back to setNewestTemplates and
 * setNewestCloudResources. Every page turn goes through goToPage, which checks the lock, lights
 * stars, fetches the next pages' media ahead and reports the last page. Variables live in the
 * Presentation, and each change rebuilds the current page so texts show it. Video records are a
 * map keyed by file path, written to shared preferences after each change, so space can be freed
 * oldest first.
 */
package com.pelbelor.courseware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.courseware.entity.EvaluationEntity;
import com.pelbelor.courseware.entity.LocalVideoEntity;
import com.pelbelor.courseware.entity.NoteEntity;
import com.pelbelor.courseware.entity.PPTFeedbackEntity;
import com.pelbelor.courseware.entity.PPTQuestionAnswerResponseEntity;
import com.pelbelor.courseware.entity.PPTSensorsEntity;
import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.courseware.entity.ResourceEntity;
import com.pelbelor.courseware.util.PPTJson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a courseware on its screen: reads its data file, has the screen download what the pages
 * need, builds the pages on their templates, turns pages (locked pages, stars, the last page),
 * follows the shapes' hyperlinks (variables, gold, AI analysis, read-aloud scoring), keeps the
 * notes, and the record of courseware videos on the device. Its views lie over the screen's
 * content: the pages, a tool bar, page buttons and a loading line.
 */
public class PPTHomeControl {

    /**
     * Type codes passed to getLocalMediaPath to say what kind of file is meant; the image and
     * video codes match those in CoursewareSlideView.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_PAGE = 2;
    private static final int TYPE_TEMPLATE = 6;
    private static final int TYPE_VIDEO = 8;
    /** Pages whose pictures and videos are fetched ahead of the page shown. */
    private static final int PRELOAD_PAGES = 2;
    /**
     * A leave_type with this value makes onBackPressed close straight away instead of showing the
     * finish dialog.
     */
    private static final String LEAVE_TYPE_FINISH_DIALOG = "LEAVE_TYPE_FINISH_DIALOG";
    /**
     * Preferences file and key under which the video records are stored as one JSON list.
     */
    private static final String PREFS = "courseware_local_videos";
    private static final String PREFS_KEY_VIDEOS = "videos";

    public long courseware_id;
    public String guid;
    public String ppt_type = "";
    public CourseExtraInfoEntity extraInfoEntity;
    /**
     * When set, leaving shows the finish dialog first (see onBackPressed).
     */
    public PPTQuestionAnswerResponseEntity answerResponseEntity;
    public final PPTGoldHelper goldHelper;
    public boolean isNeedRequestNoteList = true;
    /**
     * Filled by the screen and listed by showNotesListDialog.
     */
    public List<NoteEntity> pptNotes;

    private final Activity activity;
    private final IActivityHandleListener listener;
    private final CoursewareSlideView slideView;
    private final LinearLayout toolBar;
    private final TextView pageText;
    private final TextView evaluateButton;
    private final TextView loadingText;
    private final TextView waitText;
    /**
     * Keyed by file path, so a second record for the same path replaces the first; saved after
     * each change.
     */
    private final Map<String, LocalVideoEntity> localVideos = new HashMap<>();
    private Presentation presentation;
    private String assetPath;
    /**
     * Starts true, so the evaluate button stays hidden until setEverEvaluate(false) arrives.
     */
    private boolean everEvaluate = true;
    /**
     * Ensures only the first showPageData after setData asks the server for newer templates and
     * cloud resources.
     */
    private boolean newestRequested;
    private boolean toolsShown = true;
    private String leave_type;
    private File localVideoDir;
    /**
     * Non-null between the first and second tap of a Record shape, that is, while a recording
     * runs.
     */
    private EvaluationEntity recording;

    public PPTHomeControl(View decorView, Activity activity, IActivityHandleListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Laid over the screen's content; a FrameLayout draws later children on top, so pages lie
        // lowest and the wait text highest.
        ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
        FrameLayout root = new FrameLayout(activity);
        content.addView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        slideView = new CoursewareSlideView(activity);
        slideView.setCallback(new SlideCallback());
        root.addView(slideView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        toolBar = new LinearLayout(activity);
        toolBar.setOrientation(LinearLayout.HORIZONTAL);
        toolBar.setGravity(Gravity.CENTER_VERTICAL);
        toolBar.setBackgroundColor(0x99000000);
        toolBar.addView(button("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        toolBar.addView(button("目录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPTHomeControl.this.listener.onClickDirectoryButton(extraInfoEntity);
            }
        }));
        toolBar.addView(button("功能", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPTHomeControl.this.listener.onClickFunctionButton(extraInfoEntity);
            }
        }));
        toolBar.addView(button("笔记", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPTHomeControl.this.listener.requestNoteList();
            }
        }));
        toolBar.addView(button("记笔记", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog("记笔记", true);
            }
        }));
        toolBar.addView(button("反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog("问题反馈", false);
            }
        }));
        evaluateButton = button("评价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPTHomeControl.this.listener.showEvaluateDialog(feedbackEntity());
            }
        });
        // Hidden until updateEvaluateButton finds the last page shown and no rating given.
        evaluateButton.setVisibility(View.GONE);
        toolBar.addView(evaluateButton);
        TextView goldView = label(14);
        goldView.setPadding(dp(12), 0, dp(12), 0);
        toolBar.addView(goldView);
        // The gold helper gets the label here, as the field is final.
        goldHelper = new PPTGoldHelper(goldView);
        root.addView(toolBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout pageBar = new LinearLayout(activity);
        pageBar.setGravity(Gravity.CENTER_VERTICAL);
        pageBar.setBackgroundColor(0x99000000);
        pageBar.addView(button("上一页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPrePage();
            }
        }));
        pageText = label(14);
        pageBar.addView(pageText);
        pageBar.addView(button("下一页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextPage();
            }
        }));
        root.addView(pageBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The loading line is visible from the start and is hidden by showPageData.
        loadingText = overlayText("正在加载...");
        root.addView(loadingText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        waitText = overlayText("正在评测...");
        waitText.setVisibility(View.GONE);
        root.addView(waitText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Records from earlier sessions are loaded before any call could save the map and
        // overwrite them.
        loadLocalVideos();
    }

    // region data

    /**
     * Opens a courseware: its data file (dataPath, relative to assetPath unless absolute), and
     * what the opening screen says of it.
     */
    public void setData(String dataPath, String assetPath, CourseExtraInfoEntity extraInfo) {
        this.assetPath = assetPath;
        extraInfoEntity = extraInfo;
        if (extraInfo != null) {
            courseware_id = extraInfo.courseware_id;
            guid = extraInfo.guid;
            ppt_type = extraInfo.ppt_type == null ? "" : extraInfo.ppt_type;
        }
        if ("TYPE_AI_ASSISTANT".equalsIgnoreCase(ppt_type)) {
            listener.alertNotSetAssistantSingleton();
        }
        // Reset so the first showPageData for this courseware asks for newer versions again.
        newestRequested = false;
        presentation = readJson(localFile(dataPath), Presentation.class);
        // A missing, unreadable or empty courseware leaves the loading line with an error text and
        // requests nothing more.
        if (presentation == null || presentation.Slides == null || presentation.Slides.isEmpty()) {
            showDownloadLoading();
            loadingText.setText("课件数据错误");
            return;
        }
        // setPresentation resets the slide view to -1, so showPageData starts at page 0.
        slideView.setPresentation(presentation);
        // The answers to these requests (rating, chosen answers, lit stars) are delivered later by
        // the screen.
        listener.getCurrentCoursewareEvaluateInfo(feedbackEntity());
        listener.getLastChoseQuestionAnswer();
        listener.getLastStarPages();

        List<ResourceEntity> pages = new ArrayList<>();
        List<ResourceEntity> templates = new ArrayList<>();
        for (Presentation.Slide slide : presentation.Slides) {
            if (!TextUtils.isEmpty(slide.Url)) {
                pages.add(new ResourceEntity(slide.Url, slide.Size));
            }
            if (slide.Template != null && !TextUtils.isEmpty(slide.Template.Url)) {
                templates.add(new ResourceEntity(slide.Template.Url, slide.Template.Size));
            }
        }
        List<ResourceEntity> images = new ArrayList<>();
        List<ResourceEntity> videos = new ArrayList<>();
        // Only pages 0 and 1, and only shapes already in the main file, since page and template
        // files are not read yet.
        collectMedia(0, PRELOAD_PAGES, images, videos);
        listener.downloadResources(pages, templates, images, videos, 1);
    }

    /** The files are there: the pages' own data is read, then the templates are fetched. */
    public void startPlayPPT() {
        if (presentation == null) {
            return;
        }
        // A LinkedHashSet asks once for a template shared by several slides, in the order slides
        // first use it.
        Set<String> templateUrls = new LinkedHashSet<>();
        for (Presentation.Slide slide : presentation.Slides) {
            if (!TextUtils.isEmpty(slide.Url)) {
                // The page file is found through the screen's local copy; if it cannot be read,
                // the slide keeps the shapes it had.
                Presentation.Slide page = readJson(localFile(listener.getLocalMediaPath(slide.Url, TYPE_PAGE)), Presentation.Slide.class);
                if (page != null && page.Shapes != null) {
                    slide.Shapes = page.Shapes;
                }
            }
            if (slide.Template != null && !TextUtils.isEmpty(slide.Template.Url)) {
                templateUrls.add(slide.Template.Url);
            }
        }
        listener.downloadTemplateData(templateUrls);
    }

    /** Reads each template's data file into the slides built on it, then shows the pages. */
    public void mergeTemplateData() {
        if (presentation == null) {
            return;
        }
        for (Presentation.Slide slide : presentation.Slides) {
            if (slide.Template != null && !TextUtils.isEmpty(slide.Template.Url)) {
                // A template file that cannot be read leaves the template's earlier shapes in
                // place.
                Presentation.Slide.TemplateImportBean data = readJson(
                        localFile(listener.getLocalMediaPath(slide.Template.Url, TYPE_TEMPLATE)),
                        Presentation.Slide.TemplateImportBean.class);
                if (data != null) {
                    slide.Template.Shapes = data.Shapes;
                }
            }
        }
        showPageData();
    }

    public void showPageData() {
        hideDownloadLoading();
        if (presentation == null) {
            return;
        }
        // Keeps the page shown when data arrives again, and uses page 0 on the first call, while
        // the index is still -1.
        int page = slideView.getCurrentItem();
        goToPage(page < 0 ? 0 : page);
        if (!newestRequested) {
            newestRequested = true;
            Set<Long> templateIds = new LinkedHashSet<>();
            for (Presentation.Slide slide : presentation.Slides) {
                // An Id of 0 is treated as no template; the set drops repeats.
                if (slide.Template != null && slide.Template.Id != 0) {
                    templateIds.add(slide.Template.Id);
                }
            }
            List<Long> cloudIds = new ArrayList<>();
            if (presentation.CloudResources != null) {
                for (Presentation.TemplateCloudResources resource : presentation.CloudResources) {
                    cloudIds.add(resource.Id);
                }
            }
            listener.requestNewTemplateData(new ArrayList<>(templateIds), cloudIds);
        }
    }

    /** Templates newer than the courseware's replace them, and are fetched and merged again. */
    public void setNewestTemplates(List<Presentation.Slide.TemplateImportBean> templates) {
        if (templates == null || presentation == null) {
            return;
        }
        Set<String> urls = new LinkedHashSet<>();
        for (Presentation.Slide.TemplateImportBean newest : templates) {
            for (Presentation.Slide slide : presentation.Slides) {
                // Only a strictly newer version with an address counts: a template Id 7 at version
                // 2 meeting Id 7 at version 3 is updated on every slide using it.
                if (slide.Template != null && slide.Template.Id == newest.Id && slide.Template.Version < newest.Version
                        && !TextUtils.isEmpty(newest.Url)) {
                    slide.Template.Version = newest.Version;
                    slide.Template.Url = newest.Url;
                    slide.Template.Size = newest.Size;
                    urls.add(newest.Url);
                }
            }
        }
        if (!urls.isEmpty()) {
            // The template files are fetched again, which leads back to mergeTemplateData
            // rereading them.
            listener.downloadTemplateData(urls);
        }
    }

    /** Cloud resources newer than the courseware's replace them on the pages. */
    public void setNewestCloudResources(List<Presentation.TemplateCloudResources> resources) {
        if (resources == null || presentation == null || presentation.CloudResources == null) {
            return;
        }
        boolean changed = false;
        for (Presentation.TemplateCloudResources newest : resources) {
            for (Presentation.TemplateCloudResources resource : presentation.CloudResources) {
                // Same rule as templates: the same Id and a higher Version replace the address.
                if (resource.Id == newest.Id && resource.Version < newest.Version) {
                    resource.Version = newest.Version;
                    resource.Url = newest.Url;
                    changed = true;
                }
            }
        }
        if (changed) {
            // Rebuilding the page makes mediaPath read the new addresses.
            slideView.refresh();
        }
    }

    public List<Presentation.Variable> getGlobalVariables() {
        return presentation == null ? null : presentation.Variables;
    }

    /** Sets a variable the pages show; false when the courseware has none of that name. */
    public boolean setVariableValue(String variableName, String value) {
        Presentation.Variable variable = findVariable(variableName);
        if (variable == null) {
            return false;
        }
        variable.Value = value;
        // The rebuild makes fillVariables show the new value on the page.
        slideView.refresh();
        return true;
    }

    /**
     * Changes a variable: a number is raised by value; any other variable takes the word. False
     * when the courseware has no variable of that name.
     */
    public boolean variableChangeValue(String varName, int value, String word) {
        Presentation.Variable variable = findVariable(varName);
        if (variable == null) {
            return false;
        }
        try {
            // A number is raised: "3" with value 2 gives "5". A null or non-numeric value throws,
            // so the word is stored instead; changeVariable passes null, which then shows as empty
            // text.
            variable.Value = String.valueOf(Integer.parseInt(variable.Value) + value);
        } catch (NumberFormatException e) {
            variable.Value = word;
        }
        slideView.refresh();
        return true;
    }

    private Presentation.Variable findVariable(String name) {
        if (presentation == null || presentation.Variables == null) {
            return null;
        }
        for (Presentation.Variable variable : presentation.Variables) {
            // The first variable with exactly this name, case sensitive.
            if (variable.Name != null && variable.Name.equals(name)) {
                return variable;
            }
        }
        return null;
    }

    public void setEverEvaluate(boolean evaluated) {
        everEvaluate = evaluated;
        updateEvaluateButton();
    }

    public boolean isVertical() {
        return presentation != null && presentation.Height > presentation.Width;
    }

    public void setHasNotch(boolean hasNotch) {
        int top = 0;
        if (hasNotch) {
            // The platform's status bar height; 0 when the resource is not found. The padding
            // keeps the tool bar's buttons clear of the notch.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }
        toolBar.setPadding(0, top, 0, 0);
    }

    public void setLeave_type(String leaveType) {
        leave_type = leaveType;
    }

    // endregion

    // region pages

    public int getCurrentItem() {
        return slideView.getCurrentItem();
    }

    public void doNextPage() {
        goToPage(slideView.getCurrentItem() + 1);
    }

    public void doPrePage() {
        goToPage(slideView.getCurrentItem() - 1);
    }

    private void goToPage(int index) {
        int count = slideView.getCount();
        // Out-of-range indexes are ignored, so turning past the first or last page does nothing.
        if (index < 0 || index >= count) {
            return;
        }
        // A locked page is not shown; the trial end page appears and the current page stays.
        if (listener.isNeedLock(index)) {
            listener.showAssistantTasteEndPage(slideView);
            return;
        }
        slideView.showPage(index);
        pageText.setText((index + 1) + "/" + count);
        Presentation.Slide slide = slideView.getCurrentSlide();
        // getCurrentSlide is non-null here, as showPage has just set the index; a star is
        // submitted only if the last server answer does not list it as lit.
        if (slide.StarNo > 0 && !goldHelper.isLit(slide.StarNo)) {
            listener.submitAllLightStar(Collections.singletonList(slide.StarNo));
        }
        List<ResourceEntity> images = new ArrayList<>();
        List<ResourceEntity> videos = new ArrayList<>();
        // Fetches ahead: at index 3 the media of pages 4 and 5 are collected.
        collectMedia(index + 1, index + 1 + PRELOAD_PAGES, images, videos);
        if (!images.isEmpty() || !videos.isEmpty()) {
            // Page and template lists are null because only media are fetched ahead.
            listener.preDownloadResources(null, null, images, videos, 1);
        }
        updateEvaluateButton();
        // Reported on every arrival at the last page, not just the first.
        if (index == count - 1) {
            listener.whenPPTEnterLastPage();
        }
    }

    private void updateEvaluateButton() {
        boolean lastPage = slideView.getCount() > 0 && slideView.getCurrentItem() == slideView.getCount() - 1;
        evaluateButton.setVisibility(lastPage && !everEvaluate ? View.VISIBLE : View.GONE);
    }

    /** The pictures and videos of the pages from..to (exclusive). */
    private void collectMedia(int from, int to, List<ResourceEntity> images, List<ResourceEntity> videos) {
        // Stops at the slide count; presentation must already be set. Shapes without a Url are
        // skipped and repeats are not removed.
        for (int i = from; i < to && i < presentation.Slides.size(); i++) {
            Presentation.Slide slide = presentation.Slides.get(i);
            List<Presentation.Slide.Shape> shapes = new ArrayList<>();
            if (slide.Shapes != null) {
                shapes.addAll(slide.Shapes);
            }
            if (slide.Template != null && slide.Template.Shapes != null) {
                shapes.addAll(slide.Template.Shapes);
            }
            for (Presentation.Slide.Shape shape : shapes) {
                if (TextUtils.isEmpty(shape.Url)) {
                    continue;
                }
                if ("Image".equals(shape.Type)) {
                    images.add(new ResourceEntity(shape.Url, shape.Size));
                } else if ("Video".equals(shape.Type)) {
                    videos.add(new ResourceEntity(shape.Url, shape.Size));
                }
            }
        }
    }

    private void onHyperlink(Presentation.Slide.Shape shape) {
        Presentation.Slide.Hyperlinks link = shape.Hyperlinks;
        // A shape with no hyperlink or no type falls to the default case and does nothing.
        String type = link == null || link.Type == null ? "" : link.Type;
        String content = link == null ? null : link.Content;
        switch (type) {
            // Next and previous go through the listener, like swipes, rather than straight to this
            // class's methods.
            case "NextPage":
                listener.doNextPage();
                break;
            case "PrevPage":
                listener.doPrePage();
                break;
            case "JumpPage":
                try {
                    // Content is a page number counted from 1: "3" shows index 2; text that is not
                    // a number does nothing.
                    goToPage(Integer.parseInt(content) - 1);
                } catch (NumberFormatException e) {
                    // no such page
                }
                break;
            case "Variable":
                changeVariable(content);
                break;
            case "Reward":
                // The content is passed on as the gold count; a toast shows only when the screen
                // reports success.
                listener.rewardGold(content, new IRewardResultListener() {
                    @Override
                    public void onRewardResult(boolean success, int count) {
                        if (success) {
                            toast("+" + count + " 金币");
                        }
                    }
                });
                break;
            case "AIAnalysis":
                listener.showAIAnalysisDialog(shape);
                break;
            case "Finish":
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /** "name=value" sets a variable, "name+=n" raises it by n. */
    private void changeVariable(String content) {
        if (TextUtils.isEmpty(content) || !content.contains("=")) {
            return;
        }
        // "+=" is checked first because it also contains "="; the split limit of 2 keeps any later
        // "=" in the value. "score+=5" raises score by 5, "name=Tom" sets name. Results are not
        // used.
        if (content.contains("+=")) {
            String[] parts = content.split("\\+=", 2);
            try {
                listener.variableChangeValue(parts[0].trim(), Integer.parseInt(parts[1].trim()), null);
            } catch (NumberFormatException e) {
                // not a number
            }
        } else {
            String[] parts = content.split("=", 2);
            listener.setVariableValue(parts[0].trim(), parts[1].trim());
        }
    }

    /** A tap on a read-aloud starts the recording; the next tap ends it and has it scored. */
    private void onRecordShape(Presentation.Slide.Shape shape, final View view) {
        if (recording == null) {
            EvaluationEntity entity = new EvaluationEntity();
            entity.evaluationLang = shape.Lang;
            entity.evaluationContent = shape.Text;
            // One file per page index in the cache folder, so recording again on the same page
            // overwrites it.
            entity.recordPath = new File(activity.getCacheDir(), "ppt_record_" + slideView.getCurrentItem() + ".wav").getPath();
            recording = entity;
            ((TextView) view).setText("录音中，点击结束");
            listener.startEvaluation(entity, new IEvaluationResultListener() {
                @Override
                public void onEvaluationResult(int score) {
                    // The wait text is shown by the screen through showEvaluateWaitDialog and
                    // hidden here when the score arrives.
                    hideEvaluateWaitDialog();
                    ((TextView) view).setText("得分 " + score);
                }

                @Override
                public void onEvaluationError(String message) {
                    hideEvaluateWaitDialog();
                    // Cleared on error so the next tap starts a new recording.
                    recording = null;
                    toast(message);
                }
            });
        } else {
            String path = recording.recordPath;
            // Cleared before stopping, so a further tap starts a new recording rather than
            // stopping again.
            recording = null;
            listener.stopEvaluation(path);
        }
    }

    public void showEvaluateWaitDialog() {
        waitText.setVisibility(View.VISIBLE);
    }

    private void hideEvaluateWaitDialog() {
        waitText.setVisibility(View.GONE);
    }

    // endregion

    // region loading and space

    public void showDownloadLoading() {
        loadingText.setText("正在加载...");
        loadingText.setVisibility(View.VISIBLE);
    }

    public void updateDownloadLoading(int progress) {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("正在下载 " + progress + "%");
    }

    public void hideDownloadLoading() {
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Takes the folder where the courseware keeps its videos, and brings the record of them in
     * line with it: files gone are dropped, files not yet recorded are added as needed when last
     * written.
     */
    public void resetLocalVideoCache(String videoDir) {
        localVideoDir = new File(videoDir);
        // listFiles gives null when the folder does not exist; then every record is dropped below.
        File[] files = localVideoDir.listFiles();
        Set<String> present = new LinkedHashSet<>();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                present.add(file.getPath());
                if (!localVideos.containsKey(file.getPath())) {
                    LocalVideoEntity video = new LocalVideoEntity();
                    video.name = file.getName();
                    video.path = file.getPath();
                    // Files not yet recorded take their modification time as the time last needed.
                    video.timestamp = file.lastModified();
                    localVideos.put(video.path, video);
                }
            }
        }
        // Drops records of files no longer there: a record for a.mp4 with only b.mp4 in the folder
        // leaves just b.mp4.
        localVideos.keySet().retainAll(present);
        saveLocalVideos();
    }

    /** Records the videos as needed now, so they are the last to be deleted for space. */
    public void addOrUpdateLocalVideoInfo(Set<LocalVideoEntity> videos) {
        if (videos == null) {
            return;
        }
        for (LocalVideoEntity video : videos) {
            // The passed entity's own timestamp is overwritten, and it replaces any record with
            // the same path.
            video.timestamp = System.currentTimeMillis();
            localVideos.put(video.path, video);
        }
        saveLocalVideos();
    }

    /** The bytes free where the videos are kept. */
    public long getUsableSpace() {
        // Falls back to the app's files folder before resetLocalVideoCache is called or when the
        // folder is missing.
        File dir = localVideoDir != null && localVideoDir.exists() ? localVideoDir : activity.getFilesDir();
        return new StatFs(dir.getPath()).getAvailableBytes();
    }

    /** Deletes the videos needed longest ago until the space is usable. */
    public void deleteLocalUntilEnough(long neededBytes) {
        List<LocalVideoEntity> videos = new ArrayList<>(localVideos.values());
        // Oldest timestamp first, so the videos needed longest ago go first.
        Collections.sort(videos, new Comparator<LocalVideoEntity>() {
            @Override
            public int compare(LocalVideoEntity a, LocalVideoEntity b) {
                return Long.compare(a.timestamp, b.timestamp);
            }
        });
        for (LocalVideoEntity video : videos) {
            // Space is checked before each delete and the loop stops once more than neededBytes
            // are free; if every video goes and space is still short, it simply ends.
            if (getUsableSpace() > neededBytes) {
                break;
            }
            // The record is removed whether or not the delete succeeded.
            new File(video.path).delete();
            localVideos.remove(video.path);
        }
        saveLocalVideos();
    }

    public void showSpaceNotEnoughDialog() {
        // Not cancelable, so its button, which closes the courseware, is the only way out.
        new AlertDialog.Builder(activity)
                .setMessage("存储空间不足，请清理空间后再学习")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.finishPPT();
                    }
                })
                .show();
    }

    private void loadLocalVideos() {
        String json = prefs().getString(PREFS_KEY_VIDEOS, null);
        if (json == null) {
            return;
        }
        // A TypeToken is needed for Gson to build a list of LocalVideoEntity rather than of
        // generic maps.
        List<LocalVideoEntity> videos = PPTJson.getGsonConverter().fromJson(json, new TypeToken<List<LocalVideoEntity>>() {
        }.getType());
        if (videos != null) {
            for (LocalVideoEntity video : videos) {
                localVideos.put(video.path, video);
            }
        }
    }

    private void saveLocalVideos() {
        // apply writes in the background; the whole map is saved each time.
        prefs().edit().putString(PREFS_KEY_VIDEOS,
                PPTJson.getGsonConverter().toJson(new ArrayList<>(localVideos.values()))).apply();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    // endregion

    // region notes, feedback, leaving

    public void showNotesListDialog() {
        if (pptNotes == null || pptNotes.isEmpty()) {
            toast("暂无笔记");
            return;
        }
        String[] items = new String[pptNotes.size()];
        for (int i = 0; i < items.length; i++) {
            NoteEntity note = pptNotes.get(i);
            // Page numbers are stored from 0 and shown from 1.
            items[i] = "第" + (note.pageNo + 1) + "页  " + (note.content == null ? "" : note.content);
        }
        new AlertDialog.Builder(activity)
                .setTitle("我的笔记")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.jumpToNotePreviewPage(pptNotes.get(which));
                    }
                })
                .show();
    }

    /** Asks for a text; a note or a problem report goes with a picture of the page shown. */
    private void showInputDialog(String title, final boolean note) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PPTFeedbackEntity entity = feedbackEntity();
                        entity.feedback_content = input.getText().toString();
                        // The picture is taken at submit time and is null if the page view has no
                        // size.
                        entity.feedback_base64_img = pagePicture();
                        if (note) {
                            listener.submitNoteData(entity);
                        } else {
                            listener.submitFeedbackData(entity);
                        }
                    }
                })
                .show();
    }

    private PPTFeedbackEntity feedbackEntity() {
        PPTFeedbackEntity entity = new PPTFeedbackEntity();
        entity.courseware_id = courseware_id;
        entity.isVertical = isVertical();
        // Clamped at 0 because the position can be -1 before a page is shown.
        entity.courseware_page_no = Math.max(0, listener.getVPCurrentPosition());
        if (extraInfoEntity != null) {
            entity.subject_id = extraInfoEntity.subject_id;
            entity.module_id = extraInfoEntity.module_id;
            entity.module = extraInfoEntity.module_name;
            entity.book_id = extraInfoEntity.book_id;
        }
        return entity;
    }

    /** The page shown, as a Base64 JPEG. */
    private String pagePicture() {
        if (slideView.getWidth() == 0 || slideView.getHeight() == 0) {
            return null;
        }
        // RGB_565 drops alpha, which JPEG does not keep anyway; draw paints the page with all its
        // shapes.
        Bitmap bitmap = Bitmap.createBitmap(slideView.getWidth(), slideView.getHeight(), Bitmap.Config.RGB_565);
        slideView.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is recycled once the JPEG bytes are in the stream; NO_WRAP keeps the Base64
        // on one line.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Leaving: with a practice to rate, the rating comes first (once); then the screen closes.
     */
    public void onBackPressed() {
        // The screen sets leave_type to the finish dialog value after showing it, so the second
        // back press closes.
        if (answerResponseEntity != null && !LEAVE_TYPE_FINISH_DIALOG.equals(leave_type)) {
            listener.showFinishDialog();
        } else {
            listener.finishPPT();
        }
    }

    public void onResume() {
        // Rebuilds the page, which also makes its videos new views.
        slideView.refresh();
    }

    public void onStop() {
        slideView.pauseVideos();
        if (recording != null) {
            // A running recording is abandoned: forgotten, cancelled, and the page rebuilt so the
            // Record shape shows its text again.
            recording = null;
            listener.cancelEvaluation();
            slideView.refresh();
        }
    }

    /** The screen is going away: playback stops and the leave is tracked. */
    public void leaveEndEvent() {
        slideView.stopVideos();
        PPTSensorsEntity event = new PPTSensorsEntity();
        event.eventName = "AICourseLeave";
        listener.sensorsEvent(event);
    }

    // endregion

    private File localFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // A relative path is taken inside assetPath when one is set.
        if (!file.isAbsolute() && !TextUtils.isEmpty(assetPath)) {
            file = new File(assetPath, path);
        }
        return file;
    }

    private static <T> T readJson(File file, Class<T> type) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return PPTJson.getGsonConverter().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private TextView label(int sp) {
        TextView view = new TextView(activity);
        // setTextSize without a unit uses sp.
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private TextView button(String text, View.OnClickListener onClick) {
        TextView view = label(15);
        view.setText(text);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        view.setOnClickListener(onClick);
        return view;
    }

    private TextView overlayText(String text) {
        TextView view = label(16);
        view.setText(text);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(dp(20), dp(12), dp(20), dp(12));
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 is 33.5, giving 33.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class SlideCallback implements CoursewareSlideView.Callback {
        @Override
        public String resolveMedia(String url, int type) {
            // Resolves through the screen, so pages use downloaded copies where there are any.
            return listener.getLocalMediaPath(url, type);
        }

        @Override
        public List<Presentation.Variable> getVariables() {
            return listener.getGlobalVariables();
        }

        @Override
        public void onShapeClick(Presentation.Slide.Shape shape, View view) {
            // A Record shape's tap starts or stops a recording; any other shape follows its
            // hyperlink.
            if ("Record".equals(shape.Type)) {
                onRecordShape(shape, view);
            } else {
                onHyperlink(shape);
            }
        }

        @Override
        public void onSwipe(boolean toNext) {
            if (toNext) {
                listener.doNextPage();
            } else {
                listener.doPrePage();
            }
        }

        @Override
        public void onBlankTap() {
            // Only the tool bar toggles; the page buttons stay, and the screen is told so it can
            // match its status bar.
            toolsShown = !toolsShown;
            toolBar.setVisibility(toolsShown ? View.VISIBLE : View.GONE);
            listener.refreshStateBar(toolsShown);
        }
    }
}
