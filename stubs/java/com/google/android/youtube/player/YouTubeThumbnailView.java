/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: initialize reports success at once with a loader that fetches no image.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The view a video's thumbnail would show in; it keeps whatever image it has. */
public class YouTubeThumbnailView extends ImageView {
    /** The id of the video whose thumbnail it shows (stand-in only: what a test can check). */
    public String videoId;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
