/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: a player only keeps the id of the video it was given.
 */
package com.google.android.youtube.player;

/** A video player. */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    /** What hands out players (a YouTubePlayerView). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
