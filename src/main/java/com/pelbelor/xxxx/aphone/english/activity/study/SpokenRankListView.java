/*
 * Shows billboard rows through its own adapter and plays audio on tap with its own MediaPlayer.
 * setData replaces the rows with the billboard's rank_list and refreshes the adapter. A tap queues
 * the row's audio_url list through startPlay, which first stops any current playback. playNext
 * then takes URLs from the front of playQueue one at a time; each is prepared asynchronously and
 * started when ready, and its completion releases the player and moves on. The owner calls
 * stopPlay and release to end playback or the page.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillobardItemEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SpokenRankListActivity: the week (type 1) or month (type 2) billboard of a lesson.
 * A tap on a row plays that pupil's key-sentence recordings one after another.
 */
public class SpokenRankListView extends ListView {

    /**
     * Rows in billboard order; cleared and refilled on each setData.
     */
    private List<LessonBillobardItemEntity> rows = new ArrayList<>();
    private MediaPlayer player;
    /**
     * URLs still to play; playNext removes from the front, so recordings play in list order.
     */
    private List<String> playQueue = new ArrayList<>();

    public SpokenRankListView(Context context) {
        super(context);
        setAdapter(new RankAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LessonBillobardItemEntity item = rows.get(position);
                startPlay(item.audio_url);
            }
        });
    }

    public void setData(LessonBillboardEntity billboard, LessonEntity lesson, int type) {
        rows.clear();
        if (billboard != null && billboard.rank_list != null) {
            rows.addAll(billboard.rank_list);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private void startPlay(List<String> urls) {
        stopPlay();
        if (urls != null) {
            playQueue.addAll(urls);
        }
        playNext();
    }

    private void playNext() {
        if (playQueue.isEmpty()) {
            return;
        }
        String url = playQueue.remove(0);
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player is released on completion before the next one is made, so only
                    // one player is held at a time.
                    mp.release();
                    player = null;
                    playNext();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once; playback starts in onPrepared, not here.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure on one URL ends the whole queue, not just this item.
            stopPlay();
        }
    }

    public void stopPlay() {
        // Clearing the queue first means no further recordings follow the released player.
        playQueue.clear();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stopPlay();
        rows.clear();
    }

    class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public LessonBillobardItemEntity getItem(int position) {
            return rows.get(position);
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
            LessonBillobardItemEntity item = getItem(position);
            row.setText(item.sort + "  " + item.user_name + "  " + item.score + "分");
            return row;
        }
    }
}
