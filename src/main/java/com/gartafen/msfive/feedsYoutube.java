/*
 * Plays one YouTube video whose ID arrives in the "videoID" intent extra. onCreate initializes the
 * player view with a key joined from four constants, and onInitializationSuccess then loads that
 * ID. Nothing starts when the extra is empty, and back navigation finishes with a slide animation.
 */
package com.gartafen.msfive;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class feedsYoutube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {


    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";

    String  vedioID= "";
    YouTubePlayerView Player;

    private static final String TAG = "feedsYoutube";
    private static final String API_KEY_PART_1 = "YOUR_API_KEY_PART_1" ;
    private static final String API_KEY_PART_2 = "YOUR_API_KEY_PART_2" ;
    private static final String API_KEY_PART_3 = "YOUR_API_KEY_PART_3" ;
    private static final String API_KEY_PART_4 = "YOUR_API_KEY_PART_4" ;

    float height ;
    float width ;
    /**
     * Reads the display size into height and width before super.onCreate. A missing "videoID"
     * extra leaves vedioID null, and length() then throws.
     */
    protected void onCreate(Bundle savedInstanceState) {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float logicalDensity = getResources().getDisplayMetrics().density;

        height = metrics.heightPixels ;

        width = metrics.widthPixels ;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_youtube);
        Intent intent = getIntent();
        vedioID = intent.getStringExtra("videoID");
        Player = (YouTubePlayerView) findViewById(R.id.youtube_view2);
        // An empty ID skips initialization, so the player stays blank.
        if(vedioID.length()>0) {
            Player.initialize(API_KEY_PART_1 + API_KEY_PART_2 + API_KEY_PART_3 + API_KEY_PART_4, this);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // loadVideo starts playback at once; the "" + concatenation passes a String even when
        // vedioID is null.
        player.loadVideo(""+vedioID);

    }

    /**
     * Failure is ignored, and the view stays as laid out.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the finishing transition uses these two animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
