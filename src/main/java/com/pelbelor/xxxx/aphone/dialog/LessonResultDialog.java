/*
 * newInstance hands a list of sentence results in and keeps it both in a field and in the fragment
 * arguments. onCreateDialog builds a title and a ListView whose rows line up one-to-one with the
 * sentences. A row tap plays that sentence's recording through the shared AudioPlayer instance.
 * onDestroyView stops that player when the view goes.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;

/**
 * The sentences the pupil read in a lesson, each with its score; a tap on one plays the pupil's
 * recording of it.
 */
public class LessonResultDialog extends BaseDialogFragment {
    private static final String ARG_SENTENCES = "sentences";
    private ArrayList<LessonSentenceEntity> sentences;

    public static LessonResultDialog newInstance(ArrayList<LessonSentenceEntity> sentences) {
        LessonResultDialog dialog = new LessonResultDialog();
        // A null list becomes an empty one, so the row loop and the arguments never see null.
        dialog.sentences = sentences == null ? new ArrayList<LessonSentenceEntity>() : sentences;
        Bundle args = new Bundle();
        args.putSerializable(ARG_SENTENCES, dialog.sentences);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is set directly by newInstance; when the system recreates the fragment it is
        // null again and the list comes back from the arguments.
        if (sentences == null) {
            sentences = (ArrayList<LessonSentenceEntity>) getArguments().getSerializable(ARG_SENTENCES);
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        title.setText("我的朗读");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);
        List<String> rows = new ArrayList<>();
        for (LessonSentenceEntity sentence : sentences) {
            // Rows keep the order of sentences, so a row position is also the sentence index used
            // on tap; the stored score is divided by 100 before it is shown.
            rows.add(sentence.english_text + "    " + sentence.last_score / 100 + "分");
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LessonSentenceEntity sentence = sentences.get(position);
                // A local recording path wins; the URL is used only when the path is null or
                // empty, and nothing plays when both are.
                String audio = !TextUtils.isEmpty(sentence.last_audio_path) ? sentence.last_audio_path : sentence.last_audio_url;
                if (!TextUtils.isEmpty(audio)) {
                    AudioPlayer.getInstance().play(audio, null);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Playback started from this list is stopped before the view is torn down.
        AudioPlayer.getInstance().stop();
        super.onDestroyView();
    }
}
