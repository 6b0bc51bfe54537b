// Small replacement for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's callers.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.util.Map;

/**
 * A video view: android.media.MediaPlayer on a SurfaceView, a title, a start/pause button and a
 * fullscreen button. Fullscreen moves this view over the activity's content (back leaves it).
 */
public class SampleCoverVideo extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final TextView titleView, startButton;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private boolean prepared, fullscreen, lockLand, touchWidget = true;
    private String url, playTag = "";
    private Map<String, String> headers;
    private int playPosition = -22;
    private GSYSampleCallBack callBack;
    private ViewGroup oldParent;
    private int oldIndex, oldOrientation;
    private ViewGroup.LayoutParams oldParams;

    public SampleCoverVideo(Context context) {
        this(context, null);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = text(context, "", Gravity.TOP | Gravity.START);
        startButton = text(context, "\u25B6", Gravity.CENTER);
        startButton.setTextSize(40);
        startButton.setOnClickListener(v -> togglePlay());
        TextView full = text(context, "\u26F6", Gravity.BOTTOM | Gravity.END);
        full.setOnClickListener(v -> {
            if (fullscreen) quitFullscreen();
            else enterFullscreen();
        });
        surfaceView.setOnClickListener(v -> {
            if (touchWidget) togglePlay();
        });
    }

    private TextView text(Context context, String s, int gravity) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setPadding(24, 24, 24, 24);
        addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }

    /** From GSYVideoOptionBuilder.build. */
    public void setUp(String url, Map<String, String> headers, String playTag, int playPosition,
                      GSYSampleCallBack callBack, boolean lockLand, boolean touchWidget) {
        if (player != null && url != null && !url.equals(this.url)) release();
        this.url = url;
        this.headers = headers;
        this.playTag = playTag == null ? "" : playTag;
        this.playPosition = playPosition;
        this.callBack = callBack;
        this.lockLand = lockLand;
        this.touchWidget = touchWidget;
    }

    /** Back to the idle look: start button shown. */
    public void initUIState() {
        startButton.setText("\u25B6");
        startButton.setVisibility(View.VISIBLE);
    }

    public void startPlayLogic() {
        release();
        if (url == null) return;
        GSYVideoManager.instance().setCurrent(this);
        startButton.setVisibility(View.GONE);
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(getContext(), Uri.parse(url), headers);
            if (holder != null) mp.setDisplay(holder);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                applyMute();
                p.start();
                if (callBack != null) callBack.onPrepared(url, titleView.getText().toString(), this);
            });
            mp.setOnCompletionListener(p -> initUIState());
            mp.setOnErrorListener((p, what, extra) -> {
                showError();
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            showError();
        }
    }

    private void showError() {
        release();
        startButton.setText("\u21BB");
        startButton.setVisibility(View.VISIBLE);
    }

    private void togglePlay() {
        if (player == null) {
            startPlayLogic();
        } else if (prepared && player.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            initUIState();
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            startButton.setVisibility(View.GONE);
        }
    }

    public void release() {
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        if (mp != null) mp.release();
        initUIState();
    }

    public void applyMute() {
        if (player != null) {
            float v = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** The view currently showing the video: this one, in fullscreen or not. */
    public SampleCoverVideo getCurrentPlayer() {
        // Unlike GSYVideoPlayer, which runs fullscreen in a separate full-window player and
        // returns that player here while it is shown, this stub moves this same view into
        // fullscreen, so the result is always this.
        return this;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public void enterFullscreen() {
        Activity a = activity();
        if (fullscreen || a == null || !(getParent() instanceof ViewGroup)) return;
        ViewGroup content = a.findViewById(android.R.id.content);
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        oldParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        oldOrientation = a.getRequestedOrientation();
        if (lockLand) a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        if (callBack != null) callBack.onEnterFullscreen(url, titleView.getText().toString(), this);
    }

    public void quitFullscreen() {
        Activity a = activity();
        if (!fullscreen || a == null) return;
        ((ViewGroup) getParent()).removeView(this);
        oldParent.addView(this, Math.min(oldIndex, oldParent.getChildCount()), oldParams);
        if (lockLand) a.setRequestedOrientation(oldOrientation);
        fullscreen = false;
        if (callBack != null) callBack.onQuitFullscreen(url, titleView.getText().toString(), this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) player.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (player != null) player.setDisplay(null);
    }
}
