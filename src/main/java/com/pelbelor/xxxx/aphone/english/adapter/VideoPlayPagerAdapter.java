/*
 * Pages through videos, building one VideoPlayFragmentTest per page from that page's video plus
 * the unit, book, title and auto-play flag that all pages share. As a state pager adapter, it may
 * destroy pages that are off screen and rebuild them later through getItem.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelbelor.xxxx.aphone.english.fragment.VideoPlayFragmentTest;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;

import java.util.List;

public class VideoPlayPagerAdapter extends FragmentStatePagerAdapter {
    private List<RspVideoPlay> videos;
    private int unitId;
    private int bookId;
    private String title;
    private boolean autoPlay;

    public VideoPlayPagerAdapter(FragmentManager fm, List<RspVideoPlay> videos, int unitId, int bookId, String title, boolean autoPlay) {
        super(fm);
        this.videos = videos;
        this.unitId=unitId;
        this.bookId=bookId;
        this.title=title;
        this.autoPlay=autoPlay;
    }

    @Override
    public Fragment getItem(int position) {
        return VideoPlayFragmentTest.newInstance(videos.get(position),unitId,bookId,title,autoPlay);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return videos == null ? 0 : videos.size();
    }

    public List<RspVideoPlay> getVideos() {
        return videos;
    }

    /**
     * Appends to the same list that was passed to the constructor, so the caller's list grows too.
     * It then refreshes the pager so the new pages can be reached.
     */
    public void addVideos(List<RspVideoPlay> list) {
        videos.addAll(list);
        notifyDataSetChanged();
    }
}
