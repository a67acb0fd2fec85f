/*
 * Shows the packages linked to one checkout ID, lets the user pick one row, and then opens the
 * schedule screen for that row. onCreate wires up the Go button and the list, then calls
 * loadTableView, which posts the stored login name and password to the server and fills the header
 * views and the list from the JSON reply. processFinish is a second entry point, through
 * AsyncResponse, for a reply with a different shape. Both parsers store the whole reply in
 * jArrayOrg, and a row click reads that row's bkItemID back from index 1 of it, so list positions
 * must match the array order. The Go button is drawn shifted half a screen width to the right
 * until the first row is picked.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that background tasks can hand their result to processFinish.
 */
public class myPackageList extends AppCompatActivity implements AsyncResponse {

    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    private static final String TAG = "servicetList";
    private BottomNavigationView bottomNavigationView;
    TextView headText1, headText2;
    TextView topic;
    ProgressDialog dialog;
    ListView list;
    ImageView headIcon;
    /**
     * jArrayOrg holds the whole parsed reply and jArray holds its array of rows; each successful
     * parse replaces both.
     */
    JSONArray jArray, jArrayOrg;
    /**
     * These are the rows behind the list. loadTableView creates a new list on each success, while
     * processFinish appends to the current one.
     */
    ArrayList<News> newsList;
    serviceAdapter adapter;
    SearchView user_search;
    TextView textCartItemCount;
    int mCartItemCount = 0;
    String unm, pass;
    String comeInCheckOutIDforPackage;
    /**
     * Holds at most one list position, because every row click clears it before adding. It is
     * empty only until the first click.
     */
    ArrayList selectedStaffArray;
    String selectedStaffID;
    MenuItem searchItem;
    RelativeLayout searchOptionView;
    Button goButton;
    /**
     * Screen size in pixels, set in onCreate. width/2 is how far the Go button is pushed sideways.
     */
    float width, height;
    /**
     * The bkItemID of the selected row. An empty string means nothing has been picked yet, and Go
     * clicks are then ignored.
     */
    String selectedIndex2ID = "";
    int joinCount = 0;
    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Locale mLocale = getResources().getConfiguration().locale;

        // width must be read here, before Hidebuttom runs at the end of onCreate, because every
        // button offset is derived from it.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;

        selectedStaffArray = new ArrayList();

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise those calls find no
        // views.
        setContentView(R.layout.activity_mypackage_list);

        Intent intent = getIntent();
        // The checkout ID is later sent as the checkoutid query parameter. If the caller left the
        // extra out, the null value is joined into the URL as the text "null".
        comeInCheckOutIDforPackage = intent.getStringExtra("comeInCheckOutIDforPackage");

        headText1 = (TextView) findViewById(R.id.headText1);
        headText2 = (TextView) findViewById(R.id.headText2);

        //Read stored login credentials
        SharedPreferences myprefs = getSharedPreferences("Login", MODE_PRIVATE);
        // Stored credentials. loadTableView reads its own copies again rather than using these
        // fields.
        unm = myprefs.getString("Unm", "");
        pass = myprefs.getString("Psw", "");

        setProgressBarIndeterminateVisibility(true);

        getSupportActionBar().hide();

        handleIntent(getIntent());

        goButton = (Button) findViewById(R.id.goButton);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go only acts once a row click has set an ID.
                if(selectedIndex2ID.length() > 0){
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // Hands the selected bkItemID to scheduleList, then plays the enter/exit
                    // transition.
                    Intent myIntent = new Intent(myPackageList.this,scheduleList.class);
                    myIntent.putExtra("selectedIndex2ID",selectedIndex2ID);
                    myPackageList.this.startActivity(myIntent);
                    myPackageList.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        });

        list = (ListView) findViewById(R.id.staffList);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // On the first pick the button slides into view; later picks leave it where it is.
                if(selectedStaffArray.size() == 0){
                    buttomUpAndDown();
                }

                // Clearing before adding keeps a single selection, so a new tap replaces the old
                // one.
                selectedStaffArray.clear();
                selectedStaffArray.add(index);

                try {
                    // The clicked position is used directly as an index into the row array at
                    // jArrayOrg index 1, the same order the rows were built in. If the lookup
                    // throws, the previous ID is kept.
                    selectedIndex2ID = jArrayOrg.getJSONArray(1).getJSONObject(index).getString("bkItemID").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(selectedStaffArray.size() == 0){
                    buttomOut();
                }
            }

        });

        // Starts the network load. Hidebuttom then pushes the Go button aside at once, since its
        // animation has zero duration.
        loadTableView("");
        Hidebuttom();

        Locale onRo = getResources().getConfiguration().locale;

    }  //oncreate

    /**
     * Shows a blocking spinner, then posts the credentials as form fields memberName and loginPW
     * to the stored server prefix plus myPackage.php. The call returns at once, and all UI updates
     * happen in the handler callbacks.
     */
    public void loadTableView(String userSearch) {

        //show processing dia
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        // Touches outside the spinner don't close it; only the callbacks below dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //Read stored login credentials and current language
        SharedPreferences myprefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = myprefs.getString("Unm", "");
        String pass = myprefs.getString("Psw", "");

        SharedPreferences myapp = getSharedPreferences("Login", MODE_PRIVATE);
        String currentLanguage = myapp.getString("lang", "");

        String languageText = "stringEng";
        // Only the exact value "zh" selects Chinese text. Any other value, empty included, selects
        // English.
        if (currentLanguage.equals("zh")) {
            languageText = "stringChi";
        }

        SharedPreferences seversetting = getSharedPreferences("Login", MODE_PRIVATE);
        String severURL = seversetting.getString("severLink", "");

        // Example: with lang "zh" and checkout ID "7", the URL is the stored prefix followed by
        // myPackage.php?languge=stringChi&checkoutid=7. Neither value is URL-encoded.
        String url = severURL + "myPackage.php?languge=" + languageText + "&checkoutid="+comeInCheckOutIDforPackage;

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(url, new RequestParams("memberName", unm, "loginPW", pass),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // called when response HTTP status is "200 OK"
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // The reply body is decoded as UTF-8 whatever the response headers say.
                        String str = new String(response, StandardCharsets.UTF_8);
                        try {
                            newsList = new ArrayList<News>();

                            // Expected shape: element 0 is a header object with var1, var2 and
                            // var5, and element 1 is the array of package rows.
                            jArrayOrg = new JSONArray(str);
                            JSONObject itemResponse = jArrayOrg.getJSONObject(0);

                            headText1.setText(itemResponse.getString("var2"));
                            headText2.setText(itemResponse.getString("var1"));
                            headIcon = (ImageView) findViewById(R.id.blogheadicon);

                            // The header image URL is the server prefix plus image/ plus var5.
                            // LoadPhoto then fetches it into headIcon.
                            String urlString = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + itemResponse.getString("var5");

                            LoadPhoto task = new LoadPhoto(headIcon);
                            task.execute(urlString);

                            jArray = jArrayOrg.getJSONArray(1);

                            // Builds one News per row, in array order, which the row click depends
                            // on.
                            for (int i = 0; i < jArray.length(); i++) {

                                News news = new News();

                                JSONObject e = jArray.getJSONObject(i);

                                news.setItemDetail1(e.getString("bkCat2Name"));

                                news.setItemDetail12(e.getString("bkCat3Name"));

                                news.setItemDetail13(e.getString("remainCount"));

                                news.setItemDetail23(e.getString("bookedCount"));

                                String priceStr = e.getString("bkPrice");
                                // Example: bkPrice "120" with bkPriceUnit "/mo" gives "$120/mo".
                                // An empty price leaves the price text blank.
                                if(priceStr.length()>0){
                                    priceStr = "$"+e.getString("bkPrice")+e.getString("bkPriceUnit");
                                }else{
                                    priceStr = "";
                                }
                                news.setItemDetail2(priceStr);
                                // The row image name joins the appID string resource, "_bk_", the
                                // bkItemID and ".png".
                                news.setItemImage1(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"image/"+getString(R.string.appID)+"_bk_"+e.getString("bkItemID")+".png");

                                newsList.add(news);
                            }

                        } catch (JSONException e) {
                            // A bad field stops the loop. Rows parsed before it stay in newsList
                            // and are still shown.
                            e.printStackTrace();
                        }

                        //----------build list----------\\

                            adapter = new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList);

                        // Runs even after a parse failure, so the list shows whatever was parsed.
                        list.setAdapter(adapter);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // called when the request fails
                        nonetwork();
                        // The no-network alert is shown first, then the spinner is closed.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        if (dialog != null) {
                            // A retry closes the spinner while the request goes on, so a retried
                            // load finishes with no spinner showing.
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * A zero-length animation with fill-after moves the Go button right by width/2 and holds it
     * there. Only where the button is drawn changes, not its layout position.
     */
    private void Hidebuttom() {

        TranslateAnimation animation = new TranslateAnimation(width/2, width/2, 0, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animation.setDuration(0);  // animation duration
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });

        goButton.startAnimation(animation);

    }

    /**
     * Slides the button from the width/2 offset back to its laid-out position over 500 ms;
     * fill-after keeps it there.
     */
    private void buttomUpAndDown() {

        TranslateAnimation animation = new TranslateAnimation(width/2, 0, 0, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animation.setDuration(500);  // animation duration
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });

        goButton.startAnimation(animation);

    }

    /**
     * The reverse of buttomUpAndDown: slides the button from its laid-out position out to the
     * width/2 offset over 500 ms.
     */
    private void buttomOut() {

        TranslateAnimation animation = new TranslateAnimation(0, width/2, 0, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animation.setDuration(500);  // animation duration
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });

        goButton.startAnimation(animation);

    }

    /**
     * AsyncResponse callback. Null output is treated as a network failure. Code "1" expects a
     * header object at index 10 and service rows at index 11. Code "2" is accepted and does
     * nothing.
     */
    @Override
    public void processFinish(StringBuilder output, String funCallCode) {
        dialog.dismiss();
        if (output == null) {
            nonetwork();
        } else {

            if (funCallCode.equals("1")) {

                try {
                    jArrayOrg = new JSONArray(output.toString());
                    JSONObject itemResponse = new JSONObject();

                    // The header sits at index 10 here, not at index 0 as in loadTableView.
                    itemResponse = jArrayOrg.getJSONObject(10);

                    headText1.setText(itemResponse.getString("staffName"));
                    headText2.setText(itemResponse.getString("staffDetail"));

                    jArray = jArrayOrg.getJSONArray(11);

                    // Rows are appended to the existing newsList rather than a new one, so entries
                    // from an earlier load stay ahead of them.
                    for (int i = 0; i < jArray.length(); i++) {

                        News news = new News();

                        JSONObject e = jArray.getJSONObject(i);

                        news.setItemDetail1(e.getString("serviceDetail"));

                        String priceStr = e.getString("serviceDetail2");
                        if(priceStr.length()>0){
                            // Same price rule as loadTableView, with serviceDetail2 as the amount
                            // and serviceDetail3 as the unit.
                            priceStr = "$"+e.getString("serviceDetail2")+e.getString("serviceDetail3");
                        }else{
                            priceStr = "";
                        }
                         news.setItemDetail2(priceStr);

                        // Here the image name comes straight from serviceImage, with no appID
                        // prefix.
                        news.setItemImage1(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"image/"+e.getString("serviceImage")+".png");

                        newsList.add(news);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //----------build list----------\\

                adapter = new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList);

                list.setAdapter(adapter);
            } else if (funCallCode.equals("2")) {

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent means later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Only search intents carry a query; all other intents pass through untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // This must follow super so that it replaces the default finish transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    /**
     * Builds a modal alert whose title and message come from resources; Close only dismisses it.
     */
    public void nonetwork() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();

        builder1.show();
    }

    /**
     * The View parameter gives this the signature a layout click attribute needs. It behaves the
     * same as the back key.
     */
    public void backAction (View view){
        onBackPressed();

    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    public boolean onClose() {

        return false;
    }

}
