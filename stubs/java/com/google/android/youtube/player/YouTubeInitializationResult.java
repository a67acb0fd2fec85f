/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: initialization always succeeds, so no failure result is ever made.
 */
package com.google.android.youtube.player;

/** Why an initialization failed; the stand-in never fails. */
public enum YouTubeInitializationResult {
}
