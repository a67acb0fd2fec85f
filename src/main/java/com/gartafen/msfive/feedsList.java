/*
 * Shows a scrollable list of posts fetched from a server, with a horizontal strip of categories
 * above it, and routes each row's buttons to liking, commenting, sharing, video playback or
 * navigation to other screens. loadTableView posts the stored login credentials to the server
 * address kept in the "Login" preferences, parses the first array of the reply into News rows for
 * feedsAdapter and, while loadTypeArray is still empty, builds the category strip from the reply's
 * third array. Tapping a category stores its name in selectType and reloads, so the next request
 * carries it as a query parameter. A post ID passed in as comeInBlogID makes the list scroll to
 * that post once, after a load. A local broadcast receiver, registered in onResume and removed in
 * onPause, shows an incoming title and body as a dialog.
 */
package com.gartafen.msfive;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callbacks: AsyncResponse (processFinish, empty here), query text events from a
 * SearchView, row button taps from feedsAdapter, and category taps from feedlistTypeRecycler.
 */
public class feedsList extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener, feedsAdapter.customButtonListener, feedlistTypeRecycler.ItemClickListener {
    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    ProgressDialog dialog;
    SearchView user_search;
    MenuItem searchItem;
    RelativeLayout searchOptionView;
    String pass, unm;
    /**
     * pageNum starts at 1 and is only changed by lastpage, which steps it back by one before
     * reloading.
     */
    int joinCount = 0, mCartItemCount = 0, pageNum = 1;
    /**
     * jArrayBlog holds the posts array of the last reply; its indices line up with list rows
     * because newsList is built in the same order, which shareImage2 and the scroll-to-post lookup
     * rely on. loadTypeArray holds the categories, and onItemClick indexes it by strip position.
     */
    JSONArray jArray, jArrayBlog, jArrayOrg, loadTypeArray;
    TextView textCartItemCount, headText1, headText2, topic;
    ImageView headIcon;
    ListView list;
    ArrayList<News> newsList;
    feedsAdapter adapter;
    Button goButton;
    /**
     * Pixel size of the default display, captured in onCreate; the button animations slide
     * goButton by half of width.
     */
    float height, width;
    /**
     * selectType is the category name sent with every list request, empty until a category is
     * tapped. comeInBlogID comes from the launching intent and is cleared once the list has
     * scrolled to it.
     */
    String comeInString, selectedStaffID, selectType, comeInBlogID = "";
    ArrayList selectedStaffArray;
    private static final String TAG = "feedstList";
    private BottomNavigationView bottomNavigationView;
    private feedlistTypeRecycler horiAdapter;
    RecyclerView recyclerView;

    /**
     * Reads "value1" as the dialog body and "value2" as its title; any exception while building
     * the dialog is printed rather than thrown. It only receives while the activity is resumed,
     * under the local action "myFunction".
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageBody, messageTitle;
            try {
                messageBody = intent.getStringExtra("value1");
                messageTitle = intent.getStringExtra("value2");
                AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
                builder.setPositiveButton(R.string.Close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        }).setTitle(messageTitle).setMessage(messageBody).create();
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display size is read before the layout is set so that width and height are ready for
        // the animation helpers.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;
        // These fields are set before the first request so that onItemClick and sharing see empty
        // arrays rather than null until the server replies.
        selectedStaffArray = new ArrayList();
        jArrayBlog = new JSONArray();
        selectType = "";
        loadTypeArray = new JSONArray();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        recyclerView = findViewById(R.id.typelist);
        // layout manager
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(feedsList.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayout);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // The extra is absent on a normal launch, so comeInBlogID can be null; the scroll step in
        // onSuccess checks for null before using it.
        comeInBlogID = intent.getStringExtra("comeInBlogID");
        // Only ACTION_SEARCH intents are examined; any other launch intent passes through without
        // effect.
        handleIntent(getIntent());

        list = (ListView) findViewById(R.id.feedList);
        list.setClickable(true);
        // Taps on a row itself do nothing; row actions arrive through onButtonClickListner from
        // the adapter's buttons instead.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        loadTableView("");

        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request only starts here, so the spinner is cleared at once; the progress
                // dialog shown by loadTableView stands in as the loading indicator.
                loadTableView("");
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * fromX equals toX and the duration is 0, so goButton jumps to half the screen width to the
     * right and fillAfter keeps it there; on a 1080 px wide screen that is 540 px.
     */
    private void Hidebuttom() {

        TranslateAnimation animate = new TranslateAnimation(
                width/2,
                width/2, 0, 0);
        animate.setDuration(0);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goButton.startAnimation(animate);

    }

    /**
     * Slides goButton from half the screen width back to its own position over 500 ms; fillAfter
     * keeps it at the end point.
     */
    private void buttomUpAndDown() {

        TranslateAnimation animate = new TranslateAnimation(
                width/2,
                0,  0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goButton.startAnimation(animate);
    }

    /**
     * Reverse of buttomUpAndDown: slides goButton from its own position to half the screen width
     * over 500 ms and leaves it there.
     */
    private void buttomOut() {

        TranslateAnimation animate = new TranslateAnimation(
                0,
                width/2,  0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goButton.startAnimation(animate);
    }

    @Override
    public void onButtonClickListner(int position, View view, String value, String type, String viewChange) {
        // Haptic feedback plays for every tap, whatever the type and whether or not the user is
        // logged in.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The checks are separate ifs, but type matches at most one of them. Liking and commenting
        // go through MainActivity.checklogIn first; sharing, video and navigation do not. For like
        // and unlike, value is the post ID and viewChange is passed on as the action detail.
        if((Objects.equals(type, "like") || Objects.equals(type, "unlike")) && MainActivity.checklogIn(feedsList.this)){
            likeaction(value,type,viewChange);
        }
        if(Objects.equals(type, "comment") && MainActivity.checklogIn(feedsList.this)){
                Intent intent = new Intent(this,feedsComment.class);
                intent.putExtra("feedID",value);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        if(Objects.equals(type, "share")) {
            shareImage2(position);
        }
        if(Objects.equals(type, "video")){
            // An empty video ID is ignored, so rows without a video do nothing here.
            if(value.length() > 0) {
                Intent intent = new Intent(this, feedsYoutube.class);
                intent.putExtra("videoID", value);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
        if(Objects.equals(type, "goView")){
            // For goView, value names the target screen and viewChange carries that screen's
            // detail, such as an ID or a link.
            goclass(value,viewChange);
        }
    }

    public void goclass(String selectClass,String classDetail){
        // Stays null unless a branch names a plain target; names that match no branch leave it
        // null, so nothing opens.
        Class clickClass = null;
        if(Objects.equals(selectClass, "homeview")){
        }
        if(Objects.equals(selectClass, "newfeedview")){
            clickClass = feedsList.class;
        }
        if(Objects.equals(selectClass, "shopview")){
            try {
                // Stores the shop category chosen by the post before opening marketList;
                // saveSubSHop turns the detail string into the stored filter.
                saveSubSHop(classDetail);
            } catch (NumberFormatException e) {
            }
            clickClass = marketList.class;
        }
        if(Objects.equals(selectClass, "bookingview") ){
            // classDetail must not be null here. A non-empty detail opens the schedule for that ID
            // directly, and clickClass stays null so the generic launch below is skipped; an empty
            // detail falls back to the staff list.
            if(classDetail.length() > 0){
                Intent intent = new Intent(this,scheduleList.class);
                intent.putExtra("selectedIndex2ID",classDetail);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }else{
                clickClass = staffList.class;
            }
        }

        if(Objects.equals(selectClass, "showqrview")){
            clickClass = qr_code_gen.class;
        }
        if(Objects.equals(selectClass, "scanqrview")){
        }
        if(Objects.equals(selectClass, "profileview")){
            clickClass = profile_setting.class;
        }
        if(Objects.equals(selectClass, "aboutusview")){
            clickClass = about_us.class;
        }
        if(Objects.equals(selectClass, "depositview")){
        }
        if(Objects.equals(selectClass, "shopproductview")){
            // Opens the product named by the detail itself, leaving clickClass null so only one
            // activity starts.
            if(classDetail.length() >0){
                Intent intent3 = new Intent(this,marketItemDetail.class);
                intent3.putExtra("name1",classDetail);
                startActivity(intent3);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }

        }
        if(Objects.equals(selectClass, "goWebsite") ){
            if(classDetail.length()>0){
                // The detail is parsed as a URI and handed to whatever app handles ACTION_VIEW; if
                // no app can handle it, startActivity throws ActivityNotFoundException, which is
                // not caught here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(classDetail));
                startActivity(intent);
            }
        }

        // One launch point for every branch that only set a target class, with the same enter and
        // exit animation.
        if(clickClass != null) {
            Intent myIntent = new Intent(this, clickClass);
            startActivity(myIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    private void shareImage2(int index) {
        // Below Android 10 the image is written to public Pictures, so storage permission is
        // needed; the dialog appears only when both write and read are denied. From Android 10 on
        // the MediaStore insert path is used and no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(feedsList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(feedsList.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
            builder.setCancelable(true);
            builder.setTitle(R.string.storeimage_ask_title);
            builder.setMessage(R.string.storeimage_ask_title_detail);

            builder.setPositiveButton(R.string.storeimage_ask_title_next_step,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences preferences_set;
                            preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = preferences_set.edit();
                            // Records today's date as an eight-digit year-month-day string under
                            // "askStoreFile" before asking for permission.
                            mEditor.putString("askStoreFile", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
                            mEditor.commit();
                            // This branch only requests permissions; nothing is shared, so the
                            // user has to tap share again after granting.
                            ActivityCompat.requestPermissions(feedsList.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                                    999);

                        }
                    });
            builder.create().show();
        } else {
            // An empty VM policy turns off every StrictMode VM check for the whole process from
            // here on, not just for this share.
            StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(vmBuilder.build());

            // getViewByPosition returns the live row when it is on screen and a freshly built row
            // from the adapter otherwise, so the title, text and image are always read from a row
            // view.
            View view = getViewByPosition(index,list);
            ImageView blogimage = (ImageView) view.findViewById(R.id.blogmainimage);
            TextView blogdetail = (TextView) view.findViewById(R.id.blogtext1);
            TextView blogtitle = (TextView) view.findViewById(R.id.headText1);
            // The shared text is the title, a blank line and the post text.
            String text1 = blogtitle.getText().toString()+ "\n" + "\n" + blogdetail.getText().toString();
            String blogVideoLink = "";
            try {
                // Reads the same index from jArrayBlog as the row; if the key is missing the
                // JSONException is printed and the link stays empty, so the post is treated as
                // having no video.
                blogVideoLink = jArrayBlog.getJSONObject(index).getString("blogVideoLink");
                // A video post gets the watch link appended and skips the image save below, so it
                // is shared as text only.
                if (blogVideoLink.length() != 0) {
                    String youtubeLink = "https://www.youtube.com/watch?v=" + blogVideoLink;
                    text1 = text1 + "\n" + "\n" + youtubeLink;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Uri imageUri = null;
            if (blogVideoLink.length() == 0) {
                blogimage.buildDrawingCache();
                Bitmap bitmap = blogimage.getDrawingCache();
                OutputStream fos = null;
                // Every share uses the same name; below Android 10 this overwrites the same file
                // in Pictures each time.
                String imageName = "image_screenshot.jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    // From Android 10 a new MediaStore image row is inserted under Pictures; any
                    // failure to open its output stream is printed and leaves fos null.
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    try {
                        fos = getContentResolver().openOutputStream(imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String imagesDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File image = new File(imagesDir, imageName);
                    // The authority must match a FileProvider declared for the package name plus
                    // ".provider", or getUriForFile throws.
                    imageUri = FileProvider.getUriForFile(feedsList.this, getApplicationContext().getPackageName() + ".provider", image);
                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (fos == null) {
                    // nothing was saved: the post is shared as its text alone
                    imageUri = null;
                } else {
                    try {
                        // Writes the snapshot as JPEG at full quality; the finally block closes
                        // the stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
            try {
                // Any exception from building or starting the share is caught and shown as a Share
                // Fail dialog instead of ending the activity.
                shareWithUrl(imageUri, text1);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
                builder.setCancelable(true);
                builder.setTitle("無法分享 Share Fail");
                builder.setPositiveButton(R.string.payment_complete_close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

    }

    private void shareWithUrl(Uri imageUri, String text1) {
        if (imageUri != null) {
            Intent intent_shareFile = new Intent(Intent.ACTION_SEND);
            intent_shareFile.putExtra(Intent.EXTRA_EMAIL, new String[]{"receive@receive.com"});
            intent_shareFile.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent_shareFile.putExtra(Intent.EXTRA_TEXT, text1);
            intent_shareFile.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent_shareFile.setType("image/*");
            startActivity(Intent.createChooser(intent_shareFile, "Share"));
        } else {
            Intent intent_shareFile = new Intent(Intent.ACTION_SEND);
            intent_shareFile.putExtra(Intent.EXTRA_EMAIL, new String[]{"receive@receive.com"});
            intent_shareFile.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent_shareFile.putExtra(Intent.EXTRA_TEXT, text1);
            intent_shareFile.setType("text/plain");
            startActivity(Intent.createChooser(intent_shareFile, "Share"));
        }
    }

    private void shareImage(int index) {
        // check if app has file permission
        if(Environment.isExternalStorageManager()){
            StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(vmBuilder.build());

            View view = getViewByPosition(index,list);
            ImageView blogimage = (ImageView) view.findViewById(R.id.blogmainimage);
            TextView blogdetail = (TextView) view.findViewById(R.id.blogtext1);
            // Unlike shareImage2, only the post text is shared here, without the title or a video
            // link.
            String text1 = blogdetail.getText().toString();

            blogimage.buildDrawingCache();
            Bitmap bitmap = blogimage.getDrawingCache();
            // The row image is snapshotted from the drawing cache and handed to saveTheImage with
            // the text.
            saveTheImage(bitmap,text1);
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
            builder.setCancelable(true);
            builder.setTitle("無法分享 Share Fail");
            builder.setMessage("分享圖片前，請先於「設定」中開啟本程式查閱文件權限。 Before sharing image，Please authorise file permission in 「Settings」." );
            builder.setPositiveButton(R.string.payment_complete_close,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.create().show();
        }

    }

    private void saveTheImage(Bitmap b,String AddMessage){
        try{
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, buff);
            // Saves under a tempimage folder at the root of external storage, creating the folder
            // if it is missing.
            File sdCardPath = new File(Environment.getExternalStorageDirectory()+"/tempimage");
            if (!sdCardPath.exists()) {//create a temp directory
                sdCardPath.mkdirs();
            }
            File file = new File(sdCardPath, "shareimage.jpeg");  // the File to save to
            // The file is written only when it does not exist yet, so once it exists every later
            // call shares the bytes from that first write.
            if(!file.exists()){
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.write(buff.toByteArray());
                fOut.close();
                String anyfilepath = Environment.getExternalStorageDirectory().toString();
                File remindfile = new File(anyfilepath+"/tempimage/shareimage.jpeg");
                remindfile.setLastModified(new Date().getTime());
            }
        }
        catch(Exception e){}//catch the exeption

        /*
         * Create the path of the saved image
         */
        String fullPath = Environment.getExternalStorageDirectory().toString()+"/tempimage/shareimage.jpeg";
        File fileWithinMyDir = new File(fullPath);//find the image
        // Nothing is shared when the file is absent, for example after a write that failed on
        // first use.
        if(fileWithinMyDir.exists()){
            Uri uri = FileProvider.getUriForFile(feedsList.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);

            Intent intent_shareFile = new Intent(Intent.ACTION_SEND);
            intent_shareFile.putExtra(Intent.EXTRA_EMAIL, new String[] {"receive@receive.com"});
            intent_shareFile.putExtra(Intent.EXTRA_SUBJECT,"Share");
            intent_shareFile.putExtra(Intent.EXTRA_TEXT, AddMessage);
            intent_shareFile.putExtra(Intent.EXTRA_STREAM, uri);
            intent_shareFile.setType("image/*");
            startActivity(Intent.createChooser(intent_shareFile, "Share")); //start the share activity
        }

    }

    public View getViewByPosition(int pos, ListView listView) {

        // Maps a list position to a row view. With first visible position 10 and 5 children, last
        // is 14: position 12 returns child 2, and position 20 asks the adapter for a new,
        // unattached row with no view to reuse.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = listView.getChildCount() + firstListItemPosition - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_cart:
                Toast.makeText(this.getApplicationContext(), "Settings option selected", Toast.LENGTH_LONG).show();
                return true;

            case R.id.search_id:
                Toast.makeText(this.getApplicationContext(), "Search option selected", Toast.LENGTH_LONG).show();
                // Search setup uses the item's own action view as user_search before wiring it up.
                user_search = (SearchView) item.getActionView();
                setupSearchView(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void setupSearchView(MenuItem searchItem) {
        // isAlwaysExpanded returns false here, so the else branch runs unless a subclass overrides
        // it.
        if (isAlwaysExpanded()) {
            user_search.setIconifiedByDefault(false);
        } else {
            searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchOptionView.setVisibility(View.VISIBLE);
        }

        // When a SearchManager is available, the SearchView is given this activity's searchable
        // configuration; query submissions always come back to onQueryTextSubmit.
        SearchManager searchManager = (SearchManager) getSystemService(feedsList.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            user_search.setSearchableInfo(info);
        }
        user_search.setOnQueryTextListener(this);
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does not reload; only a submitted query does.
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting a query sets the title, collapses the search UI and reloads the list.
        afterSearchPicked(query);

        // Returning false leaves the SearchView free to run its default submit handling as well.
        return false;
    }

    public void timerDelayRunForScroll(long time, final int index) {
        // Handler() binds to the calling thread's looper, so the scroll runs on that thread after
        // time milliseconds; any exception from the scroll is swallowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    list.smoothScrollToPosition(index);
                }catch (Exception e) {
                }

            }
        }, time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this class puts no entries in the options
        // menu.
        return true;
    }


    /**
     * Protected hook that lets a subclass keep the search view expanded; false here.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }

    public boolean onClose() {

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the newest intent, not the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    private void afterSearchPicked(String searchWord){
        // The title is a fixed label with the search word in brackets, e.g. "tea" gives the label
        // followed by "(tea)".
        getSupportActionBar().setTitle("貨架(" +searchWord+ ")");
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(searchWord);
    }

    public void loadTableView(String searchword){
        // A new dialog is stored in the shared dialog field on every load; likeaction's callbacks
        // also dismiss whatever dialog that field holds.
        dialog = new ProgressDialog(feedsList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = preferences_set.getString("Unm", "");
        String psw = preferences_set.getString("Psw", "");
        String languge = preferences_set.getString("lang", "");
        String selectlang = "stringEng";
        // Only "zh" selects stringChi; any other value, including an unset empty one, selects
        // stringEng.
        if(languge.equals("zh")){
            selectlang = "stringChi";
        }
        String shopSubType = preferences_set.getString("blogSubType", "");
        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
        String baseURL = preferences.getString("severLink", "");
        // The request is base URL +
        // "getBlog.php?subBlog=<blogSubType>&languge=<stringEng|stringChi>&selectType=<category>".
        // Only selectType is encoded, so "Food & Drink" becomes "Food%20%26%20Drink"; the
        // credentials go in the POST body as memberName and loginPW.
        String URLWord = baseURL + "getBlog.php?subBlog="+shopSubType + "&languge="+selectlang + "&selectType="+Uri.encode(selectType);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLWord, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if(dialog != null) {
                    dialog.dismiss();
                }

                // The reply is decoded as UTF-8 and must be a JSON array: element 0 holds the
                // posts and element 2 the categories; element 1 is not read.
                String word = new String(response, StandardCharsets.UTF_8);
                News news01;
                try {
                    // newsList is replaced before parsing; if parsing fails partway, the adapter
                    // below gets the posts parsed up to that point.
                    newsList = new ArrayList<News>();
                    jArrayOrg = new JSONArray(word);
                    jArrayBlog = jArrayOrg.getJSONArray(0);
                    // The strip is built only while loadTypeArray is empty, so later reloads from
                    // refresh or category taps keep the same strip and positions.
                    if(loadTypeArray.length() == 0){
                        loadTypeArray = jArrayOrg.getJSONArray(2);
                        ArrayList<String> typeTexts = new ArrayList<>();
                        for (int i = 0; i < loadTypeArray.length(); i++) {
                            JSONObject obj2 = loadTypeArray.getJSONObject(i);
                            // Each category gets its index under "cellpostiion" and is handed to
                            // the recycler as a JSON string; the colour list passed with it is
                            // empty.
                            obj2.put("cellpostiion",i);
                            typeTexts.add(obj2.toString());
                        }
                        ArrayList<Integer> viewColors = new ArrayList<>();
                        horiAdapter = new feedlistTypeRecycler(feedsList.this, viewColors, typeTexts);
                        horiAdapter.layoutID = R.layout.recyclerview_marketlist_toptype;
                        horiAdapter.setClickListener(feedsList.this);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(horiAdapter);
                    }
                    // getString throws for any missing key, which ends the loop; the rows added
                    // before that post stay in the list.
                    for (int i = 0; i < jArrayBlog.length(); i++) {
                        news01 = new News();
                        JSONObject obj2 = jArrayBlog.getJSONObject(i);
                        //items
                        news01.setItemDetail1(obj2.getString("blogName"));
                        news01.setItemDetail2(obj2.getString("blogContext"));
                        news01.setItemPriceOrg1(getString(R.string.Posted_on_) + " " +obj2.getString("blogTime"));
                        news01.setItemPriceOrg2(obj2.getString("blogLike"));

                        news01.setItemPrice1(obj2.getString("blogCmtCount"));
                        news01.setItemPrice2(obj2.getString("blogPrivate"));

                        news01.setItemID1(obj2.getString("blogID"));
                        news01.setItemID2(obj2.getString("blogSelf"));


                        SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
                        String languge = preferences_set.getString("lang", "");
                        // The post's action label is taken in Chinese for "zh" and in English
                        // otherwise, matching the language chosen for the request.
                        if (languge.equals("zh")) {
                            news01.setKey1(obj2.getString("blogGoNameChi"));
                        } else {
                            news01.setKey1(obj2.getString("blogGoNameEng"));

                        }

                        news01.setBusID(obj2.getString("blogGoViewName"));
                        news01.setBusDiver(obj2.getString("blogGoViewVar"));

                        news01.setItemDetail12(obj2.getString("blogVideoLink"));


                        String url ="";
                        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                        String baseURL = preferences.getString("severLink", "");
                        // Main image address is base URL + "image/" + appID + "_blog_" + blogID +
                        // "_1.png"; for blogID 42 that ends in "_blog_42_1.png".
                        url = baseURL + "image/" +getString(R.string.appID) + "_blog_" + obj2.getString("blogID")+"_1.png";
                        news01.setItemImage1(url);
                        String url2 ="";
                        // Posts from an admin use the post's own second image; any other sender's
                        // post shows the sender's member icon, named "_memicon_" + blogSenderID +
                        // ".png".
                        if(Objects.equals(obj2.getString("blogMemberType").toString(), "admin")){
                            url2 = baseURL + "image/" +getString(R.string.appID) + "_blog_" + obj2.getString("blogID")+"_2.png";
                        }else{
                            url2 = baseURL + "image/" +getString(R.string.appID) + "_memicon_" + obj2.getString("blogSenderID")+".png";
                        }

                        news01.setItemImage2(url2);


                        newsList.add(news01);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is rebuilt and set even after a parse failure, so the list shows
                // whatever parsed, possibly nothing.
                adapter = new feedsAdapter(feedsList.this, R.layout.row_feeds, newsList);
                adapter.setCustomButtonListner(feedsList.this);
                list.setAdapter(adapter);
                if(comeInBlogID != null && comeInBlogID.length() >0){
                    try {
                        for (int i = 0; i < jArrayBlog.length(); i++) {
                            if(Objects.equals(comeInBlogID, jArrayBlog.getJSONObject(i).getString("blogID"))){
                                // The ID is cleared on the first match so refreshes and category
                                // reloads do not scroll again; a delay of 0 still runs the scroll
                                // after the new adapter is set.
                                comeInBlogID = "";
                                timerDelayRunForScroll(0,i);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if(dialog != null) {
                    // The dialog is closed while the retry goes on, so a retried load runs without
                    // the loading indicator.
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the no-network dialog is shown and the loading dialog closed; the
                // list keeps its previous rows.
                nonetwork();
                if(dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }

    public void cellButton(int position,View element,String actionID, String actionType, String viewChange){
    }

    public void backAction(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the left_to_right and right_to_left pair after finishing, which runs the opposite
        // way to the enter and exit pair used when opening screens.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    @Override
    public void processFinish(StringBuilder output,String outPutDetail){
    }

    /**
     * Plain one-button alert used by both request failure paths.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        })
                .setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public void lastpage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(feedsList.this);
        builder.setMessage(R.string.latepagela)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Steps pageNum back by one and reloads the list before closing
                                // the dialog.
                                pageNum--;
                                loadTableView("");
                                dialog.dismiss();
                            }

                        })
                .setTitle(R.string.latepagela_title).create();
        builder.show();

    }

    private void likeaction(String selectedBlogID,String addorDelete,String detail){
        SharedPreferences preferences_set;
        preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
        String unm =  preferences_set.getString("Unm", "");
        String psw = preferences_set.getString("Psw", "");
        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
        String baseURL = preferences.getString("severLink", "");
        // Builds base URL +
        // "postBlogAct2.php?blogActAction=<like|unlike>&blogActDetail=<detail>&blogID=<id>"
        // without encoding any value; the credentials go in the POST body.
        String URLWord = baseURL + "postBlogAct2.php?blogActAction="+addorDelete + "&blogActDetail="+detail +"&blogID="+selectedBlogID;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLWord, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if(dialog != null) {
                    // Closes the shared dialog field, which may still hold a loading dialog from
                    // loadTableView.
                    dialog.dismiss();
                }

                // The reply is decoded but not read, so nothing in it changes this screen.
                new String(response, StandardCharsets.UTF_8);

            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
                if(dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }
    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means broadcast dialogs only appear while
        // this screen is in front.
        super.onResume();
        // Register mMessageReceiver to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("myFunction"));
    }

    // Unregister the listener when the activity is paused
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    public void saveSubSHop(String text1){
        int clickType;
        try {
            // Non-numeric text counts as 0. "0" or "abc" stores an empty filter, meaning every
            // product; "3" stores "3"; a negative number like "-2" writes nothing and keeps the
            // previous value.
            clickType = Integer.parseInt(text1);
        } catch (NumberFormatException e) {
            clickType = 0;
        }
        if(clickType == 0){
            //全部貨
            SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
            SharedPreferences.Editor mEditor = preferences_set.edit();
            // This writes "shopSubType", the key for the shop list; this screen's own requests
            // read "blogSubType" instead.
            mEditor.putString("shopSubType", "");
            mEditor.commit();
        } else if(clickType > 0){
            SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
            SharedPreferences.Editor mEditor = preferences_set.edit();
            mEditor.putString("shopSubType", text1);
            mEditor.commit();
        }
    }

    @Override
    public void onItemClick(View view, int position,int parentpostion) {
        try {
            // position indexes loadTypeArray, the same order the strip was built in, and
            // parentpostion is not used. An index out of range or a missing "name" throws
            // JSONException, which is printed, and no reload happens.
            JSONObject obj = loadTypeArray.getJSONObject(position);
            selectType = obj.getString("name");
            loadTableView("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
