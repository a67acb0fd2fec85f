/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: it only lets the app's video screen run.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** The base of a screen that holds a YouTubePlayerView: a plain Activity here. */
public class YouTubeBaseActivity extends Activity {
}
