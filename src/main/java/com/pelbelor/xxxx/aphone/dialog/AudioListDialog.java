/*
 * Builds the playlist sheet in code and leaves all playback to the host: taps and the confirm
 * button only call the AudioListListener, and the host answers through highlightItem, showPlaying
 * and showPaused. Each start asks the host to refresh, so the marker and state line are redrawn
 * whenever the sheet appears.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;

/**
 * The listening playlist at the bottom of the screen: a tap on an audio selects it (or pauses and
 * resumes the one playing), "打开课本" opens the selected book. The playing audio is marked, and
 * the state line says whether it plays or is paused.
 */
public class AudioListDialog extends BaseDialogFragment {
    /**
     * Stays an empty list when newInstance gets null; otherwise it is the caller's own list, so
     * later edits to it show up at the next highlightItem, not at once.
     */
    private ArrayList<AudioListEntity> playlist = new ArrayList<>();
    private AudioListListener listener;
    private ArrayAdapter<String> adapter;
    private TextView stateText;
    /**
     * -1 marks no row; any value outside the playlist's range also marks none, since rows compares
     * it with each index.
     */
    private int highlighted = -1;

    public static AudioListDialog newInstance(ArrayList<AudioListEntity> playlist) {
        AudioListDialog dialog = new AudioListDialog();
        if (playlist != null) {
            dialog.playlist = playlist;
        }
        return dialog;
    }

    public void setListener(AudioListListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "AudioListDialog");
    }

    private String title(AudioListEntity entity) {
        return !TextUtils.isEmpty(entity.book_name) ? entity.book_name : entity.cn_name;
    }

    /**
     * One row per entry in playlist order, so a row position is its playlist index; with
     * highlighted 1 and titles A, B, C the rows read "A", "▶ B", "C".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < playlist.size(); i++) {
            rows.add((i == highlighted ? "▶ " : "") + title(playlist.get(i)));
        }
        return rows;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        stateText = new TextView(getActivity());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        stateText.setPadding(pad, pad, pad, pad);
        stateText.setTextColor(Color.DKGRAY);
        root.addView(stateText);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row position unchanged; with no listener set a tap does nothing.
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView confirm = new TextView(getActivity());
        confirm.setText("打开课本");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(Color.rgb(0x2C, 0x9E, 0xF4));
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Pinned to the bottom at full width and half the screen's height in pixels, e.g. 960
            // px on a display 1920 pixels tall.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
        }
        return dialog;
    }

    /**
     * Fires on every start, not only the first, so the host can resend the highlight and play
     * state each time the sheet becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Marks the audio at this position as the one playing. */
    public void highlightItem(int position) {
        // Stored first so the mark survives a call made before onCreateDialog, when the adapter is
        // still null; the adapter holds its own list from rows, so clearing it leaves the playlist
        // untouched.
        highlighted = position;
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows());
        }
    }

    /**
     * Before onCreateDialog the state line does not exist and the text is dropped, not kept;
     * onRefresh in onStart is the point to set it.
     */
    public void showPlaying() {
        if (stateText != null) {
            stateText.setText("正在播放");
        }
    }

    public void showPaused() {
        if (stateText != null) {
            stateText.setText("已暂停");
        }
    }

    public interface AudioListListener {
        void onItemSelected(int position);

        void onConfirm();

        void onRefresh();
    }
}
