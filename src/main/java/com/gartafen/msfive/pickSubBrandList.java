/*
 * Shows a list of sub-brands loaded from the server and sends the user on when a row is tapped.
 * onCreate reads the stored login values, wires row taps to goHome, and calls loadTableView.
 * loadTableView makes an asynchronous GET from the stored server link and language, turns the
 * response's "list" array into News rows for pickSubBrandAdapter, and keeps that array in jArray.
 * goHome later reads jArray by row position, so list positions and array indexes must stay
 * aligned. When started with a non-empty comeInToIndex2ID, a successful load can jump straight to
 * serviceList for the matching entry, and clears the ID so the jump happens once.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pickSubBrandList extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener {

    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_picture = "com.newthinktank.myfristapp.message";

    private static final String TAG = "stafftList";
    private BottomNavigationView bottomNavigationView;

    ProgressDialog dialog;

    /**
     * Rows shown in the list, rebuilt from scratch on every successful load.
     */
    ArrayList<News> newsList;
    int joinCount = 0;
    ListView list;
    /**
     * The "list" array from the last successful load; goHome and the redirect step index into it
     * by row position.
     */
    JSONArray jArray = new JSONArray();
    RelativeLayout searchOptionView;
    /**
     * Id passed in by the starting Intent; it may be null, and a non-empty value triggers one
     * automatic jump after loading, after which it is set to "".
     */
    String comeInToIndex2ID;

    int mCartItemCount=0;
    MenuItem searchItem;
    TextView topic;
    SearchView user_search;
    TextView textCartItemCount;
    int pageNum=1;
    Array selectedStaff;
    /**
     * Stays null until the first automatic redirect in this instance; the redirect checks it to
     * decide whether buttomUpAndDown runs.
     */
    String selectedStaffID;
    String unm;
    String pass;

    /**
     * Screen size in pixels, measured in onCreate and used as horizontal offsets by the two
     * animation builders.
     */
    float height, width;

    String comeInString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Measured before anything else so width and height are set before Hidebuttom runs at the
        // end of onCreate.
        Display disp = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picksubbrand_list);
        SharedPreferences settings = getSharedPreferences("Login", Context.MODE_PRIVATE);

        unm= settings.getString("Unm", "");
        pass= settings.getString("Psw", "");

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        // getStringExtra gives null when the extra is absent, which is why loadTableView checks
        // for both null and empty.
        comeInToIndex2ID = getIntent().getStringExtra("comeInToIndex2ID");

        list = (ListView) findViewById(R.id.staffList);
        list.setClickable(true);
        // The tapped position i is passed to goHome, where it is used directly as an index into
        // jArray.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                goHome(i);
            }
        });
        // The first load uses an empty keyword; a submitted search calls this again with the
        // query.
        loadTableView("");

        Hidebuttom();

    }
    /**
     * Builds a zero-duration animation that holds a horizontal offset of half the screen width;
     * fillAfter keeps that end position once the animation has been applied.
     */
    private void Hidebuttom() {
        TranslateAnimation animate = new TranslateAnimation(width/2,width/2,0,0);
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
    }

    /**
     * Builds a 500 ms slide from half the screen width back to zero offset. For example, a width
     * of 1080 gives a move from 540 px to 0, and fillAfter keeps the view at 0.
     */
    private void buttomUpAndDown() {
        TranslateAnimation animate = new TranslateAnimation((width/2), 0, 0, 0);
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

    }

    /**
     * Hides the badge when the count is 0 and otherwise shows the count capped at 99, so 5 shows
     * "5" and 150 shows "99". Nothing happens if the badge view is null.
     */
    private void setupBadge() {

        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.search_id:
                Toast.makeText(getApplicationContext(), "Search option selected", Toast.LENGTH_LONG).show();
                // user_search must be assigned here, before setupSearchView dereferences it.
                user_search = (SearchView) item.getActionView();
                setupSearchView(item);
                return true;

            case R.id.action_cart:
                Toast.makeText(getApplicationContext(), "Settings option selected", Toast.LENGTH_LONG).show();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Overridable hook. It returns false here, so setupSearchView takes the collapsible branch,
     * which needs searchOptionView to be non-null.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }

    private void setupSearchView(MenuItem searchItem) {

        if (isAlwaysExpanded()) {
            user_search.setIconifiedByDefault(false);

        } else {
            searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            searchOptionView.setVisibility(View.VISIBLE);

        }

        // Attaches the searchable configuration registered for this component. This step is
        // skipped if the search service is unavailable.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            user_search.setSearchableInfo(info);
        }

        user_search.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false also lets SearchView carry out its default submit handling after the
        // list reloads.
        afterSearchPicked(query);

        return false;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Sets the title to the fixed label followed by the query in parentheses, hides the search
     * panel and reloads. searchItem and searchOptionView must both be non-null here.
     */
    private void afterSearchPicked(String string) {
        getSupportActionBar().setTitle("貨架" + "(" + string + ")"); //title with custom text
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(string);

    }

    @Override
    public void processFinish(StringBuilder sb, String c) {

    }

    /**
     * Shows a blocking spinner, starts the request, and does all list updates in the response
     * callbacks. Each path closes the spinner: success, a retry, or a failure.
     */
    public void loadTableView(String keyword) {

        dialog = new ProgressDialog(
                pickSubBrandList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences sherf = getSharedPreferences("Login", MODE_PRIVATE);
        sherf.getString("Unm", "");
        sherf.getString("Psw", "");

        SharedPreferences settings10 = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String mylang = settings10.getString("lang", "");
        String stringlang = "stringEng";

        // A stored "zh" selects the Chinese strings. Any other value, including the "" default,
        // selects English.
        if (mylang.equals("zh")) {
            stringlang = "stringChi";
        } else {
            stringlang = "stringEng";
        }

        String severLink = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("severLink", "");
        // With language "zh" the request goes to severLink +
        // "subShopBrandList.php?languge=stringChi".
        String tem = "subShopBrandList.php?languge=" + stringlang;
        String temFilName = severLink + tem;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(temFilName, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // The spinner is closed before parsing, so it goes away even if the JSON turns out
                // to be invalid.
                if (dialog != null) {
                    dialog.dismiss();
                }

                Charset charset = Charset.forName("UTF-8");

                String responseString = new String(response, charset);

                JSONObject obj;
                try {

                    // A fresh list keeps rows from an earlier load or search from piling up.
                    newsList = new ArrayList<News>();

                    obj = new JSONObject(responseString);

                    // If "list" is missing, this throws before jArray is reassigned, so jArray
                    // keeps its earlier contents while newsList stays empty.
                    jArray = obj.getJSONArray("list");
                    JSONArray detail2;
                    detail2 = new JSONArray();

                    // Rows are appended in array order, which keeps list position i pointing at
                    // jArray entry i.
                    int lenJArr = jArray.length();
                    for (int i = 0; i < lenJArr; i++) {
                        News item = new News();
                        JSONObject jsonObjectMainList = jArray.getJSONObject(i);

                        String tem_name = jsonObjectMainList.getString("sbName");
                        item.setItemDetail1(tem_name);
                        tem_name = jsonObjectMainList.getString("sbAddress");
                        item.setItemDetail2(tem_name);

                        // For sbID "7" this builds severLink + "image/" + the app ID +
                        // "_brandhome_7.png".
                        String tem_name10 = severLink + "image/" +getString(R.string.appID)+"_brandhome_"+ jsonObjectMainList.getString("sbID") +".png";
                        item.setItemImage1(tem_name10);

                        newsList.add(item);

                    }

                } catch (JSONException e2) {
                    // Rows parsed before the failure are still passed to the adapter below.
                    e2.printStackTrace();
                }

                // This runs outside the try, so the list is always replaced, even after a parse
                // error.
                pickSubBrandAdapter adapter = new pickSubBrandAdapter(getApplicationContext(), R.layout.row_picksubbrand, newsList);
                list.setAdapter(adapter);

                if (comeInToIndex2ID != null && comeInToIndex2ID.length() > 0) {
                    JSONArray detail1;
                    detail1 = new JSONArray();

                    try {

                        // Treats the first element of jArray as an array of entries carrying
                        // bkIndexID. If it is not an array, a JSONException goes to the catch
                        // below and no redirect happens.
                        detail1 = jArray.getJSONArray(0);

                        for (int i = 0; i < detail1.length(); i++) {
                            JSONObject jsonObjectsize = detail1.getJSONObject(i);

                            if (Objects.equals(comeInToIndex2ID, jsonObjectsize.getString("bkIndexID"))) {

                                if (selectedStaffID == null) {
                                    buttomUpAndDown();
                                }

                                long heapSize = Runtime.getRuntime().maxMemory();
                                long mb = 1048576;
                                long heapSizeMB = heapSize / mb;

                                JSONObject jsonObjectMainList = jArray.getJSONArray(0).getJSONObject(i);
                                selectedStaffID = jsonObjectMainList.getString("bkIndexID");
                                // The stored id ends up as comeInToIndex2ID, which is equal here
                                // to the bkIndexID just read.
                                selectedStaffID = comeInToIndex2ID;

                                // Clearing the id makes later loads, such as those after a search,
                                // fail the length check above and skip the redirect.
                                comeInToIndex2ID = "";

                                Intent i2 = new Intent(pickSubBrandList.this, serviceList.class);
                                i2.putExtra("staffID", selectedStaffID);
                                // The whole array is passed as JSON text so serviceList gets the
                                // full data set.
                                i2.putExtra("wholeJson", String.valueOf(jArray));
                                startActivity(i2);
                                overridePendingTransition(R.anim.enter, R.anim.exit);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (jArray.length()==0){

                    if (pageNum<=1){

                    }

                }

            }

            @Override
            public void onRetry(int retryNum) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            // Called when the request fails, e.g. on a response code other than '200'
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Shows the no-network alert first, then closes the loading spinner.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse transition to the one used when moving forward.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Builds an alert with a single Close button. builder.show() creates and shows the dialog.
     */
    public void nonetwork() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);

        AlertDialog dialog = builder.create();
        builder.show();
    }

    /**
     * Acts on the "laterAction" of the tapped entry. "gohome" saves a sub-type and opens a home
     * screen, "selectshop" opens pickSubTypeList, and any other value shows an information dialog.
     */
    private void goHome(int position){
        try {

            // A missing key throws JSONException, which is logged, and nothing else happens.
            String mylaterAction = jArray.getJSONObject(position).getString("laterAction");
            if (mylaterAction.equals("gohome")){
                String laterActionVar = jArray.getJSONObject(position).getString("laterActionVar");
                SharedPreferences prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("shopSubType", laterActionVar);

                // commit writes synchronously, so shopSubType is saved before the home activity is
                // started.
                editor.commit();

                SharedPreferences settings10 = getSharedPreferences("Login", Context.MODE_PRIVATE);
                String homeViewType = settings10.getString("homeViewType", "");

                // A stored "2" opens homeView2. Any other value, including the "" default, opens
                // homeView.
                if (Objects.equals(homeViewType, "2")) {
                    Intent intent = new Intent(this, homeView2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else{
                    Intent intent = new Intent(this, homeView.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }

            }else if (mylaterAction.equals("selectshop")){
                // The entry's sbID becomes the comeInToIndex2ID that the next screen receives.
                String selectedBrandID = jArray.getJSONObject(position).getString("sbID");
                Intent intent = new Intent(this, pickSubTypeList.class);
                intent.putExtra("comeInToIndex2ID", selectedBrandID);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }else{

                // The message wraps ssName and ssCanInLimit between three string resources.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // A missing key throws, the exception is logged, and no dialog is shown.
                builder.setMessage(getString(R.string.mylocation_2) +jArray.getJSONObject(position).getString("ssName") +getString(R.string.mylocation_3)+jArray.getJSONObject(position).getString("ssCanInLimit") +getString(R.string.mylocation_4))
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.mylocation_5);

                AlertDialog dialog = builder.create();

                builder.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean onClose() {
        return false;
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

}
