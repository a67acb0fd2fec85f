/*
 * Lists bookable events fetched from a server, lets the user narrow them with a search word and a
 * two-level category strip, and books or cancels the event they pick. loadTableView posts the
 * stored login name and password to the list endpoint; element 0 of the JSON array it returns
 * fills the row list, and element 1 (top categories) or element 2 (sub-categories keyed by top
 * category id) fills the horizontal strip. Tapping a row stores that event in jsonSelected, then
 * either offers cancellation of an existing booking or shows a detail panel, with a head-count
 * panel first when the event asks for one. bookAction then hands the event to a question screen or
 * confirms and posts a booking built by urlMaker, with couponDict, headCount and totalPrice
 * feeding that request. The chosen category ids and names, the selected event and the coupon live
 * in fields shared by these steps, and onBackPressed unwinds them one level per press.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SearchView's query listener and as the callback target of the row adapter and the
 * category strip, so taps in those views arrive at onButtonClickListner and onItemClick.
 */
public class eventList extends AppCompatActivity implements SearchView.OnQueryTextListener, eventAdapter.customButtonListener, searchOptionAdapter.customButtonListener,  marketlistTypeRecycler.ItemClickListener{

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    MenuItem searchItem;
    SearchView user_search;
    private static final String TAG = "marketList";
    private BottomNavigationView bottomNavigationView;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressDialog dialog;

    private marketlistTypeRecycler horiAdapter;
    MenuItem carItem;
    TextView textCartItemCount;
    int mCartItemCount = 0;

    ListView list;
    View view;
    ArrayList<News> newsList;
    ArrayList<News> newsListSearchOption1;
    ArrayList<News> newsListSearchOption2;
    /**
     * Whole parsed response of the last list load; onSuccess replaces it on each successful
     * response.
     */
    JSONArray jArrayOrg = new JSONArray();
    /**
     * Event objects from element 0 of the response; the position a row reports is used directly as
     * an index into this array.
     */
    JSONArray jArray;
    /**
     * Rows whose location or short time matched the last non-empty key given to
     * filterProductArray.
     */
    ArrayList<News> filteredNewsList = new ArrayList<>();
    /**
     * Event id handed in by the launching intent; after the list loads, the matching event is
     * opened once and this is cleared so later reloads do not reopen it.
     */
    String comeInCat;
    /**
     * Event the user is acting on; an empty object means none is open, which onBackPressed checks
     * to decide whether to close the panels or step back a category.
     */
    JSONObject jsonSelected;
    /**
     * Coupon returned by a coupon screen; empty means none, in which case urlMaker sends an empty
     * coupon parameter.
     */
    JSONObject couponDict;
    ConstraintLayout detailParent;
    int joinCount = 0;
    TextView detail1;
    TextView detail2;
    TextView detail3;
    TextView detail4;
    /**
     * Per-person price parsed from bkDetailPrice in showDetail; goCouponDetailView multiplies it
     * by headCount, and bookAction treats a value above zero as allowed to book.
     */
    float totalPrice;
    Button selectCouponButtonLB;
    ConstraintLayout headCountParent;
    /**
     * "Yes" makes showDetail open the head-count panel before the detail panel.
     */
    String headCountOpen;
    TextView headCountTextLB;
    EditText headCountTF;
    String unm;
    JSONArray jsonSearchCollection;
    JSONObject jsonSearchCollection2;
    JSONArray jsonSearch2show;
    /**
     * Id of the chosen top category, sent as searchWord2; empty means none chosen, and it also
     * decides whether the strip shows top or sub-categories.
     */
    String searchIndexClick1 = "";
    /**
     * Id of the chosen sub-category, sent as searchWord3; it is only set while a top category is
     * chosen.
     */
    String searchIndexClick2 = "";
    /**
     * Display name of the chosen top category, used in the toolbar title and search hint.
     */
    String searchIndexClick1String = "";
    /**
     * Display name of the chosen sub-category, joined after the top category name in the title.
     */
    String searchIndexClick2String = "";
    int pageNum = 1;
    String shopName;
    /**
     * Number of people to book; showDetail resets it to 1 and headCountSubmitBtn replaces it with
     * a positive typed value.
     */
    int headCount = 0;
    String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventbook_list);

        // Both panels start hidden and only appear once an event has been chosen through
        // showDetail.
        detailParent = ( ConstraintLayout ) findViewById(R.id.couponDetailView);
        detailParent.setVisibility(View.GONE);
        detail1 = (TextView) findViewById(R.id.couponTopic1);
        detail2 = (TextView) findViewById(R.id.couponTopic2);
        detail3 = (TextView) findViewById(R.id.textView39);
        detail4 = (TextView) findViewById(R.id.textView52);
        selectCouponButtonLB = (Button) findViewById(R.id.button41);
        jsonSelected = new JSONObject();
        couponDict = new JSONObject();

        headCountParent = ( ConstraintLayout ) findViewById(R.id.nameINputView);
        headCountParent.setVisibility(View.GONE);
        headCountTF = (EditText) findViewById(R.id.codeinput7);
        headCountTextLB = (TextView) findViewById(R.id.verifiresult2);


        // The category strip scrolls horizontally; its adapter is set after each list response
        // arrives.
        recyclerView = (RecyclerView)findViewById(R.id.typelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);

        unm =  pref.getString("Unm", "");
        pass = pref.getString("Psw", "");
        comeInCat = "";
        Intent intent2 = getIntent();
        // An empty extra still reaches the assignment, so the check below has to cope with
        // whatever value comes through.
        if (intent2.getStringExtra("comeInToIndex2ID") != "")
        {

                    comeInCat = intent2.getStringExtra("comeInToIndex2ID");

        }

        // When the extra is absent, comeInCat is null and length() throws, so the catch sets it to
        // an empty string; the later comeInCat.length() in onSuccess relies on this.
        try
        {
            int count = comeInCat.length();
        } catch (Exception e) {
            comeInCat = "";
        }
        setProgressBarIndeterminateVisibility(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));
        // The menu is inflated straight into this toolbar because the support action bar is hidden
        // further down.
        toolbar.inflateMenu(R.menu.menu_event_list);

        //////begin seachbar setup

        int id = R.id.search_id;
        searchItem = toolbar.getMenu().findItem(id);
        user_search = (SearchView) searchItem.getActionView();
        // Looks up the framework id of the SearchView's inner text field so its text and hint
        // colours can be changed; afterSearchPicked repeats this lookup to set the hint.
        int searchPlateId = user_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView searchPlate = (TextView) user_search.findViewById(searchPlateId);

        searchPlate.setTextColor(getResources().getColor(R.color.Gray95));
        searchPlate.setHintTextColor(getResources().getColor(R.color.Gray25));
        user_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting a query hands it to afterSearchPicked, which reloads the list; returning
            // false leaves the SearchView's default submit handling in place.
            public boolean onQueryTextSubmit(String text) {

                afterSearchPicked(text);

                return false;
            }
            public boolean onQueryTextChange(String text) {
                return false;
            }


        });

        // Both callbacks return true so the action view is allowed to open and close; collapsing
        // also drops focus from the query field.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
            public boolean onMenuItemActionCollapse(MenuItem item) {
                user_search.clearFocus();
                return true;  // Return true to collapse action view

            }
        });




        // Menu taps only give haptic feedback; returning false leaves the item unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                toolbar.getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                if (item.getItemId() == R.id.search_id) {

                } else {
                    int itemId = item.getItemId();
                }
                return false;
            }
        });



        //////end seachbar setup

        getSupportActionBar().hide();

        list = (ListView)findViewById(R.id.marketListView);

        // First load with no search word, using whatever category ids are currently stored.
        loadTableView("");

        // The refresh spinner is switched off immediately because loadTableView runs
        // asynchronously and shows its own progress dialog.
        final SwipeRefreshLayout mSwipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadTableView("");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }


/**
 * Called by the row adapter with a row position and an action tag; loadTableView also calls it
 * with a null view to open the event named by the launching intent.
 */
@Override
public void onButtonClickListner(int position, String value1, String value2, View v) {

    // The null view comes from that automatic open, which has no button to give haptic feedback.
    if(Objects.equals(v, null)){

    }
    else
    {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    if (Objects.equals(value2, "godetail")) {
        try {
            // The position indexes jArray, so the row order must match the order events were added
            // to newsList.
            jsonSelected = jArray.getJSONObject(position);

            JSONObject joinCountJSON = new JSONObject();
            try {
                // Events without a mybookedCount object throw here; the catch leaves joinCountJSON
                // empty, so the event is treated as not yet booked.
                joinCountJSON = jsonSelected.getJSONObject("mybookedCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // an existing booking offers cancellation instead of the detail view
            if (joinCountJSON.length() > 0){
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setMessage(R.string.CancelBookingConfirm)
                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only a Yes answer posts the cancellation; No just closes the
                                // dialog and leaves the selection as it is.
                                sendCancelAction();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.Confirmation)
                .create();
                builder.show();
            }
            else
            {
                // No existing booking, so the event's detail or head-count panel is filled and
                // shown.
                showDetail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    if (Objects.equals(value2, "searchShow"))
    {

    }
}
    /**
     * Returns the on-screen row view when the position is visible and otherwise builds a fresh one
     * from the adapter. Example: first visible 5 with 4 children covers 5 to 8; position 7 returns
     * child 2, while position 10 gets a new adapter view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Turns the image shown in one row into a JPEG file and offers it to other apps through a
     * share chooser.
     */
    private void shareImage(int position,  String side ){


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        View v1 = getViewByPosition(position, list);

        ImageView useMe;

        // "left" picks the first image of the row; any other value, including null, picks the
        // second.
        if (Objects.equals(side, "left")){
            useMe = (ImageView) v1.findViewById(R.id.itemImage1);
        }
        else
        {
            useMe = (ImageView) v1.findViewById(R.id.itemImage1_2);
        }

        // The drawing cache gives a bitmap of what the ImageView currently draws, which is then
        // compressed at JPEG quality 100.
        useMe.buildDrawingCache();
        Bitmap bitmap = useMe.getDrawingCache();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The same file name at the root of external storage is reused, so each share overwrites
        // the previous image.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
        startActivity(Intent.createChooser(share, "Share Image"));

    }
    /**
     * Shows the cart badge with the count capped at 99 and hides it at zero; for example 150 items
     * display as "99". Nothing happens while textCartItemCount is null.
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
    public boolean onQueryTextSubmit(String query) {
        // Same handling as the listener set in onCreate: the submitted text becomes the search
        // word for a reload.
        afterSearchPicked(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    /**
     * Rebuilds the row adapter from rows whose location contains the key ignoring case, or whose
     * short time contains the key exactly. Example: key "Hall" keeps a row at "Main hall"; an
     * empty key restores the whole newsList. newsList must already be filled by loadTableView.
     */
    public void filterProductArray(String key) {

        if (key.length() > 0) {

            filteredNewsList.clear();

            for (int i = 0; i < newsList.size(); i++) {

                if (newsList.get(i).getLocation().toLowerCase().contains(key.toLowerCase()) || newsList.get(i).getShortTime().contains(key))
                {
                    filteredNewsList.add(newsList.get(i));
                }

            }

            eventAdapter adapter = new eventAdapter(getApplicationContext(), R.layout.row_event, filteredNewsList);

            list.setAdapter(adapter);

        } else {
            //if not contain or empty set to original array again.
            eventAdapter adapter = new eventAdapter(getApplicationContext(), R.layout.row_event, newsList);
            filteredNewsList.clear();
            list.setAdapter(adapter);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

        }
    }
    /**
     * Builds the toolbar title and search hint from the search word and chosen category names,
     * then collapses the search box and reloads. Example: word "yoga" with top category "Sports"
     * and no sub-category gives the title "yoga in Sports " and hint " in Sports "; with no
     * category and no word the title is "All".
     */
    private void afterSearchPicked(String searchKey) {

        String subTitleText = "";

        if (searchIndexClick1String.length() == 0 && searchIndexClick2String.length() == 0) {
            subTitleText = "All";
        } else {
            subTitleText = searchIndexClick1String + " " + searchIndexClick2String;
        }
        if (searchKey.length() == 0) {
            toolbar.setTitle(subTitleText);
        } else {
            toolbar.setTitle(searchKey + " in " + subTitleText);
        }
        int searchPlateId = user_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = (TextView) user_search.findViewById(searchPlateId);
        searchPlate.setHint(" in " + subTitleText);   // Set  Query Hint

        user_search.clearFocus();
        searchItem.collapseActionView();

        // Category ids are read from the fields by loadTableView, so callers must set them before
        // calling this.
        loadTableView(searchKey);

    }


    public void loadTableView(final String searchWord)
    {

        // A spinner that cannot be dismissed by touching outside it blocks the screen until the
        // request finishes, fails or retries.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref2 = getSharedPreferences("Login", MODE_PRIVATE);


        String memName = pref2.getString("Unm", "");
        String memPassword = pref2.getString("Psw", "");

        String langPM = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");
        // The server takes a language column name: "zh" selects the Chinese strings, and any other
        // value, including an unset one, selects English.
        if (langPM.equals("zh"))
        {
            langPM = "stringChi";
        }
        else
        {
            langPM = "stringEng";
        }

        // the typed search word is encoded so characters such as '%' or '&' cannot break the request
        String link = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"eventbooklist.php?languge="+langPM+"&searchWord="+Uri.encode(searchWord)+"&searchWord2="+searchIndexClick1+"&searchWord3="+searchIndexClick2
                +"&subShop="+pref2.getString("shopSubType", "");

        // Fresh lists and an empty adapter clear the screen before the request, so stale rows are
        // not shown while loading.
        newsList = new ArrayList();
        newsListSearchOption1 = new ArrayList();
        newsListSearchOption2 = new ArrayList();
        eventAdapter adapter = new eventAdapter(getApplicationContext(), R.layout.row_event, newsList);
        list.setAdapter(adapter);

        AsyncHttpClient client = new AsyncHttpClient();

        // Login name and password go as POST form fields, while the search and category values
        // travel in the URL.
        client.post(link, new RequestParams("memberName", memName, "loginPW", memPassword), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // The dialog is dismissed before parsing so a parse error cannot leave the screen
                // blocked.
                if (dialog != null) {
                    dialog.dismiss();
                }
                String stmp = new String(response, StandardCharsets.UTF_8);

                // response: [0] events, [1] top categories, [2] sub categories keyed by category id
                try {
                    jArrayOrg = new JSONArray(stmp);

                    jArray = new JSONArray();



                    jArray = jArrayOrg.getJSONArray(0);


                    // Each event maps to one News row; a missing key throws and ends the loop,
                    // leaving only the rows added before it. The image URL joins the server link,
                    // the app id string and the event id.
                    for (int i = 0; i < jArray.length(); i++) {
                        News mailList = new News();

                        JSONObject json = jArray.getJSONObject(i);

                        mailList.setItemID1(json.getString("bkItemID"));
                        mailList.setItemDetail1(json.getString("bkCat2Name"));
                        mailList.setItemDetail12(json.getString("datetimeevent"));
                        mailList.setItemDetail13(json.getString("info3"));
                        mailList.setItemPrice1(json.getString("shopCurr"));
                        mailList.setItemPriceOrg1(json.getString("bkDetailPrice"));
                        mailList.setItemImage1(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"image/"+getString(R.string.appID)+"_bk_" + json.getString("bkItemID") + ".png");


                        newsList.add(mailList);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                eventAdapter adapter = new eventAdapter(getApplicationContext(), R.layout.row_event, newsList);
                // Registering the listener is what routes row taps back to onButtonClickListner;
                // the empty adapter set before the request had none.
                adapter.setCustomButtonListner(eventList.this);

                list.setAdapter(adapter);


                try {
                    jsonSearchCollection = new JSONArray();
                    jsonSearchCollection = jArrayOrg.getJSONArray(1);


                    jsonSearchCollection2 = new JSONObject();
                    jsonSearchCollection2 = jArrayOrg.getJSONObject(2);

                    // With no top category chosen, the strip lists the top categories from element
                    // 1; once one is chosen it lists that category's sub-categories from element
                    // 2, looked up by its id.
                    if (searchIndexClick1.length() == 0) {
                        ArrayList<String> myList = new ArrayList<>();

                        for (int i = 0; i < jsonSearchCollection.length(); i++) {

                            JSONObject json = jsonSearchCollection.getJSONObject(i);
                            // Each item carries its own index under "cellpostiion" so the strip
                            // adapter can tell which cell it renders.
                            json.put("cellpostiion", i);

                            myList.add(json.toString());
                        }

                        ArrayList<Integer> arrayPositions = new ArrayList<>();
                        horiAdapter = new marketlistTypeRecycler(eventList.this, arrayPositions, myList);
                        horiAdapter.layoutID = R.layout.recyclerview_marketlist_toptype;
                        horiAdapter.setClickListener(eventList.this);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(horiAdapter);
                    } else {
                        String searchKey = searchIndexClick1.toString();
                        // A top category id that is not a key in element 2 throws, which skips the
                        // strip update and the automatic open below.
                        JSONArray jsonSearch2 = jsonSearchCollection2.getJSONArray(searchKey);

                        ArrayList<String> myList = new ArrayList<>();

                        for (int i = 0; i < jsonSearch2.length(); i++) {


                            JSONObject json = jsonSearch2.getJSONObject(i);
                            json.put("cellpostiion", i);

                            myList.add(json.toString());
                        }

                        ArrayList<Integer> arrayPositions = new ArrayList<>();
                        horiAdapter = new marketlistTypeRecycler(eventList.this, arrayPositions, myList);
                        horiAdapter.layoutID = R.layout.recyclerview_marketlist_toptype;
                        horiAdapter.setClickListener(eventList.this);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(horiAdapter);
                    }

                    String myString = comeInCat;
                    // Searches all loaded events for the id from the launching intent; if several
                    // match, the last one wins. comeInCat is cleared before opening so the event
                    // opens only once.
                    if (comeInCat.length() > 0) {

                        int myIndex = -1;

                        for (int i = 0; i < jArray.length(); i++) {
                            if (jArray.getJSONObject(i).getString("bkItemID").equals(myString)){

                                myIndex = i;

                            }
                        }
                        comeInCat = "";
                        if (myIndex >= 0) {
                            // A null view and the "godetail" tag reproduce a row tap on the
                            // matching event.
                            onButtonClickListner(myIndex,"","godetail",null);
                        }


                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                try {
                    comeInCat.equals("");
                } catch (Exception e){
                  //
            }

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    // A retry dismisses the dialog, so the spinner is gone even though the request
                    // is still in progress.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Steps back one level per press: an open event closes first, then a chosen sub-category is
     * cleared, then the top category, and only then does the activity finish with a slide
     * animation.
     */
    @Override
    public void onBackPressed() {

        if (jsonSelected.length() > 0)
        {
            // Emptying jsonSelected and couponDict is what makes the next press skip this branch.
            couponDict = new JSONObject();
            jsonSelected = new JSONObject();
            detailParent.setVisibility(View.GONE);
            headCountParent.setVisibility(View.GONE);
        }
        else
        {
            if (searchIndexClick2.length() > 0 && searchIndexClick1.length() > 0){
                searchIndexClick2String = "";
                searchIndexClick2 = "";
                // Reloads with only the top category so the strip goes on showing its
                // sub-categories; the title is then replaced with the category names alone.
                afterSearchPicked("");
                toolbar.setTitle(searchIndexClick1String +" "+ searchIndexClick2String);
            }
            else
            {
                if (searchIndexClick1.length() > 0){
                    searchIndexClick1 = "";
                    searchIndexClick2 = "";
                    searchIndexClick1String = "";
                    searchIndexClick2String = "";
                    // With every category cleared, afterSearchPicked reloads the unfiltered list
                    // and the strip goes back to top categories; the title is then overwritten
                    // with the joined, now empty names.
                    afterSearchPicked("");
                    toolbar.setTitle(searchIndexClick1String +" "+ searchIndexClick2String);
                }
                else
                {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                }

            }
        }
    }

    /**
     * Alert with a single Close button, shown when a request to the server fails.
     */
    public void nonetwork(){

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();

        builder.show();
    }

    /**
     * Handles a tap in the category strip; whether the tap picks a top category or a sub-category
     * depends on whether a top category is already chosen.
     */
    @Override
    public void onItemClick(View view, int position, int type) {

        if (searchIndexClick1.length() == 0) {

            try {
                // Position 0 of the top list clears every category, as an "all" choice, instead of
                // reading its catID.
                if (position == 0) {
                    searchIndexClick1 = "";
                    searchIndexClick2 = "";
                    searchIndexClick1String = "";
                    searchIndexClick2String = "";
                } else {
                    // The position indexes element 1 in the same order used to build the strip
                    // items, so catID and itemType belong to the tapped cell.
                    String searchKey = jsonSearchCollection.getJSONObject(position).getString("catID");
                    searchIndexClick1String = jsonSearchCollection.getJSONObject(position).getString("itemType");
                    searchIndexClick2String = "";
                    searchIndexClick1 = searchKey;
                    searchIndexClick2 = "";

                }

                jsonSearch2show = new JSONArray();
                searchIndexClick2 = "";
                // Reloads the list, and with it the strip, for the newly chosen top category; the
                // title then shows just the category name.
                afterSearchPicked("");
                toolbar.setTitle(searchIndexClick1String + " " + searchIndexClick2String);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else
        {
            try {
            jsonSearch2show = new JSONArray();
            // Sub-categories are looked up under the chosen top category's id, matching the list
            // the strip was built from.
            jsonSearch2show = jsonSearchCollection2.getJSONArray(searchIndexClick1);
            searchIndexClick2 = jsonSearch2show.getJSONObject(position).getString("catID");
            searchIndexClick2String = jsonSearch2show.getJSONObject(position).getString("itemType");

            // Reloads with both ids; the strip keeps showing the same sub-categories because the
            // top category is unchanged.
            afterSearchPicked("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
    /**
     * Resets the head count to 1 and clears any coupon, fills the labels from jsonSelected, then
     * shows the head-count panel when bkHeadCount is "Yes" and the detail panel otherwise. A
     * missing key throws before either panel is shown.
     */
    private void showDetail(){

        headCount = 1;
        couponDict = new JSONObject();

        try {
            totalPrice = Float.parseFloat(jsonSelected.getString("bkDetailPrice"));
            detail1.setText(jsonSelected.getString("bkCat2Name"));
            detail2.setText(jsonSelected.getString("bkCat3Name"));
            detail3.setText(jsonSelected.getString("datetimeevent"));
            detail4.setText(String.valueOf(headCount));
            selectCouponButtonLB.setText(getString(R.string.eventbook_1));

            headCountOpen = jsonSelected.getString("bkHeadCount");
            // After the head-count panel, headCountSubmitBtn is what reveals the detail panel.
            if (headCountOpen.equals("Yes")){
                headCountParent.setVisibility(View.VISIBLE);
            }
            else
            {
                detailParent.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * When the stored promotion setting parses to a non-empty object, asks whether to pick a
     * coupon (request 1) or a promotion code (request 2); an empty object, a missing value or
     * unparsable text goes straight to the coupon screen.
     */
    public void selectCouponAction(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        SharedPreferences pm = getSharedPreferences("Login", MODE_PRIVATE);

        JSONObject jsonOBJ = new JSONObject();

        try {
            jsonOBJ = new JSONObject(pm.getString("promotionCodeFunction", ""));

            if (jsonOBJ.length() > 0) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

                builderSingle.setPositiveButton(R.string.coupon_pick_select, new
                        DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface dialog,int id){
                                goCouponDetailView();
                                dialog.dismiss();
                            }
                        });

                builderSingle.setNegativeButton(R.string.promotion_pick_select, new
                        DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface dialog,int which){

                                Intent intent = new Intent(eventList.this, couponMy_promotioncoCode.class);
                                startActivityForResult(intent, 2);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                dialog.dismiss();
                            }
                        });

                builderSingle.setTitle(getString(R.string.select_what_use));
                builderSingle.setMessage("");
                builderSingle.create();
                builderSingle.show();

            }
            else
            {
                goCouponDetailView();
            }
        } catch (JSONException e) {
            goCouponDetailView();
            e.printStackTrace();
        }
    }

    /**
     * Sends the total as price times head count along with the head count. Example: totalPrice
     * 120.0 and headCount 3 send info2 "360.0" and info3 "3".
     */
    private void goCouponDetailView()
    {
        Intent intent = new Intent(eventList.this, couponMy.class);
        intent.putExtra("info1", "book");
        intent.putExtra("info2", String.valueOf(totalPrice * (float) headCount));
        intent.putExtra("info3", String.valueOf(headCount));
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    /**
     * Both request codes expect a "result" extra holding a coupon as JSON; it replaces couponDict
     * and its cpTopic becomes the coupon button's label. A canceled result leaves the previous
     * coupon untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                try {
                    if (requestCode == 1){

                        JSONObject result2 = new JSONObject(result);
                        couponDict = result2;
                        selectCouponButtonLB.setText(result2.getString("cpTopic"));


                    }

                    if (requestCode == 2){

                        JSONObject result2 = new JSONObject(result);
                        couponDict = result2;
                        selectCouponButtonLB.setText(result2.getString("cpTopic"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Books only when the login check passes and the event is payable. A price above zero or
     * bkNeedPay "No" allows it; otherwise bkDepositOpen must be "Yes" with a non-empty bkDeposit.
     * Example: price 0, bkNeedPay "Yes", bkDepositOpen "No" blocks the booking with no message.
     */
    public void bookAction(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        if (MainActivity.checklogIn(this)) {

            try {

                String depositOpen = jsonSelected.getString("bkDepositOpen");
                String depositAmount = jsonSelected.getString("bkDeposit");
                String needPay = jsonSelected.getString("bkNeedPay");

                boolean canGo = true;

                if (totalPrice > 0 || needPay.equals("No"))
                {
                    //all go
                }
                else
                {
                    if (depositOpen.equals("Yes") && depositAmount.length() > 0){

                        //all go
                    }
                    else
                    {
                        canGo = false;

                    }
                }


                if (canGo) {

                    JSONArray questionList;
                    // A missing questionlist key throws, so such events end in the catch without
                    // booking.
                    questionList = jsonSelected.getJSONArray("questionlist");

                    if (questionList.length() > 0) {

                        Intent intent = new Intent(this, bookQuestionList.class);

                        // The question screen receives an array with the event at index 0, the
                        // strings "1" to "9" at indexes 1 to 9 and the question list at index 10,
                        // plus the booking URL to call afterwards.
                        JSONArray jsonSend = new JSONArray();

                        jsonSend.put(jsonSelected);
                        jsonSend.put("1");
                        jsonSend.put("2");
                        jsonSend.put("3");
                        jsonSend.put("4");
                        jsonSend.put("5");
                        jsonSend.put("6");
                        jsonSend.put("7");
                        jsonSend.put("8");
                        jsonSend.put("9");
                        jsonSend.put(questionList);

                        intent.putExtra("wholejson", jsonSend.toString());
                        intent.putExtra("comeInUrl", urlMaker());

                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {

                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(this);
                        builder.setMessage(R.string.eventbook_6)
                                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Without questions the booking is posted directly, but
                                        // only after the user confirms.
                                        sendBookingAction();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(R.string.Confirmation)
                                .create();
                        builder.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the booking URL from the language, head count, the coupon's cpGetID (empty when no
     * coupon is chosen or the key is missing) and the event's bkDetailID. A missing bkDetailID
     * ends in the catch and returns an empty string.
     */
    private String urlMaker(){
        String link = "";

        try {
            SharedPreferences pref2 = getSharedPreferences("Login", MODE_PRIVATE);

            String langPM = pref2.getString("lang", "");
            if (langPM.equals("zh")) {
                langPM = "stringChi";
            } else {
                langPM = "stringEng";
            }

            String couponGET = "";
            if (couponDict.length() > 0) {
                try {
                    couponGET = couponDict.getString("cpGetID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            link = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "bookAction2.php?languge=" + langPM + "&headCountToHold=" + headCount + "&coupon=" + couponGET + "&event=" + jsonSelected.getString("bkDetailID");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return link;
    }

    /**
     * Posts the booking built by urlMaker with the stored credentials and acts on the first object
     * of the JSON array returned.
     */
    private void sendBookingAction() {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        String link2 = urlMaker();
        SharedPreferences pm = getSharedPreferences("Login", MODE_PRIVATE);

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(link2, new RequestParams("memberName", pm.getString("Unm", ""), "loginPW", pm.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                String serverResponse = new String(response, StandardCharsets.UTF_8);
                try {
                    JSONArray jsonArray = new JSONArray(serverResponse);

                    String result = jsonArray.getJSONObject(0).getString("result");
                    String orderID = jsonArray.getJSONObject(0).getString("orderID");
                    String nextAction = jsonArray.getJSONObject(0).getString("nextAction");

                    // Anything but result "done" with a non-empty orderID counts as a failed
                    // booking.
                    if (!Objects.equals(result, "done") || orderID.length() == 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(eventList.this);
                        builder.setMessage(R.string.Booking_cannot_be_completed)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setTitle(R.string.Sorry)
                                .create();
                        builder.show();

                    } else {

                        // "gopayment" opens the payment screen for the new order; "complete" shows
                        // success and reloads the list when closed; any other nextAction shows
                        // nothing.
                        if (Objects.equals(nextAction, "gopayment")) {
                            Intent intent = new Intent(eventList.this, marketPayment.class);
                            intent.putExtra("orderIDcompleted", orderID);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);


                        } else if (Objects.equals(nextAction, "complete")) {

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(eventList.this);
                            builder.setMessage(R.string.BookingSuccess)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            loadTableView("");
                                        }
                                    })
                                    .setTitle(R.string.Success)
                                    .create();
                            builder.show();

                        }

                    }
                }catch (JSONException e) {
                    // A reply that is not the expected JSON gets the same failure alert as a
                    // refused booking.
                    AlertDialog.Builder builder = new AlertDialog.Builder(eventList.this);
                    builder.setMessage(R.string.Booking_cannot_be_completed)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setTitle(R.string.Sorry)
                            .create();
                    builder.show();
                }

                try {
                    Integer.parseInt(serverResponse.replaceAll("  ",""));
                } catch (NumberFormatException e) {
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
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
    /**
     * Cancels the booking found under mybookedCount of the selected event. An empty orderID sends
     * nothing, and a missing key ends in the catch.
     */
    private void sendCancelAction() {

        try {
            String orderID = jsonSelected.getJSONObject("mybookedCount").getString("orderID");

            if (orderID.length() > 0){

            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            SharedPreferences pm = getSharedPreferences("Login", MODE_PRIVATE);
            String memName = pm.getString("Unm", "");
            String memPassword = pm.getString("Psw", "");

            // The order id travels in the URL and the credentials as POST fields, as in the other
            // requests.
            String link2 = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "cancelBook2.php?eventOrderID=" + orderID;

            AsyncHttpClient client = new AsyncHttpClient();

            client.post(link2, new RequestParams("memberName", memName, "loginPW", memPassword), new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    String serverResponse = new String(response, StandardCharsets.UTF_8);

                    // Any reply containing "done" anywhere counts as success; closing the alert
                    // reloads the list so the row loses its booked state.
                    if (serverResponse.contains("done")){
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(eventList.this);
                        builder.setMessage(R.string.CancelBookingComplete)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        loadTableView("");
                                    }
                                })
                                .setTitle(R.string.Completion)
                                .create();
                        builder.show();


                    }
                    else
                    {

                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(eventList.this);
                        builder.setMessage(R.string.Booking_cannot_be_completed)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        list.setEnabled(true);

                                    }
                                })
                                .setTitle(R.string.Sorry)
                                .create();
                        builder.show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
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


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the detail panel and drops the chosen coupon, but jsonSelected stays set, so the next
     * back press still takes the first branch of onBackPressed.
     */
    public void bookbackAction(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        couponDict = new JSONObject();
        detailParent.setVisibility(View.GONE);

    }

    /**
     * A typed value above zero becomes the head count and moves from the head-count panel to the
     * detail panel. Example: "3" sets headCount to 3; "0", a negative number or non-numeric text
     * leaves the panel open and headCount unchanged.
     */
    public void headCountSubmitBtn(View v) {
        int myinput = 0;
        try {
            myinput = Integer.parseInt(String.valueOf(headCountTF.getText()));


        } catch (NumberFormatException e) {
            //input is not a number
        }

        if (myinput > 0) {

            headCount = myinput;
            detail4.setText(String.valueOf(headCount));
            headCountParent.setVisibility(View.GONE);
            detailParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the on-screen back button the same step-by-step unwinding as the system back press.
     */
    public void backAction(View v) {

        onBackPressed();

    }




    protected boolean isAlwaysExpanded() {
        return false;
    }

    private void searchOption2(String catID, JSONArray jsonAR2) {

    }

    /**
     * The menu lives on the toolbar, so nothing is inflated here; returning true still lets the
     * options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onClose() {
        return false;
    }


}
