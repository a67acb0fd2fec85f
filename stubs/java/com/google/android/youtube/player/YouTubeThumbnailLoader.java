/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: setVideo keeps the id and reports that thumbnail as loaded, without fetching an image.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/** Loads one video's thumbnail into its YouTubeThumbnailView. */
public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private String videoId;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    /** Keeps the id; the report comes on the main thread, after the caller has set its listener. */
    public void setVideo(String videoId) {
        this.videoId = videoId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    view.videoId = YouTubeThumbnailLoader.this.videoId;
                    listener.onThumbnailLoaded(view, YouTubeThumbnailLoader.this.videoId);
                }
            }
        });
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public enum ErrorReason {
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
