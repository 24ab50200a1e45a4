/*
 * Reads the book and the PK result out of the launching Intent, shows both players' names and
 * scores in a non-selectable header, and lists the user's answers through AnswerAdapter. Each row
 * looks its question text up in the book's quizzes through quizTitle, so the book extra supplies
 * titles and the result extra supplies the rows. Rows have no tap action.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.GetPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.WordResultEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 单词PK报告: both players' scores of a book's word PK and, question by question, whether the
 * user's answer was right.
 */
public class AbcWordsPreviewReportActivity extends BaseActivity {

    private static final String KEY_BOOK = "KEY_BOOK";
    private static final String KEY_RESULT = "KEY_RESULT";

    private ABCTimeBookEntity book;
    /**
     * Answers in the order the result lists them; the list stays empty and the header keeps no
     * text when the result extra is missing.
     */
    private List<WordResultEntity> answers = new ArrayList<>();

    public static void start(Context context, ABCTimeBookEntity book, GetPKResultEntity result) {
        Intent intent = new Intent(context, AbcWordsPreviewReportActivity.class);
        intent.putExtra(KEY_BOOK, book);
        intent.putExtra(KEY_RESULT, result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        GetPKResultEntity result = (GetPKResultEntity) getIntent().getSerializableExtra(KEY_RESULT);
        ListView listView = new ListView(this);
        TextView header = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        if (result != null) {
            if (result.pk_user_quiz_answer != null) {
                answers.addAll(result.pk_user_quiz_answer);
            }
            // Scores are kept scaled by 100.
            header.setText(result.pk_user_name + " " + result.pk_score / 100 + "分  :  "
                    + result.be_pk_user_name + " " + result.be_pk_score / 100 + "分");
        }
        // The header is added before setAdapter; positions seen inside getView still start at 0,
        // because the list hands the wrapped adapter positions past the header.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(new AnswerAdapter());
        setContentView(listView);
    }

    /** The question with this id among the book's quizzes, or "" when the book has none. */
    private String quizTitle(int quizId) {
        // The first quiz whose id matches and whose title is non-null wins; an answer whose
        // quiz_id matches nothing gets an empty title.
        if (book != null && book.quiz != null) {
            for (ABCTimeQuizEntity quiz : book.quiz) {
                if (quiz.id == quizId && quiz.title != null) {
                    return quiz.title;
                }
            }
        }
        return "";
    }

    class AnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public WordResultEntity getItem(int position) {
            return answers.get(position);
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
            WordResultEntity answer = getItem(position);
            // Numbering is 1-based from the adapter position, so the third answer reads "3.
            // <title>  对". Only is_right equal to 1 shows 对; 0 or any other value shows 错.
            row.setText((position + 1) + ". " + quizTitle(answer.quiz_id) + "  " + (answer.is_right == 1 ? "对" : "错"));
            return row;
        }
    }
}
