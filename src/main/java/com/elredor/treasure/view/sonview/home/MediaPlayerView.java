/*
 * A VideoView that callers drive through three calls: setpath loads a path and starts playback,
 * pausePlay pauses it, and onDestroyplay stops playback.
 */
package com.elredor.treasure.view.sonview.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

/**
 * 视频播放控件
 */
public class MediaPlayerView extends VideoView {

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置播放地址并开始播放
     */
    public void setpath(String path) {
        Log.d("print", "MediaPlayerView.setpath : " + path);
        setVideoPath(path);
        // VideoView prepares the video asynchronously, and calling start straight after
        // setVideoPath is allowed: playback begins once the video is ready.
        start();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        pause();
    }

    /**
     * 停止播放并释放
     */
    public void onDestroyplay() {
        stopPlayback();
    }
}
