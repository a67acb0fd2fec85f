/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: initialize reports success at once with a player that only keeps the video id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view a video would play in; it stays empty. */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    /** The id of the video its player was given (stand-in only: what a test can check). */
    public String videoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String videoId) {
            YouTubePlayerView.this.videoId = videoId;
        }
    }
}
