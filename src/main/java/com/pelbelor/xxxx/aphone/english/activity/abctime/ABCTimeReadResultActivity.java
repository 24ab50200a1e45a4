/*
 * Reads the book and the read result out of the launching Intent. It copies the result's per-page
 * sentence results into a list and shows them in a ListView built in code, under a non-selectable
 * header with the book name and overall score. SentenceAdapter renders each sentence by looking
 * its page text up in the book through pageText. A row tap hands the sentence's recording URL to
 * the shared AudioPlayer, which is paused in onPause and released in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 绘本朗读报告: the score of a book read aloud and, page by page, the page's text with the score
 * of its recording. A tap on a page plays the recording.
 */
public class ABCTimeReadResultActivity extends BaseActivity {

    /**
     * Extra keys shared by start and onCreate; both entities travel as Serializable extras, so
     * their classes must stay Serializable.
     */
    private static final String KEY_BOOK = "KEY_BOOK";
    private static final String KEY_RESULT = "KEY_RESULT";

    private ABCTimeBookEntity book;
    /**
     * Backs SentenceAdapter and is filled once in onCreate; it stays empty when the result or its
     * sentence list is missing, which leaves only the header on screen.
     */
    private List<SentenceResultEntity> sentences = new ArrayList<>();

    public static void start(Context context, ABCTimeBookEntity book, ABCTimeReadResultEntity result) {
        Intent intent = new Intent(context, ABCTimeReadResultActivity.class);
        intent.putExtra(KEY_BOOK, book);
        intent.putExtra(KEY_RESULT, result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        ABCTimeReadResultEntity result = (ABCTimeReadResultEntity) getIntent().getSerializableExtra(KEY_RESULT);
        if (result != null && result.sentence_result != null) {
            sentences.addAll(result.sentence_result);
        }
        ListView listView = new ListView(this);
        TextView header = new TextView(this);
        // 16dp converted to pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        // Scores are kept scaled by 100.
        header.setText((book != null && book.book_name != null ? book.book_name + "  " : "")
                + "朗读得分 " + (result != null ? result.score / 100 : 0));
        // The header is not selectable and takes list position 0, so data rows start at position
        // 1.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(new SentenceAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition maps the click position past the header, so position 1 yields
                // sentence 0.
                SentenceResultEntity sentence = (SentenceResultEntity) parent.getItemAtPosition(position);
                if (sentence != null && !TextUtils.isEmpty(sentence.audio_url)) {
                    AudioPlayer.getInstance().play(sentence.audio_url, null, 0);
                }
            }
        });
        setContentView(listView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the app-wide AudioPlayer instance so a recording does not keep playing while the
        // screen is hidden.
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player once the screen is gone.
        AudioPlayer.getInstance().release();
    }

    /** The text of the book page with this number, or "" when the book has no such page. */
    private String pageText(int pageNo) {
        // Linear scan for the first page with a matching page_no and non-null content; a match
        // with null content is skipped and the scan goes on.
        if (book != null && book.book_pages != null) {
            for (ABCTimeBookPageEntity page : book.book_pages) {
                if (page.page_no == pageNo && page.page_content != null) {
                    return page.page_content;
                }
            }
        }
        return "";
    }

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sentences.size();
        }

        @Override
        public SentenceResultEntity getItem(int position) {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
            }
            SentenceResultEntity sentence = getItem(position);
            // Integer division drops the fraction, so a stored score of 8650 shows as 86分. A
            // sentence whose page_no matches no page shows only the score.
            row.setText(pageText(sentence.page_no) + "  " + sentence.score / 100 + "分");
            return row;
        }
    }
}
