// Small replacement for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's callers.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.SampleCoverVideo;

/** Tracks the one player that is playing: starting another releases it. */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private SampleCoverVideo current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (current != null) current.applyMute();
    }

    /** Play position of the current player, -22 when none. */
    public int getPlayPosition() {
        return current == null ? -22 : current.getPlayPosition();
    }

    public String getPlayTag() {
        return current == null ? "" : current.getPlayTag();
    }

    /** Called by a player that starts. */
    public void setCurrent(SampleCoverVideo player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public static void releaseAllVideos() {
        SampleCoverVideo p = INSTANCE.current;
        INSTANCE.current = null;
        if (p != null) p.release();
    }

    public static void onPause() {
        if (INSTANCE.current != null) INSTANCE.current.pause();
    }

    public static void onResume() {
        onResume(true);
    }

    /**
     * seek is ignored in this stub, which only calls resume on the current player. The library
     * passes it on so that the player can seek back to its position when it resumes.
     */
    public static void onResume(boolean seek) {
        if (INSTANCE.current != null) INSTANCE.current.resume();
    }

    /** Leaves fullscreen if the current player is in it; true when it did (back press handled). */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored here: only the tracked current player is checked. The library
        // looks for the fullscreen view in that context's activity.
        SampleCoverVideo p = INSTANCE.current;
        if (p == null || !p.isIfCurrentIsFullscreen()) return false;
        p.quitFullscreen();
        return true;
    }
}
