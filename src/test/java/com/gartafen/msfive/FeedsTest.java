/*
 * Robolectric tests for the feed screen feedsList and its comment and YouTube screens, entered as
 * a guest through MainActivity and member_Join or as a logged-in member. Tests find a post by its
 * title in newsList and scroll its row into view with row. They then tap its like, comment, share
 * or action buttons and check drawable resource ids, started intents and server state. Refreshes
 * are made with a hand-built pull gesture. Sharing is checked on the current storage path and,
 * through onAndroid9, on the older Pictures and FileProvider path. like asks the server directly
 * with the member's login, so stored state is checked apart from what the screen draws.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The feeds (issue 8), from MainActivity as a guest or a member. The home screen that opens feedsList is
 * another issue's, so the tests open it as the home's "newfeedview" does: with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends App {
    /**
     * Titles of the picture post and the video post that most tests use to find rows.
     */
    static final String SALE = "Spring sale in the shop";
    static final String VIDEO = "Styling tips in two minutes";

    @Test
    public void guestReadsThePostsPicksATypeAndPullsToRefresh() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        // The sale post is first in the feed.
        assertEquals(0, f.list.getPositionForView(sale));
        assertTrue(screenText(f), screenText(f).contains(SALE + "\nShampoos and treatments at spring prices until the end of April.\nPosted on 2024-04-12 10:30\nShop now\n"));
        // A width of 48 for the main picture and 16 for the head icon shows the real images have
        // replaced the 48-high placeholder, which width reports as -1.
        waitFor("the picture and the author's icon", () -> width(sale, R.id.blogmainimage) == 48 && width(sale, R.id.blogheadicon) == 16);
        // Index 8 is read from newsList, not from rows, so a post far down the feed is checked
        // without scrolling.
        assertEquals("Visit our new website", f.newsList.get(8).getItemDetail1());

        RecyclerView strip = f.findViewById(R.id.typelist);
        // Three laid-out children mean all type chips are bound.
        waitFor("the types", () -> strip.getChildCount() == 3);
        assertEquals("Offers", ((TextView) strip.getChildAt(2).findViewById(R.id.tvAnimalName3)).getText().toString());
        // Picking the third type, Offers, reloads the feed with three posts.
        strip.getChildAt(2).performClick();
        waitFor("the offers", () -> f.newsList.size() == 3);
        assertEquals("New argan oil hair mask", f.newsList.get(1).getItemDetail1());
        assertEquals("Spring colour week", f.newsList.get(2).getItemDetail1());

        // commenticon_100 is drawn for a post without comments and comenticon2 once it has one.
        assertEquals(R.drawable.commenticon_100, icon(f.getViewByPosition(0, f.list), R.id.blogbtn2));
        // The comment is added on the server as the member, so the guest's screen only learns of
        // it through the refresh.
        callAsMember("postBlogAct2.php?blogActAction=comment&blogActDetail=Nice&blogID=9");
        pull(f);
        waitFor("the comment count", () -> icon(f.getViewByPosition(0, f.list), R.id.blogbtn2) == R.drawable.comenticon2);
        // The refresh keeps the Offers filter: still three posts.
        assertEquals(3, f.newsList.size());
    }

    @Test
    public void memberLikesAndUnlikesAPostAndTheStateStaysAfterAReload() throws Exception {
        feedsList f = feedsAsMember();
        View sale = row(f, SALE);
        assertEquals(R.drawable.hearticon, icon(sale, R.id.blogbtn1));
        sale.findViewById(R.id.blogbtn1).performClick();
        // The heart turns red at once, before the server answers. The wait below checks the stored
        // state.
        assertEquals(R.drawable.redhearticon_100, icon(sale, R.id.blogbtn1));
        waitFor("the like", () -> like("9").equals("yes"));
        assertEquals("liked before, drawn after a tap", R.drawable.redhearticon_100, icon(row(f, "About our salon"), R.id.blogbtn1));

        // A fresh feedsList builds its hearts from the server, not from the earlier screen.
        feedsList again = feeds();
        assertEquals(R.drawable.redhearticon_100, icon(row(again, SALE), R.id.blogbtn1));
        row(again, SALE).findViewById(R.id.blogbtn1).performClick();
        waitFor("the unlike", () -> like("9").equals("no"));
        assertEquals(R.drawable.hearticon, icon(row(feeds(), SALE), R.id.blogbtn1));
    }

    @Test
    public void aGuestWhoLikesOrCommentsIsSentToLogInFirst() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        // Both the like and the comment button must send a guest to member_Join with loginOrOpen
        // "login".
        for (int button : new int[] {R.id.blogbtn1, R.id.blogbtn2}) {
            sale.findViewById(button).performClick();
            Intent login = shadowOf(f).getNextStartedActivity();
            assertEquals(member_Join.class.getName(), login.getComponent().getClassName());
            assertEquals("login", login.getStringExtra("loginOrOpen"));
        }
        // The heart is unchanged and no further activity was started, so neither tap acted before
        // logging in.
        assertEquals(R.drawable.hearticon, icon(sale, R.id.blogbtn1));
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void memberWritesAndDeletesTheirCommentAndThePostsCountFollows() throws Exception {
        feedsList f = feedsAsMember();
        row(f, "New argan oil hair mask").findViewById(R.id.blogbtn2).performClick();
        feedsComment others = next(f, feedsComment.class);
        waitFor("the comments", () -> screenText(others).contains("Wong Siu Ming\nIs it good for dyed hair?\nPosted on 2024-04-08 16:20\n"));
        // imageButton4 is the delete button, hidden on other members' comments.
        assertEquals("someone else's comment", View.GONE, others.list.getChildAt(0).findViewById(R.id.imageButton4).getVisibility());
        tap(others, R.id.commentBack);

        View sale = row(f, SALE);
        assertEquals(R.drawable.commenticon_100, icon(sale, R.id.blogbtn2));
        sale.findViewById(R.id.blogbtn2).performClick();
        feedsComment c = next(f, feedsComment.class);
        // The text holds "?", "&", "%" and "#", so it comes back unchanged only if the app encodes
        // it for the request.
        type(c, R.id.commentInput, "Until May? 50% & more #1");
        tap(c, R.id.commentSend);
        // Both counts must be 1: the adapter's for the data, the laid-out one so that
        // getChildAt(0) below is a real row.
        waitFor("my comment", () -> c.list.getCount() == 1 && c.list.getChildCount() == 1);
        assertTrue(screenText(c), screenText(c).contains("Chan Tai Man\nUntil May? 50% & more #1\nPosted on "));
        assertEquals("", ((TextView) c.findViewById(R.id.commentInput)).getText().toString());
        tap(c, R.id.commentBack);
        pull(f);
        // After the refresh the sale post is at position 0, now with the commented icon.
        waitFor("one comment on the post", () -> icon(f.getViewByPosition(0, f.list), R.id.blogbtn2) == R.drawable.comenticon2);

        // The member's own comment row in c shows its delete button. Deleting it empties the list,
        // and the next refresh puts the post's icon back.
        View mine = c.list.getChildAt(0).findViewById(R.id.imageButton4);
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        waitFor("no comments", () -> c.list.getCount() == 0);
        pull(f);
        waitFor("no comments on the post", () -> icon(f.getViewByPosition(0, f.list), R.id.blogbtn2) == R.drawable.commenticon_100);
    }

    @Test
    public void sharingAPostSendsItsPictureThroughTheFileProviderWithItsText() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        waitFor("the picture", () -> width(sale, R.id.blogmainimage) == 48);
        // Granting WRITE_EXTERNAL_STORAGE and pointing the public directories at external storage
        // lets the Android 9 path write the picture file.
        shadowOf(f.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        onAndroid9(() -> sale.findViewById(R.id.blogbtn3).performClick());
        Intent send = shared(f);
        assertEquals("image/*", send.getType());
        assertEquals(SALE + "\n\nShampoos and treatments at spring prices until the end of April.", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is the FileProvider content URI of the picture saved under Pictures, not the
        // file path.
        assertEquals(Uri.parse("content://com.gartafen.msfive.provider/pictures/image_screenshot.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "image_screenshot.jpg").length() > 0);
    }

    @Test
    public void onAndroid10AndLaterSharingNeedsNoStoragePermission() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        waitFor("the picture", () -> width(sale, R.id.blogmainimage) == 48);
        // The first picture put in the (shadow) MediaStore; its stream stands in for the file.
        Uri picture = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes to this URI are routed into saved, so a non-empty stream shows the bitmap was
        // written.
        shadowOf(f.getContentResolver()).registerOutputStream(picture, saved);
        sale.findViewById(R.id.blogbtn3).performClick();
        Intent send = shared(f);
        assertEquals("image/*", send.getType());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.size() > 0);

        // A video post has no picture: it is shared as plain text, with the video's watch link
        // after a blank line.
        row(f, VIDEO).findViewById(R.id.blogbtn3).performClick();
        Intent video = shared(f);
        assertEquals("text/plain", video.getType());
        assertEquals(VIDEO + "\n\nOur senior stylist shows how to keep a blow-dry for three days.\n\nhttps://www.youtube.com/watch?v=M7lc1UVf-VE",
                video.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPictureTheMediaStoreCannotTakeIsSharedAsTextAlone() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        waitFor("the picture", () -> width(sale, R.id.blogmainimage) == 48);
        // a MediaStore that takes no new picture (as when the storage is full)
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        sale.findViewById(R.id.blogbtn3).performClick();
        Intent send = shared(f);
        // With no picture URI the share falls back to text/plain and carries no EXTRA_STREAM.
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void olderAndroidsWithoutStoragePermissionAskForItBeforeSharing() throws Exception {
        feedsList f = feedsAsGuest();
        View sale = row(f, SALE);
        // No permission is granted here, so on Android 9 the tap asks first with a dialog.
        onAndroid9(() -> sale.findViewById(R.id.blogbtn3).performClick());
        AlertDialog ask = dialog();
        assertEquals(f.getString(R.string.storeimage_ask_title_detail), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the permission request", () -> shadowOf(f).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadowOf(f).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric records the permission request as a started activity. Once that is taken, no
        // chooser follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(f).getNextStartedActivity().getAction());
        assertNull("no share", shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void eachPostsButtonOpensWhatThePostSays() throws Exception {
        feedsList f = feedsAsGuest();
        // The video post has no action button.
        assertEquals(View.GONE, row(f, VIDEO).findViewById(R.id.button9).getVisibility());

        // Shop now stores shopSubType "2" in the Login preferences before opening marketList.
        Intent shop = press(f, SALE, "Shop now", marketList.class);
        assertEquals("2", f.getSharedPreferences("Login", 0).getString("shopSubType", ""));
        // Each action button passes the post's target in an extra: product 401 in name1 and
        // schedule 202 in selectedIndex2ID.
        assertEquals("401", press(f, "New argan oil hair mask", "See product", marketItemDetail.class).getStringExtra("name1"));
        assertEquals("202", press(f, "Spring colour week", "Book colour", scheduleList.class).getStringExtra("selectedIndex2ID"));
        press(f, "Meet our stylists", "Our stylists", staffList.class);
        press(f, "Show your member QR code", "My QR code", qr_code_gen.class);
        press(f, "Keep your profile up to date", "Edit profile", profile_setting.class);
        press(f, "About our salon", "About us", about_us.class);

        // The website post opens the browser with ACTION_VIEW on the post's link instead of an app
        // screen.
        Button web = row(f, "Visit our new website").findViewById(R.id.button9);
        web.performClick();
        Intent browser = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/salon"), browser.getData());
    }

    @Test
    public void aVideoPostShowsItsThumbnailAndPlaysInFeedsYoutube() throws Exception {
        feedsList f = feedsAsGuest();
        View video = row(f, VIDEO);
        YouTubeThumbnailView thumbnail = video.findViewById(R.id.youtube_view);
        // The thumbnail is ready once its videoId matches the post's video.
        waitFor("the thumbnail", () -> "M7lc1UVf-VE".equals(thumbnail.videoId));
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The picture view is hidden on video rows, and the play button (imageButton8) opens
        // feedsYoutube with the same video.
        assertEquals(View.GONE, video.findViewById(R.id.blogmainimage).getVisibility());
        video.findViewById(R.id.imageButton8).performClick();
        feedsYoutube player = next(f, feedsYoutube.class);
        assertEquals("M7lc1UVf-VE", ((YouTubePlayerView) player.findViewById(R.id.youtube_view2)).videoId);
    }

    @Test
    public void aVideoRowReusedForAPictureRowShowsNoThumbnail() throws Exception {
        feedsList f = feedsAsGuest();
        int video = f.list.getPositionForView(row(f, VIDEO));
        int sale = f.list.getPositionForView(row(f, SALE));
        // Binding the video position with no convertView builds a new row. Binding the sale
        // position into that same view then mimics ListView reusing it.
        View reused = f.adapter.getView(video, null, f.list);
        f.adapter.getView(sale, reused, f.list);
        // The pause gives any pending thumbnail load time to finish, so a late callback that
        // showed the thumbnail again would be caught.
        idleFor(200);
        assertEquals(View.GONE, reused.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void withoutTheServerTheFeedSaysThereIsNoNetwork() throws Exception {
        next(next(start(MainActivity.class), member_Join.class), homeView2.class);
        // The server stops only after the home is reached, so just the feed load fails.
        server.stop();
        feedsList f = start(feedsList.class);
        waitFor("the no-network dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(f.getString(R.string.nonetwork_word), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // ---- helpers ----

    private feedsList feedsAsGuest() {
        next(next(start(MainActivity.class), member_Join.class), homeView2.class);
        return feeds();
    }

    private feedsList feedsAsMember() throws Exception {
        logIn(MEMBER, homeView2.class);
        return feeds();
    }

    private static feedsList feeds() {
        feedsList f = start(feedsList.class);
        // adapter is null until the first load sets it, so both the null check and a non-empty
        // count are needed.
        waitFor("the posts", () -> f.adapter != null && f.adapter.getCount() > 0);
        return f;
    }

    /** Scrolls the feed to the post with this title; its row. */
    private static View row(feedsList f, String title) {
        // The loop keeps the last match, so with duplicate titles the later post is used.
        int at = -1;
        for (int i = 0; i < f.newsList.size(); i++) {
            if (f.newsList.get(i).getItemDetail1().equals(title)) {
                at = i;
            }
        }
        assertTrue(title, at >= 0);
        final int p = at;
        // setSelection scrolls the list so the post's row gets laid out.
        f.list.setSelection(p);
        waitFor(title + " on the screen", () -> f.list.getFirstVisiblePosition() <= p && p <= f.list.getLastVisiblePosition());
        // Children are indexed from the first visible position. For example, position 8 with first
        // visible 6 is child 2.
        return f.list.getChildAt(p - f.list.getFirstVisiblePosition());
    }

    /** The tapped button's label, the screen it starts and the intent. */
    private static Intent press(feedsList f, String title, String label, Class<?> screen) {
        Button b = row(f, title).findViewById(R.id.button9);
        assertEquals(label, b.getText().toString());
        b.performClick();
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Pulls the list down from its top as a finger would. */
    private static void pull(feedsList f) {
        // The pull must start at the top, since SwipeRefreshLayout takes a downward drag only when
        // the list cannot scroll further up.
        f.list.setSelection(0);
        waitFor("the top", () -> f.list.getFirstVisiblePosition() == 0);
        SwipeRefreshLayout s = f.findViewById(R.id.activity_main_swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. Moving from y 10 to 610 in 30-pixel steps drags 600
        // pixels, enough for the assertion that a refresh started.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 610; y += 30) {
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue("the pull starts a refresh", s.isRefreshing());
        // The layout calls its listener when the spinner's animation ends; Robolectric doesn't run that animation.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
    }

    /** The ACTION_SEND intent in the chooser the screen started. */
    private static Intent shared(feedsList f) {
        Intent chooser = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Runs as on Android 9, before scoped storage: the app then saves to Pictures and shares through its FileProvider. */
    private static void onAndroid9(Runnable r) {
        // The real SDK level is put back in finally, so code after r sees the configured level
        // again even when r throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            r.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId gives the drawable's resource id, so icons are compared by resource
        // rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The width of the loaded picture (the placeholder is 48 x 48, the stand-in's post pictures 48 x 32). */
    private static int width(View row, int id) {
        ImageView v = row.findViewById(id);
        // A bitmap 48 high is taken as the placeholder and reported as -1. Any other bitmap
        // reports its width, so a 48 x 32 post picture gives 48.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() != 48
                ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** The member's like state of a post, as the server tells another of the member's devices. */
    private String like(String blogID) {
        try {
            // getBlog.php returns an array whose first element is the post list. Each post carries
            // blogID and blogLike.
            JSONArray posts = new JSONArray(callAsMember("getBlog.php")).getJSONArray(0);
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("blogID").equals(blogID)) {
                    return posts.getJSONObject(i).getString("blogLike");
                }
            }
        } catch (Exception e) {
            // JSON errors are rethrown unchecked so the helper can be called inside a waitFor
            // lambda.
            throw new RuntimeException(e);
        }
        // An unknown blogID yields "", which equals neither "yes" nor "no", so a wait on it never
        // succeeds.
        return "";
    }
}
