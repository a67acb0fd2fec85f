/*
 * Shows a list of charge options fetched from the server, opens a sliding detail panel for one,
 * and starts a payment order for the chosen option. loadTableView posts the stored login to
 * chargeList.php and parses the reply into News rows for couponListAdapter. It can also open the
 * detail for a coupon ID passed in by intent. Row taps return through onButtonClickListner, which
 * fills the panel and slides it up with scheduleMove; selectedDict and detailshowIndex hold the
 * open item between calls. getThisCouponAction posts the selected option to paymentOrderAdd2.php
 * and opens marketPayment with the returned order ID, and onBackPressed closes the search panel,
 * then the detail panel, before leaving.
 */
package com.gartafen.msfive;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row buttons from couponListAdapter call back into onButtonClickListner; the query-text callbacks
 * and processFinish return without acting on their input.
 */
public class chargeList extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener, couponListAdapter.customButtonListener, searchOptionAdapter.customButtonListener{

    private static final String TAG = "marketList";
    View view;
    /**
     * jArrayOrg holds the whole parsed reply and jArray its first element, the list of rows;
     * jArray is read again by the auto-open loop after the adapter is set.
     */
    JSONArray jArray,jArrayOrg,jArraySearchOption1,jArraySearchOption2,jArraySearchOptionTempHoldOption2;
    ArrayList<News> newsList,newsListSearchOption1,newsListSearchOption2;
    ListView list,seachOptionlist1,seachOptionlist2;
    TextView nocoupontextview;
    ArrayList<News> filteredNewsList = new ArrayList<>();
    private BottomNavigationView bottomNavigationView;
    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    MenuItem carItem,searchItem;
    int joinCount = 0;
    int mCartItemCount = 0;
    TextView textCartItemCount;
    /**
     * unm and pass are filled from the "Login" preferences in onCreate; searchIndexClick1 and
     * searchIndexClick2 start empty and are appended to the list URL as searchWord2 and
     * searchWord3.
     */
    String unm,pass,shopName,searchIndexClick1 = "",searchIndexClick2 = "";
    Toolbar toolbar;
    SearchView user_search;
    ProgressDialog dialog;
    searchOptionAdapter adapterSearch;
    JSONObject selectedDict;
    RelativeLayout searchOptionView;
    /**
     * shopStyle is the row layout handed to every couponListAdapter built here.
     */
    int pageNum = 1,shopStyle = R.layout.row_chargelist;
    TextView topic;
    ConstraintLayout couponParentView,couponDetailView;
    ImageView couponImage;
    TextView coupon1TV,coupon2TV,coupon3TV;
    Button couponGetButton;
    /**
     * True while the detail panel is on screen; it blocks a second "godetail", blocks
     * couponAction, and makes back close the panel instead of the screen.
     */
    boolean detailshowIndex = false;
    /**
     * Screen height in pixels, used as the distance the detail panel travels to get off screen.
     */
    float height;
    /**
     * comeInCouponID comes from the launching intent and is cleared once its row has been opened,
     * so a refresh does not reopen it.
     */
    String comeInString,selectedCouponID = "",comeInCouponID = "";
    Button couponUseThisBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Empty until a row is chosen; getThisCouponAction reads its keys, and getString throws
        // JSONException while they are absent.
        selectedDict = new JSONObject();
        jArraySearchOption1 = new JSONArray();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_list);
        // getStringExtra gives null when the extra is absent, which the auto-open check in
        // onSuccess allows for.
        comeInCouponID = getIntent().getStringExtra("comeInCouponID");
        SharedPreferences prefs1 = getSharedPreferences("Login", MODE_PRIVATE );
        unm = prefs1.getString("Unm", "");
        pass = prefs1.getString("Psw", "");
        setProgressBarIndeterminateVisibility(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle(getResources().getString(R.string.charge_1));
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));
        // The menu is inflated straight onto the toolbar because the support action bar is hidden
        // below and onCreateOptionsMenu adds no items.
        toolbar.inflateMenu(R.menu.menu_news_list);
        searchItem = toolbar.getMenu().findItem(R.id.search_id);
        // Search and cart items start hidden, but their listeners are still attached so they work
        // if made visible.
        searchItem.setVisible(false);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchOptionView.setVisibility(View.GONE);
                user_search.clearFocus();
                return true; // Return true to collapse action view
            }
        });
        carItem = toolbar.getMenu().findItem(R.id.action_cart);
        carItem.setVisible(false);
        // The cart item uses a custom action view; the badge TextView and the click handler live
        // on that view, not on the menu item.
        View actionView =  MenuItemCompat.getActionView(carItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart only when MainActivity.checklogIn passes for this activity.
                if (MainActivity.checklogIn( chargeList.this)) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    Intent mIntent = new Intent(chargeList.this, marketCart.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toolbar.getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The search item toggles the option panel between VISIBLE and GONE on each tap.
                if (item.getItemId() == R.id.search_id) {
                    if (searchOptionView.getVisibility() == View.VISIBLE){
                        searchOptionView.setVisibility(View.GONE);
                    }else {
                        searchOptionView.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the click unconsumed, so the menu item's default handling
                // still runs.
                return false;
            }
        });

        getSupportActionBar().hide();


        searchOptionView = findViewById(R.id.searchOptionView);
        searchOptionView.setVisibility(View.GONE);

        list = (ListView) findViewById(R.id.marketListView);
        seachOptionlist1 = (ListView) findViewById(R.id.searchOptionListView1);
        seachOptionlist2 = (ListView) findViewById(R.id.searchOptionListView2);

        // The request is asynchronous and its handler runs after onCreate returns, by which point
        // couponUseThisBtn and nocoupontextview below have been bound.
        loadTableView("");

        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload the list and stop the refresh indicator right away.
                loadTableView("");
                // The spinner is stopped at once; the progress dialog opened by loadTableView
                // shows the load instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        couponParentView = findViewById(R.id.goMyCoupon);
        couponUseThisBtn = findViewById(R.id.couponUseThisBtn);


        couponDetailView = findViewById(R.id.couponDetailView);
        nocoupontextview = findViewById(R.id.nocoupontextview);
        nocoupontextview.setVisibility(View.GONE);
        // Reads the display size in pixels; only heightPixels is kept.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        height = outMetrics.heightPixels;
        // Zero-duration "hide" parks the detail panel one screen height below its place before the
        // user sees it.
        scheduleMove("hide",couponDetailView,0,height   );

        couponImage = findViewById(R.id.imageView8);
        coupon1TV = findViewById(R.id.couponTopic1);
        coupon2TV = findViewById(R.id.couponTopic2);
        coupon3TV = findViewById(R.id.couponTopic3);
        couponGetButton = findViewById(R.id.couponGetButton);
    }

    @Override
    public void onButtonClickListner(int position, String value,String what, View v){
        if (v != null) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        // Objects.equals is null-safe, so a null what is ignored; taps are dropped while a panel
        // is already open.
        if (Objects.equals(what, "godetail") && !detailshowIndex) {
            detailshowIndex = true;
            try {
                // value is a row's full JSON text, stored through setItemDetail12/22 in
                // loadTableView or passed by the auto-open loop.
                JSONObject showDict = new JSONObject(value);
                selectedDict = showDict;
                detailshowIndex = true;
                selectedCouponID = selectedDict.getString("paycID");

                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE );
                String severLoc = prefs.getString("severLink","");
                String afterimageString = severLoc + "image/" + getString(R.string.appID) +  "_charge_" +  selectedCouponID + ".png";
                new  LoadPhoto(couponImage).execute(afterimageString);
                coupon1TV.setText(showDict.getString("paycName"));
                coupon2TV.setText(showDict.getString("paycNameDetail"));
                coupon3TV.setText(showDict.getString("paycExpTimeFinal"));
                couponGetButton.setText(getResources().getString(R.string.charge_3));
                couponGetButton.setBackgroundColor(getResources().getColor(R.color.greenFun));
                // Slides the panel up from one screen height below to its place over 300 ms.
                scheduleMove("show",couponDetailView,300,height   );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }
    /**
     * input is the free-text search word; it is URI-encoded into the query string, and an empty
     * string loads the unfiltered list.
     */
    public void loadTableView(String input){
        // A new dialog replaces the field on each call; whichever callback fires (success, failure
        // or retry) dismisses the current one.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE );
        String unm = prefs.getString("Unm", "");
        String pass = prefs.getString("Psw", "");
        String serLang = "stringEng";
        // Language "zh" in preferences selects stringChi; anything else, including unset, selects
        // stringEng.
        if (Objects.equals(getSharedPreferences("Login", MODE_PRIVATE ).getString("lang", ""), "zh")) {
            serLang = "stringChi";
        }
        // Fresh lists plus an empty adapter clear the old rows at once while the request is in
        // flight.
        newsList = new ArrayList<News>();
        newsListSearchOption1 = new ArrayList<News>();
        newsListSearchOption2 = new ArrayList<News>();

        couponListAdapter arrayAdapter = new couponListAdapter(getApplicationContext(),shopStyle, newsList);
        list.setAdapter(arrayAdapter);
        SharedPreferences prefs1 = getSharedPreferences("Login", MODE_PRIVATE );
        String severLoc = prefs1.getString("severLink","");
        String afterString = severLoc + "chargeList.php?languge="+ serLang + "&searchWord=" + Uri.encode(input) + "&searchWord2=" + searchIndexClick1  + "&searchWord3=" + searchIndexClick2;
        AsyncHttpClient client = new AsyncHttpClient();
        // Credentials go as POST form fields memberName and loginPW, while the filters travel in
        // the URL.
        client.post(afterString, new RequestParams("memberName", unm, "loginPW", pass), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String s = new String(response, StandardCharsets.UTF_8);
                // Reset to empty so that if parsing fails, jArray has length 0 and both loops
                // below do nothing.
                jArray = new JSONArray();
                try {

                    // The reply is a two-element array: index 0 is the rows, index 1 an object
                    // with curr and remind for the button label; a missing index 1 throws before
                    // any row is read.
                    jArrayOrg = new JSONArray(s.toString());
                    // Label example: charge_2 "Balance", curr "HKD", remind "50" gives "Balance:
                    // HKD50".
                    couponUseThisBtn.setText(getString(R.string.charge_2) + ": " + jArrayOrg.getJSONObject(1).getString("curr") + jArrayOrg.getJSONObject(1).getString("remind"));
                    jArray = jArrayOrg.getJSONArray(0);

                    if (jArray.length() == 0){
                        nocoupontextview.setVisibility(View.VISIBLE);
                    }

                    // each row holds one or two charge options
                    for (int p = 0; p < jArray.length(); p++) {
                        News temp = new News();
                        JSONObject object = jArray.getJSONArray(p).getJSONObject(0);
                        temp.setItemID1(object.getString("paycID"));
                        temp.setItemDetail1(object.getString("paycName"));
                        // The full option JSON is kept on the row so a tap can rebuild the detail
                        // from it.
                        temp.setItemDetail12(object.toString());
                        // Price text is paycAmount plus the short point unit, e.g. "100" becomes
                        // "100 " followed by that unit.
                        temp.setItemPrice1(object.getString("paycAmount") + " " + getResources().getString(R.string.profile_mem_point_unit_short));
                        temp.setItemImage1(getSharedPreferences("Login", MODE_PRIVATE ).getString("severLink","") + "image/" + getString(R.string.appID) +  "_charge_" + object.getString("paycID") + ".png");

                        if (jArray.getJSONArray(p).length() > 1) {
                            object = jArray.getJSONArray(p).getJSONObject(1);
                            temp.setItemID2(object.getString("paycID"));
                            temp.setItemDetail2(object.getString("paycName"));
                            temp.setItemDetail22(object.toString());
                            temp.setItemPrice2(object.getString("paycAmount") + " " + getResources().getString(R.string.profile_mem_point_unit_short));
                            temp.setItemImage2(getSharedPreferences("Login", MODE_PRIVATE ).getString("severLink","") + "image/" + getString(R.string.appID) +  "_charge_" + object.getString("paycID") + ".png");
                        }
                        else {
                            // A one-option row gets empty strings in the second slot rather than
                            // null values.
                            temp.setItemID2("");
                            temp.setItemDetail2("");
                            temp.setItemDetail22("");
                            temp.setItemPrice2("");
                            temp.setItemImage2("");
                        }
                         newsList.add(temp);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unlike the empty adapter set earlier, this one has the button listener attached,
                // so rows only respond after a successful load.
                couponListAdapter adapter = new couponListAdapter(getApplicationContext(),shopStyle, newsList);
                adapter.setCustomButtonListner(chargeList.this);
                list.setAdapter(adapter);

                if (comeInCouponID != null && comeInCouponID.length() > 0){
                    //coupon id to detail show
                    try {
                        // Scans every row for the incoming ID in either slot; if both slots match,
                        // the second slot wins because it is checked last.
                        for (int p = 0; p < jArray.length(); p++) {
                            // A fresh empty object per row, so length() > 0 means this row held
                            // the match.
                            JSONObject object = new JSONObject();
                            if (Objects.equals(comeInCouponID, jArray.getJSONArray(p).getJSONObject(0).getString("paycID"))){
                                object = jArray.getJSONArray(p).getJSONObject(0);
                            }
                            if (jArray.getJSONArray(p).length() > 1 && Objects.equals(comeInCouponID, jArray.getJSONArray(p).getJSONObject(1).getString("paycID"))) {
                                object = jArray.getJSONArray(p).getJSONObject(1);
                            }
                            if (object.length() > 0) {
                                // A null view skips the haptic call; once opened, detailshowIndex
                                // blocks any later match in the same scan.
                                onButtonClickListner(0,object.toString(),"godetail",null);
                                comeInCouponID = "";
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // Any HTTP failure shows the no-network alert, whatever the status code.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
    protected boolean isAlwaysExpanded() {
        return false;
    }
    /**
     * Back closes, in order, the search panel, then the open detail panel, and only then leaves
     * with a slide-out transition.
     */
    public void onBackPressed() {
        if (searchOptionView.getVisibility() == View.VISIBLE){
            searchOptionView.setVisibility(View.GONE);
            user_search.clearFocus();
            searchItem.collapseActionView();
        }
        else if (detailshowIndex){
            detailshowIndex = false;
            // "back" slides the panel down by one screen height over 300 ms and leaves it there.
            scheduleMove("back",couponDetailView,300,height   );
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
    public boolean onClose() {
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Returning false lets SearchView perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void processFinish(StringBuilder output, String tag) {

    }
    public void nonetwork(){
        // A single Close button just dismisses the alert; the screen is left as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)   .create();
        builder.show();

    }
    /**
     * Opens chargeRecordList for a result with request code 1; ignored while the detail panel is
     * open or when checklogIn fails.
     */
    public void couponAction(View v){
        if (MainActivity.checklogIn( chargeList.this) && !detailshowIndex){
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            Intent mIntent = new Intent(this, chargeRecordList.class);
            startActivityForResult(mIntent,1);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
    /**
     * showOrBack takes "show", "back" or "hide"; the checks are independent ifs, so any other
     * string does nothing.
     */
    private void scheduleMove(String showOrBack,final ConstraintLayout constraintLayout,int animateTime,final float movePXy) {

        if (Objects.equals(showOrBack, "show")){
            // The animator's only effect is that each update zeroes all padding, undoing the
            // offset padding that "hide" and "back" leave behind.
            final int startingMargin = constraintLayout.getPaddingRight();
            int endingMargin = 0;

            ValueAnimator animator = ValueAnimator.ofInt(startingMargin, endingMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valA) {
                    constraintLayout.setPadding(0,0,0,0);
                }
            });
            animator.setDuration(animateTime);
            animator.start();

            // Translates from movePXy below to 0, so the panel rises into place from one screen
            // height down.
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,   // toXDelta
                    movePXy,                 // fromYDelta
                    0);                // toYDelta

            animate.setDuration(animateTime);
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

            constraintLayout.startAnimation(animate);
        }
        if (Objects.equals(showOrBack, "back")){
            float animationDistance = movePXy;
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,   // toXDelta
                    0,                 // fromYDelta
                    animationDistance);                // toYDelta
            animate.setDuration(animateTime);
            // fillAfter keeps the view drawn at its end offset once the translation finishes.
            animate.setFillAfter(true);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Pads top by +movePXy and bottom by -movePXy to push the content down to
                    // where it was drawn; e.g. height 1920 gives padding 1920 and -1920.
                    constraintLayout.setPadding(0,Math.round(movePXy),0,Math.round(-movePXy));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            constraintLayout.startAnimation(animate);
        }if (Objects.equals(showOrBack, "hide")){
            float animationDistance = movePXy;
            // From and to are both movePXy with zero duration, so the panel jumps off screen
            // without visible motion.
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,   // toXDelta
                    animationDistance,                 // fromYDelta
                    animationDistance);                // toYDelta

            animate.setDuration(0);
            animate.setFillAfter(true);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    constraintLayout.setPadding(0,Math.round(movePXy),0,Math.round(-movePXy));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            constraintLayout.startAnimation(animate);
        }
    }
    /**
     * Creates a payment order for the option held in selectedDict; it does nothing when checklogIn
     * fails.
     */
    public void getThisCouponAction(View view){
        if (MainActivity.checklogIn( this)) {
            try {
                dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE );
                String unm = prefs.getString("Unm", "");
                String pass = prefs.getString("Psw", "");
                String serLang = "stringEng";
                if (Objects.equals(getSharedPreferences("Login", MODE_PRIVATE ).getString("lang", ""), "zh")) {
                    serLang = "stringChi";
                }
                // Amount, currency and ID all come from the option opened by onButtonClickListner.
                String cost = selectedDict.getString("paycAmount");
                String curr = selectedDict.getString("paycCurr");
                String theChargeID = selectedDict.getString("paycID");
                SharedPreferences prefs1 = getSharedPreferences("Login", MODE_PRIVATE );
                String severLoc = prefs1.getString("severLink","");
                // Example: amount "100", curr "HKD", ID "7" give
                // "paymentOrderAdd2.php?amount=100&payType=charge&curr=HKD&info1=7".
                String afterString = severLoc + "paymentOrderAdd2.php?amount=" + cost + "&payType=charge&curr=" + curr + "&info1=" + theChargeID;
                AsyncHttpClient client1 = new AsyncHttpClient();
                client1.post(afterString, new RequestParams("memberName", unm, "loginPW", pass), new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String s = new String(response, StandardCharsets.UTF_8);
                        String orderIDcompleted = "";
                        try {
                            JSONObject jObject = new JSONObject(s);
                            // The "result" field is the new order ID as text; only a positive
                            // integer opens marketPayment, so "0" or a negative value does
                            // nothing.
                            orderIDcompleted = jObject.getString("result");
                            if (Integer.parseInt(orderIDcompleted) > 0) {
                                Intent mIntent = new Intent(chargeList.this, marketPayment.class);
                                mIntent.putExtra("orderIDcompleted", orderIDcompleted);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }

                        } catch (NumberFormatException e) {

                        } catch (JSONException f) {
                            f.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                        nonetwork();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Layout click handler that behaves exactly like the system back button.
     */
    public void backAction(View view){
        onBackPressed();
    }
}
