/*
 * Holds the inputs of one dubbing audio task: a resource file name, a decoded-result file name, a
 * time, a total time and an audio URL. Equality and hashing use only time and resourceFileName, so
 * sets and maps treat two tasks with the same pair as duplicates even when the other fields
 * differ.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class DubTaskEntity implements Serializable {

    /**
     * -1 is the default for time and totalTime, but the only constructor always overwrites both.
     */
    private int time = -1;

    private String resourceFileName;

    public String last_audio_url;

    private String resultDecodeFileName;

    private int totalTime = -1;

    /**
     * audioUrl comes last but is stored in the public last_audio_url, which has no getter or
     * setter.
     */
    public DubTaskEntity(String resourceFileName, String resultDecodeFileName, int time, int totalTime, String audioUrl) {
        this.resourceFileName = resourceFileName;
        this.resultDecodeFileName = resultDecodeFileName;
        this.time = time;
        this.last_audio_url = audioUrl;
        this.totalTime = totalTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }

    public String getResultDecodeFileName() {
        return resultDecodeFileName;
    }

    public void setResultDecodeFileName(String resultDecodeFileName) {
        this.resultDecodeFileName = resultDecodeFileName;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DubTaskEntity that = (DubTaskEntity) o;

        // The negated ternary is a null-safe name comparison: two nulls match, one null does not.
        // Example: time 3 with "a" and "a" gives true, and "a" with null gives false.
        return time == that.time && !(resourceFileName != null ? !resourceFileName.equals(that.resourceFileName) : that.resourceFileName != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tasks hash alike; a null name adds 0, so
        // time 2 with a null name hashes to 62. Calling setTime or setResourceFileName on a task
        // already in a HashSet changes its hash.
        return 31 * time + (resourceFileName != null ? resourceFileName.hashCode() : 0);
    }
}
