/*
 * Shows the member's shopping cart from the server, lets the user change quantities, apply one
 * coupon or one promotion code, and, before checkout, step through groups of add-ons.
 * loadTableView posts to marketcartList.php and parses a JSON array: element 0 holds the cart
 * rows, element 1 the totals and coupon state, and element 4 the add-on groups. Row taps from the
 * cart, add-on and add-on option adapters all arrive in onButtonClickListner and are routed by
 * their actionID or value string. Checkout runs checkOutBtn, then addoncheck; when add-ons are
 * required, addOnViewMove and addOnNextBtnAction walk the groups, indexed by addOnNow.
 * addOn_readSendAction then posts the picks before realDoCheckOutaction opens marketShipOption.
 * The selection state lives in static fields (selectedAddOnArray, jsonAddOnOneClass,
 * jsonAddOnOneOptionSelected, selectedAOOID), so onCreate resets them for each new instance.
 */
package com.gartafen.msfive;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three adapters register this activity with setCustomButtonListner, and one
 * onButtonClickListner method serves all of them, so the string arguments alone tell which list a
 * tap came from.
 */
public class marketCart extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener,marketCartAdapter.customButtonListener, marketDetailaddOnAdapter_cart.customButtonListener, marketDetailaddOnOptionAdapter_cart.customButtonListener {
    private static final String TAG = "cartList";
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message" ;
    private BottomNavigationView bottomNavigationView;
    SearchView user_search ;
    TextView topic ;
    Button checkOutBtn ;
    String unm ;
    ProgressDialog dialog ;
    ListView list ;
    TextView subTotalPrice,textCartItemCount,subTotalCurr,cartNoItem ;
    /**
     * Holds the cart rows after each load, but addOnViewMove replaces it with add-on rows, so
     * while the add-on panel is in use it no longer describes the cart until the next successful
     * load.
     */
    ArrayList<News> newsList ;
    /**
     * Rows for the add-on option panel; each row's price field carries the option's index in
     * jsonAddOnOneOption.
     */
    ArrayList<News> newsListOption ;
    int joinCount = 0 ;
    int mCartItemCount = 0 ;
    marketCartAdapter adapter ;
    marketDetailaddOnAdapter_cart adapterAdOn ;
    marketDetailaddOnOptionAdapter_cart adapterAdOnOption ;
    searchOptionAdapter adapterSearch ;
    MenuItem searchItem ;
    /**
     * Holds "Yes" or "No". When it is "Yes", the next successful load builds a new
     * marketCartAdapter instead of updating the old one, then sets it back to "No".
     */
    String removingItem = "No" ;
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    ArrayList<News> filteredNewsList = new ArrayList<>();
    RelativeLayout searchOptionView ;
    ListView seachOptionlist1;
    ListView seachOptionlist2;
    int pageNum = 1 ;
    String shopName,comeInString,jsonReadyToPass,pass ;
    /**
     * jArrayOrg keeps the whole parsed cart response so that checkout and the coupon screen can
     * re-read element 1 (the totals); jArray is element 0, the cart rows.
     */
    JSONArray jArray,jArrayOrg ;
    /**
     * Normally at most one of these is non-empty: onActivityResult clears one whenever it fills
     * the other. loadTableView and realDoCheckOutaction read cpGetID and cpPromotionCode from
     * them.
     */
    JSONObject couponDict,promotionCodeDict ;
    ConstraintLayout couponParentView,selectAddOnParent,aooParent ;
    /**
     * Screen height in pixels, used as the distance the coupon panel is pushed below its resting
     * place while hidden.
     */
    float height ;
    Button couponUseThisBtn,addOnNextBtnLB,addOnBacnBtnLB ;
    TextView couponComeName,selectAddOnTopLabel,aoOLabel1 ;
    ImageView couponComeImage ;
    //addon
    JSONArray jsonAddOn,jsonAddOnOneOption,jsonAddOnOneOptionSelecting ;
    /**
     * The "detail" array of the add-on group currently shown; each entry carries aoID, aoName,
     * aoDetail, aoRemark2 and the per-item quantity bounds aoQtyMin and aoQtyMax.
     */
    static JSONArray jsonAddOnOneClass ;
    /**
     * Maps an aoID to an object that maps an option index, as a string, to the chosen position.
     * For example {"12":{"0":2}} means option 0 of add-on 12 is set to its third choice.
     */
    static JSONObject jsonAddOnOneOptionSelected ;
    ListView addOnList1,aoOptionTable ;
    /**
     * Holds one aoID string per unit picked, so a repeated ID means a quantity above one:
     * ["5","5","7"] is two of add-on 5 and one of add-on 7. Entries from every group share this
     * one list.
     */
    public static ArrayList selectedAddOnArray ;
    /**
     * addOnMax is the number of groups in response element 4; addOnNow is the zero-based index of
     * the group on screen.
     */
    int addOnMax,addOnNow ;
    /**
     * The aoID whose option panel is open; it is the key used in jsonAddOnOneOptionSelected.
     */
    static String selectedAOOID ;
    Toolbar toolbar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        // Static fields keep their values after an earlier instance of this activity is gone, so
        // the selection state is cleared here before anything reads it.
        jsonAddOnOneOption = new JSONArray()  ;
        jsonAddOnOneOptionSelecting = new JSONArray()  ;
        selectedAddOnArray =  new ArrayList()  ;
        jsonAddOnOneOptionSelected = new JSONObject() ;
        selectedAOOID = "" ;
        this.setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        couponDict = new JSONObject() ;
        promotionCodeDict = new JSONObject() ;
        subTotalPrice = (TextView) findViewById(R.id.textView43);
        subTotalCurr = (TextView) findViewById(R.id.textView40);
        cartNoItem = (TextView) findViewById(R.id.textView51);
        checkOutBtn = (Button) findViewById(R.id.button3);
        // Stays hidden until a load reports a cart total above zero.
        checkOutBtn.setVisibility(View.INVISIBLE);
        couponParentView = findViewById(R.id.goMyCoupon);
        couponComeImage = (ImageView) findViewById(R.id.couponComeImage);
        couponComeName = (TextView) findViewById(R.id.couponComeName);
        couponUseThisBtn = (Button) findViewById(R.id.couponUseThisBtn);
        //addon
        addOnList1 = (ListView) findViewById(R.id.addonList);
        selectAddOnParent = (ConstraintLayout) findViewById(R.id.selectAddOnParent);
        // Both add-on panels start hidden; addOnViewMove opens the group panel and the "option"
        // tap opens the option panel.
        selectAddOnParent.setVisibility(View.GONE);
        selectAddOnTopLabel = (TextView) findViewById(R.id.textView15);
        addOnNextBtnLB = (Button) findViewById(R.id.postToMap2);
        addOnBacnBtnLB = (Button) findViewById(R.id.backToMap2);
        aooParent = (ConstraintLayout) findViewById(R.id.aooParent);
        aooParent.setVisibility(View.GONE);
        aoOLabel1 = (TextView) findViewById(R.id.textView152);
        aoOptionTable = (ListView) findViewById(R.id.addonList2);

        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        try {
            // A missing preference yields an empty string, which makes the JSONObject constructor
            // throw; the catch then only logs, and the button keeps its layout label.
            JSONObject jObject = new JSONObject(setting.getString("promotionCodeFunction", ""));
            if (jObject.length() > 0) {
                couponUseThisBtn.setText(getString(R.string.coupon_promotion_select));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //swipe down to refresh
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh() {
                        // A manual refresh forces a fresh adapter on the next load rather than an
                        // in-place update.
                        removingItem = "Yes" ;
                        loadTableView(null);
                        // Cleared at once because the request is asynchronous and the
                        // ProgressDialog shown by loadTableView already shows progress.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        list = (ListView)findViewById(R.id.marketListView);
        // First load of the cart; the coupon and promotion dictionaries are still empty here, so
        // none is sent.
        loadTableView("");
        //start with the coupon panel moved off screen
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Pushing the panel down by the full screen height keeps it off screen whatever its size;
        // scheduleMove "show" later slides it back.
        float screenHeight  = outMetrics.heightPixels;
        height = screenHeight ;
        // A zero-length "hide" move with a fill-after animation and padding leaves the coupon
        // panel parked below the screen until a load finds a positive total with couponOpen "Yes".
        scheduleMove("hide",couponParentView,0,screenHeight);

        // Applies the optional server colour to the checkout button and coupon panel.
        makeAppVeraibleInThisView();

    }

    /**
     * For "add" and "less", value is the new quantity and position is sent to the server as the
     * cartID. For "godetail", value is forwarded to the item screen. Add-on taps are told apart by
     * value instead ("optionLeft", "optionRight", "option", "select", "addaddon", "lessaddon").
     * value must not be null, because the value checks run on every call.
     */
    @Override
    public void onButtonClickListner(int position, String value,String actionID,View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (Objects.equals(actionID, "add") || Objects.equals(actionID, "less")){
            // A quantity of zero or less means removal, so it asks first. Note the buttons: the
            // positive one is labelled No and only dismisses, while the negative one is labelled
            // Yes and removes the item.
            if (Integer.parseInt(value) <= 0){
                AlertDialog.Builder builder ;
                builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.No, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                        .setNegativeButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removal changes the row count, so the next load rebuilds the
                                // adapter instead of updating it.
                                removingItem = "Yes" ;
                                updateCart(String.valueOf(position),value);
                            }
                        })
                        .setTitle(getString(R.string.Confirmation))
                        .setMessage(getString(R.string.confirm_to_remove_cart_item))
                        .create();
                builder.show();
            } else {
                updateCart(String.valueOf(position),value);
            }

        }
        if (Objects.equals(actionID, "godetail")){
            Intent intent = new Intent(this, marketItemDetail.class);
            intent.putExtra("name1", value);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        if (Objects.equals(actionID, "searchShow")){
        }
        // Steps the chosen option of the open add-on and wraps around both ends. With three
        // choices: Left from 0 gives -1, which becomes 2; Right from 2 gives 3, which is at least
        // 3, so it becomes 0.
        if (value.equals("optionRight") || value.equals("optionLeft")){
            try {
                // The number of choices for the option at this row, taken from its optionDetail
                // array.
                int maxOptionPos = jsonAddOnOneOption.getJSONObject(position).getJSONArray("optionDetail").length();
                String selectedPos = "0" ;
                try {
                    // If this add-on or this option has no entry yet, the lookup throws, and the
                    // selection counts as position "0".
                    selectedPos = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID).getString(String.valueOf(position)) ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int doPos = 0 ;
                if(value.equals("optionLeft")){
                    doPos = Integer.parseInt(selectedPos) - 1;
                    if (doPos < 0){
                        doPos = maxOptionPos - 1 ;
                    }
                }
                if(value.equals("optionRight")){
                    doPos = Integer.parseInt(selectedPos) + 1;
                    if (doPos  >= maxOptionPos){
                        doPos = 0 ;
                    }

                }
                JSONObject callJ = new JSONObject() ;
                try {
                    callJ = new JSONObject() ;
                    // Reuses the add-on's existing option map so that choices made earlier for its
                    // other options are kept; when there is none, the lookup throws and the fresh
                    // object is used.
                    callJ = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID) ;
                    if (callJ.length() <= 0){
                        callJ = new JSONObject() ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJ.put(String.valueOf(position), doPos);
                // Writes the map back under the open aoID, so the new position is what
                // addOn_readSendAction later sends.
                jsonAddOnOneOptionSelected.put(selectedAOOID,callJ);
                adapterAdOnOption.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Opens the option panel for the add-on at this row: its aoRemark2 array lists the
        // options, each with optionName and optionDetail, and its aoID becomes selectedAOOID for
        // the left and right taps.
        if (value.equals("option")){
            aooParent.setVisibility(View.VISIBLE);
            try {
                aoOLabel1.setText(jsonAddOnOneClass.getJSONObject(position).getString("aoName"));
                jsonAddOnOneOption = jsonAddOnOneClass.getJSONObject(position).getJSONArray("aoRemark2");
                selectedAOOID = jsonAddOnOneClass.getJSONObject(position).getString("aoID");
                newsListOption = new ArrayList<News>();
                for (int i = 0; i < jsonAddOnOneOption.length(); i++) {
                    News n = new News();
                    JSONObject jo = jsonAddOnOneOption.getJSONObject(i);
                    n.setItemPrice1(String.valueOf(i)) ;
                    n.setItemDetail1(jo.getString("optionName"));
                    n.setItemDetail2(jo.getString("optionDetail"));
                    newsListOption.add(n);
                }
                adapterAdOnOption = new marketDetailaddOnOptionAdapter_cart(getApplicationContext(), R.layout.row_add_on2, newsListOption);
                adapterAdOnOption.setCustomButtonListner(this);
                aoOptionTable.setAdapter(adapterAdOnOption);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Single-pick toggle. It counts how many distinct add-ons of this group are picked,
        // removes the tapped one if present, or adds it only while below aocMaxPick. For example,
        // with a maximum of 2 and A and B picked, tapping C does nothing, and tapping A drops the
        // count to 1.
        if (value.equals("select")){
            try {
                int maxCount = 0 ;
                int minCount = 0 ;
                try {
                    // If aocMaxPick fails to parse, maxCount stays 0, so nothing can be added. If
                    // only aocMinPick fails, the parsed maximum is kept and the minimum becomes 0.
                    maxCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    minCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                } catch (NumberFormatException e) {
                    minCount = 0 ;
                }
                int pickedCount = 0 ;
                for (int k = 0 ; k < jsonAddOnOneClass.length() ; k++){
                    String aoID = jsonAddOnOneClass.getJSONObject(k).getString("aoID") ;
                    if (selectedAddOnArray.contains(aoID)) {
                        pickedCount = pickedCount + 1;
                    }
                }
                String aoID = jsonAddOnOneClass.getJSONObject(position).getString("aoID") ;
                if (selectedAddOnArray.contains(aoID)) {
                    selectedAddOnArray.remove(aoID);
                    pickedCount = pickedCount - 1;
                } else {
                    if (pickedCount < maxCount)
                    {
                        selectedAddOnArray.add(aoID);
                        pickedCount = pickedCount + 1;
                    }
                }
                adapterAdOn.notifyDataSetChanged();
                // Next is enabled only while the picked count lies within the group's minimum and
                // maximum, both inclusive.
                if (pickedCount <= maxCount && pickedCount >= minCount) {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                    addOnNextBtnLB.setEnabled(true);
                } else {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                    addOnNextBtnLB.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Quantity mode: each add-on may be taken several times, within its own aoQtyMin and
        // aoQtyMax and the group's total bounds.
        if (value.equals("addaddon") || value.equals("lessaddon")) {
            try {
                int qtyMin = 1  ;
                int qtyMax = 1  ;
                try {
                    qtyMin = Integer.parseInt(jsonAddOnOneClass.getJSONObject(position).getString("aoQtyMin"));
                    qtyMax = Integer.parseInt(jsonAddOnOneClass.getJSONObject(position).getString("aoQtyMax"));
                } catch (NumberFormatException e) {
                    qtyMax = 1  ;
                }
                // A zero bound from the server is treated as 1, so each add-on allows at least one
                // unit.
                if (qtyMin == 0){
                    qtyMin = 1  ;
                }
                if (qtyMax == 0){
                    qtyMax = 1  ;
                }
                int maxCount = 0 ;
                int minCount = 0 ;
                try {
                    maxCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    minCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                } catch (NumberFormatException e) {
                    minCount = 0 ;
                }
                int addC = 0 ;
                // addC totals units rather than distinct add-ons: each group member that is
                // present adds its full number of entries in selectedAddOnArray.
                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                    int addThis = 0 ;
                    String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID") ;
                    if (selectedAddOnArray.contains(aoID)) {
                        for (int k = 0 ; k < selectedAddOnArray.size() ; k++){
                            if (selectedAddOnArray.get(k).toString().equals(aoID)){
                                addThis++ ;
                            }
                        }
                        addC = addC + addThis ;
                    }
                }
                String aoID = jsonAddOnOneClass.getJSONObject(position).getString("aoID") ;
                int thisAddOnCount = 0 ;
                for (int k = 0 ; k < selectedAddOnArray.size() ; k++){
                    if (selectedAddOnArray.get(k).toString().equals(aoID) ){
                        thisAddOnCount++ ;
                    }
                }
                // A unit is added only while the add-on is below its own maximum and the group is
                // below aocMaxPick. An add-on limited to exactly one unit (both bounds 1) instead
                // toggles off when tapped again at its limit.
                if (value.equals("addaddon")) {
                    if (thisAddOnCount < qtyMax){
                        if (addC < maxCount) {
                            selectedAddOnArray.add(aoID);
                            addC++;
                        }
                    } else {
                        if (qtyMin == 1 && qtyMax == 1){
                            for (int k = 0 ; k < selectedAddOnArray.size() ; k++){
                                if (selectedAddOnArray.get(k).toString().equals(aoID) ){
                                    selectedAddOnArray.remove(k);
                                    addC--;
                                    // Pushing k past the end stops the loop after the first
                                    // matching entry, so only one unit is removed.
                                    k = selectedAddOnArray.size() + 1 ;
                                }
                            }
                        }
                    }
                }
                if (value.equals("lessaddon")) {
                    // Removes one unit of the tapped add-on; if none is present, nothing changes
                    // and the count is unchanged.
                    if (selectedAddOnArray.size() > 0) {
                        for (int k = 0 ; k < selectedAddOnArray.size() ; k++){
                            if (selectedAddOnArray.get(k).toString().equals(aoID) ){
                                selectedAddOnArray.remove(k);
                                addC--;
                                k = selectedAddOnArray.size() + 1 ;
                            }
                        }
                    }
                }
                adapterAdOn.notifyDataSetChanged();
                // The same inclusive range check as the single-pick path, but applied to the total
                // unit count addC.
                if (addC <= maxCount && addC >= minCount) {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                    addOnNextBtnLB.setEnabled(true);
                } else {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                    addOnNextBtnLB.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends one quantity change. The cart ID, the action (the new quantity) and the sub-shop go in
     * the query string; the login name and password from preferences go in the POST body. Only a
     * "result" of "done" reloads the cart; any other reply just closes the spinner.
     */
    private void updateCart(String cartID,String actionID) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = setting.getString("Unm", "");
        String psw = setting.getString("Psw", "");
        String requestURL =  getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "marketUpdateCart.php?cartID="+cartID+"&action=" + actionID + "&subShop=" + setting.getString("shopSubType", "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(requestURL, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null){
                    dialog.dismiss();
                }
                // The response body is decoded as UTF-8 before it is parsed as JSON.
                String json = new String(response, StandardCharsets.UTF_8);
                try {
                    String reDone = new JSONObject(json).getString("result") ;
                    if (Objects.equals(reDone, "done")){
                        loadTableView("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null){
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                nonetwork();
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the badge when the count is zero and otherwise shows it capped at 99, so 150 displays
     * as 99. It does nothing while textCartItemCount is null.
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
        afterSearchPicked(query);
        // Returning false lets the SearchView run its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Matches the location field case-insensitively and the short-time field case-sensitively. An
     * empty text restores the full list and clears the filtered copy.
     */
    public void filterProductArray(String text) {
        if (text.length() > 0) {
            filteredNewsList.clear() ;
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i).getLocation().toLowerCase().contains(text.toLowerCase()) || newsList.get(i).getShortTime().contains(text)) {
                    filteredNewsList.add(newsList.get(i)) ;
                }
            }
            marketAdapter adapter = new marketAdapter(getApplicationContext(), R.layout.row3, filteredNewsList);
            list.setAdapter(adapter);
        } else {
            marketAdapter adapter = new marketAdapter(getApplicationContext(), R.layout.row3, newsList);
            filteredNewsList.clear();
            list.setAdapter(adapter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls see it rather than the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    private void afterSearchPicked(String input_search) {
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(input_search);
    }

    /**
     * Builds the cart request from the language, the applied coupon ID, the promotion code and the
     * sub-shop, then fills the totals, the coupon panel and the list from the reply. Every call
     * shows a new spinner and sends a new request.
     */
    public void loadTableView(String searchInput) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = setting.getString("Unm", "");
        String psw = setting.getString("Psw", "");
        String lan = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");
        String langString = "stringEng";
        // Only "zh" selects the Chinese strings; any other value, including none, requests
        // "stringEng".
        if (lan.equals("zh")) {
            langString = "stringChi";
        }
        String couponID = "" ;
        if (couponDict.length() > 0) {
            try {
                couponID = couponDict.getString("cpGetID") ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String promotionCode = "" ;
        if (promotionCodeDict.length() > 0) {
            try {
                promotionCode = promotionCodeDict.getString("cpPromotionCode") ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the promotion code goes through Uri.encode; the other parameters are added to the
        // URL as they are.
        String requestURL =  getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "marketcartList.php?languge=" + langString + "&coupon=" + couponID + "&promotionCode=" + Uri.encode(promotionCode) + "&subShop=" + setting.getString("shopSubType", "");

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(requestURL, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null){
                    dialog.dismiss();
                }
                String json = new String(response, StandardCharsets.UTF_8);
                try {
                    // The raw reply is kept so that realDoCheckOutaction can pass it unchanged to
                    // the shipping screen.
                    jsonReadyToPass = json ;
                    newsList = new ArrayList<>();
                    jArrayOrg = new JSONArray(json);
                    try {
                        // A successful load always restarts the add-on walk at group 0. If element
                        // 4 is missing, the exception is only logged and the previous groups and
                        // count stay in place.
                        jsonAddOn = jArrayOrg.getJSONArray(4) ;
                        addOnMax = jsonAddOn.length() ;
                        addOnNow = 0 ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String cartTotal = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
                    subTotalPrice.setText(cartTotal);
                    subTotalCurr.setText(jArrayOrg.getJSONObject(1).getString("shopCurr"));
                    //cp
                    String cpOpen = jArrayOrg.getJSONObject(1).getString("couponOpen");
                    String cpID = jArrayOrg.getJSONObject(1).getString("couponID");
                    String cpOrgID = jArrayOrg.getJSONObject(1).getString("cpOrgID");
                    String cpName = jArrayOrg.getJSONObject(1).getString("couponName");
                    int signal = 0;
                    // A non-numeric coupon ID leaves signal at 0, and the string checks then
                    // decide.
                    try {
                        signal = Integer.parseInt(cpID);
                    } catch (NumberFormatException e) {
                    }
                    // The coupon counts as applied when the ID parses as a positive number or is
                    // any string other than "" and "null". For example "15" shows the coupon,
                    // while "" and "null" fall back to the select prompt.
                    if (signal > 0 || (cpID.equals("") == false && Objects.equals(cpID, "null") == false && cpID != null) ) {
                        // The coupon picture is fetched from the server's image folder using the
                        // app ID and the coupon's original ID.
                        String urlImage = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID) + "_cp_" + cpOrgID + ".png";
                        new LoadPhoto(couponComeImage).execute(urlImage);
                        couponComeName.setText(cpName);
                        couponUseThisBtn.setText("");
                        couponComeName.setVisibility(View.VISIBLE);
                        couponComeImage.setVisibility(View.VISIBLE);
                    } else {
                        couponUseThisBtn.setText(getResources().getString(R.string.coupon_select));
                        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
                        try {
                            JSONObject jObject = new JSONObject(setting.getString("promotionCodeFunction", ""));
                            if (jObject.length() > 0) {
                                couponUseThisBtn.setText(getString(R.string.coupon_promotion_select));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        couponComeName.setVisibility(View.INVISIBLE);
                        couponComeImage.setVisibility(View.INVISIBLE);
                    }
                    // The total must parse as a float. Only a positive total shows the checkout
                    // button, and the coupon panel slides up over 1000 ms only when couponOpen is
                    // "Yes".
                    if (Float.parseFloat(cartTotal) > 0) {
                        if (Objects.equals(cpOpen, "Yes")) {
                            scheduleMove("show", couponParentView, 1000, height);
                        }
                        checkOutBtn.setVisibility(View.VISIBLE);
                    }
                    //cp end
                    jArray = new JSONArray();
                    // Each row maps the server's Var fields into News fields; Var4 also forms the
                    // item's first image name.
                    jArray = jArrayOrg.getJSONArray(0);
                    if (jArray.length() > 0) {
                        cartNoItem.setVisibility(View.GONE);
                        for (int i = 0; i < jArray.length(); i++) {
                            News n = new News();
                            JSONObject jo = jArray.getJSONObject(i);
                            n.setItemID1(jo.getString("itemID"));
                            n.setItemDetail1(jo.getString("Var1"));
                            n.setItemDetail12(jo.getString("Var2"));
                            n.setItemDetail13(jo.getString("Var5"));
                            n.setItemDetail2(jo.getString("Var6"));
                            n.setItemDetail22(jo.getString("Var3"));
                            n.setItemDetail23(jo.getString("Var4"));
                            n.setItemPrice1(jo.getString("cartID"));
                            n.setItemPrice2(jo.getString("quantity"));
                            n.setItemImage1(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID) + "_shopitem_" + jo.getString("Var4") + "_1.png");
                            newsList.add(n);
                        }
                    } else {
                        cartNoItem.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing adapter is given the new list unless a removal or refresh asked for
                // a rebuild; the first load always builds one because adapter is still null.
                if (adapter != null && Objects.equals(removingItem, "Yes") == false) {
                    adapter.setNewArray(newsList);
                    adapter.notifyDataSetChanged();
                }
                else {
                    removingItem = "No" ;
                    adapter = new marketCartAdapter(getApplicationContext(), R.layout.row_cart, newsList);
                    adapter.setCustomButtonListner(marketCart.this);
                    list.setAdapter(adapter);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                nonetwork();
                if (dialog != null){
                    dialog.dismiss();
                }
            }

        });
    }

    @Override
    public void processFinish(StringBuilder output, String methodName) {

    }

    @Override
    public void onBackPressed() {
        // The add-on group panel closes first, so Back leaves the activity only when that panel is
        // already hidden.
        if (selectAddOnParent.getVisibility() == View.VISIBLE){
            selectAddOnParent.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    /**
     * Reached from every request's onFailure; it only informs the user and offers no retry.
     */
    public void nonetwork() {
        AlertDialog.Builder builder ;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * OK steps pageNum back one page and reloads the cart.
     */
    public void lastpage() {
        AlertDialog.Builder builder ;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.latepagela)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pageNum = pageNum-1 ;
                        loadTableView("");
                        dialog.dismiss();
                    }
                }).setTitle(R.string.latepagela_title).create();
        builder.show();
    }

    /**
     * Checkout continues at once only when addoncheck finds no add-on step. Otherwise the add-on
     * panel opens, and checkout resumes from addOn_readSendAction after the server accepts the
     * picks.
     */
    public void checkOutBtn(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (addoncheck() == true) {
            realDoCheckOutaction();
        }
    }

    /**
     * Needs a completed load, because jArray and jArrayOrg come from it. The shipping screen
     * receives the raw cart JSON plus whichever coupon ID or promotion code is applied, or "" for
     * none.
     */
    private void realDoCheckOutaction() {
        if (jArray.length() > 0) {
            String cartTotal = null;
            try {
                cartTotal = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (Float.parseFloat(cartTotal) > 0) {
                String couponID = "" ;
                if (couponDict.length() > 0) {
                    try {
                        couponID = couponDict.getString("cpGetID") ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String promotionCode = "" ;
                if (promotionCodeDict.length() > 0) {
                    try {
                        promotionCode = promotionCodeDict.getString("cpPromotionCode") ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(this, marketShipOption.class);
                intent.putExtra("shipOption", jsonReadyToPass);
                intent.putExtra("comeInCoupon",couponID);
                intent.putExtra("comeInPromotionCode",promotionCode);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
    }

    /**
     * offBottomValue is the distance in pixels below the resting place. "hide" jumps there at
     * once, "back" slides there over moveTime, and "show" slides back up. Both "hide" and "back"
     * leave top padding of +offBottomValue and bottom padding of -offBottomValue; for a 2000-pixel
     * screen that is 2000 and -2000.
     */
    private void scheduleMove(String action, final ConstraintLayout v, int moveTime, final float offBottomValue) {
        if(Objects.equals(action, "show")) {
            // The animated value itself is not used: each update resets all padding to zero, which
            // undoes the offset left by "hide" or "back" while the slide-up plays.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getPaddingRight(), 0 );
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    v.setPadding(0,0,0,0);
                }
            });
            valueAnimator.setDuration(moveTime);
            valueAnimator.start() ;
            TranslateAnimation animate = new TranslateAnimation(0, 0, offBottomValue, 0);
            animate.setDuration(moveTime);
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
            v.startAnimation(animate);
        }
        if(Objects.equals(action, "back")) {
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, offBottomValue);
            animate.setDuration(moveTime);
            // Fill-after keeps the panel drawn at its end position once the animation finishes,
            // rather than snapping back; the padding is set in onAnimationEnd.
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setPadding(0, Math.round(offBottomValue),0,Math.round(0-offBottomValue));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animate);
        }
        if(Objects.equals(action, "hide")) {
            // Start and end are the same offset with zero duration, so the panel moves straight to
            // the hidden spot with no visible motion.
            TranslateAnimation animate = new TranslateAnimation(0, 0, offBottomValue, offBottomValue);
            animate.setDuration(0);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setPadding(0, Math.round(offBottomValue),0,Math.round(0-offBottomValue));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animate);
        }
    }

    /**
     * When a promotion-code feature is configured, the user chooses between the coupon list
     * (request 1) and promotion codes (request 2). Without it, or when the preference does not
     * parse, the coupon list opens directly.
     */
    public void couponAction(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        try {
            JSONObject jObject = new JSONObject(setting.getString("promotionCodeFunction", ""));
            if (jObject.length() > 0) {
                AlertDialog.Builder builder ;
                builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.coupon_pick_select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goCouponDetailView();
                        dialog.dismiss();
                    }
                })
                        .setNegativeButton(R.string.promotion_pick_select, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(marketCart.this, couponMy_promotioncoCode.class);
                                startActivityForResult(intent,2);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                dialog.dismiss();
                            }
                        })
                        .setTitle(getString(R.string.select_what_use))
                        .setMessage("")
                        .create();
                builder.show();
            } else {
                goCouponDetailView();
            }
        } catch (JSONException e) {
            goCouponDetailView() ;
            e.printStackTrace();
        }
    }

    /**
     * Sends "shop" as the context and the current cart total, or "" if no load has parsed yet, to
     * the coupon list, which answers through onActivityResult with request code 1.
     */
    private void goCouponDetailView() {
        Intent intent = new Intent(marketCart.this, couponMy.class);
        intent.putExtra("info1", "shop");
        String total = "" ;
        try {
            total = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("info2", total);
        startActivityForResult(intent,1);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both screens return a JSON string under "result". Filling one dictionary empties the
        // other, so a load never sends a coupon and a promotion code together, and the reload
        // re-prices the cart.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            String resu = data.getStringExtra("result");
            try {
                if (requestCode == 1) {
                    couponDict = new JSONObject(resu);
                    promotionCodeDict = new JSONObject() ;
                }
                if (requestCode == 2) {
                    couponDict = new JSONObject() ;
                    promotionCodeDict = new JSONObject (resu);
                }
                loadTableView("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The add-on step is on only when the addOnInCart preference has varVar1 "yes" and varStatus
     * "open". Option choices are cleared on every call. It returns true when there is nothing to
     * walk, for example when the reply had no groups (0 >= 0). Otherwise it clears the picks,
     * opens group 0 and returns false.
     */
    private boolean addoncheck() {
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        int doAddon = 0 ;
        try {
            JSONObject jObject = new JSONObject(setting.getString("addOnInCart", ""));
            if (jObject.length() > 0) {
                if (jObject.getString("varVar1").equals("yes") && jObject.getString("varStatus").equals("open") ) {
                    doAddon = 1 ;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonAddOnOneOptionSelected = new JSONObject() ;
        if (addOnNow >= addOnMax){
            return true ;
        } else if (doAddon == 0){
            return true ;
        } else {
            selectedAddOnArray = new ArrayList() ;
            addOnNow = 0 ;
            addOnViewMove() ;
            return false ;
        }
    }

    /**
     * Shows group addOnNow: its selectString heading, its rows, and a Next button enabled only
     * when the group's distinct picks already meet its bounds. Each row's price field carries its
     * index, and the full add-on JSON is stored in the row as well.
     */
    private void addOnViewMove() {
        try {
            selectAddOnTopLabel.setText(jsonAddOn.getJSONObject(addOnNow).getString("selectString")) ;
            jsonAddOnOneClass = jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");
            addOnNextBtnLB.setText(R.string.addon_2);
            addOnBacnBtnLB.setText(R.string.addon_1);
            int maxCount = 0 ;
            int minCount = 0 ;
            try {
                maxCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                minCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
            } catch (NumberFormatException e) {
                minCount = 0 ;
            }
            int pickedCount = 0 ;
            for (int k = 0 ; k < jsonAddOnOneClass.length() ; k++){
                String aoID = jsonAddOnOneClass.getJSONObject(k).getString("aoID") ;
                if (selectedAddOnArray.contains(aoID)) {
                    pickedCount = pickedCount + 1;
                }
            }
            if (pickedCount <= maxCount && pickedCount >= minCount) {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                addOnNextBtnLB.setEnabled(true);
            } else {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                addOnNextBtnLB.setEnabled(false);
            }
            jsonAddOnOneClass = jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");
            newsList = new ArrayList<News>();
            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                News n = new News();
                JSONObject jo = jsonAddOnOneClass.getJSONObject(i);
                n.setItemDetail1(jo.getString("aoName"));
                n.setItemDetail2(jo.getString("aoDetail"));
                n.setItemPrice1(String.valueOf(i)) ;
                // aoRemark2 is stored here as text; the "option" tap later reads the same key
                // again as a JSON array of options.
                n.setItemDetail12(jo.getString("aoRemark2"));//option
                n.setItemDetail13(jo.getString("aoID"));//id
                n.setItemDetail22(jo.toString()) ;//json
                newsList.add(n);
            }
            adapterAdOn = new marketDetailaddOnAdapter_cart(getApplicationContext(), R.layout.row_add_on, newsList);
            adapterAdOn.setCustomButtonListner(this);
            addOnList1.setAdapter(adapterAdOn);
            selectAddOnParent.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the last group, Next sends every pick, so for 3 groups with addOnNow 2 it posts at once.
     * On earlier groups it recounts this group's units and advances only when the count is within
     * the group's bounds.
     */
    public void addOnNextBtnAction(View view) {
        try {
            if (addOnNow == addOnMax - 1) {
                addOn_readSendAction("");
            } else if (addOnNow < addOnMax) {
                int maxCount = 0;
                int minCount = 0;
                try {
                    maxCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    minCount = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                } catch (NumberFormatException e) {
                    minCount = 0;
                }
                int addC = 0;
                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                    int addThis = 0;
                    String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");
                    if (selectedAddOnArray.contains(aoID)) {
                        for (int k = 0; k < selectedAddOnArray.size(); k++) {
                            if (selectedAddOnArray.get(k).toString().equals(aoID)) {
                                addThis++;
                            }
                        }
                        addC = addC + addThis;
                    }
                }
                if (addC <= maxCount && addC >= minCount) {
                    addOnNow++;
                    addOnViewMove();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first group, Back closes the panel. Picks stay in selectedAddOnArray until addoncheck
     * resets them on the next checkout.
     */
    public void addOnBacnBtnAction(View view) {
        if (addOnNow == 0){
            selectAddOnParent.setVisibility(View.GONE);
        } else if (addOnNow > 0){
            addOnNow = addOnNow - 1 ;
            addOnViewMove() ;
        }
    }

    /**
     * Redraws the add-on rows after the option panel closes so they reflect the latest option
     * choices.
     */
    public void aoOBackAction(View view) {
        aooParent.setVisibility(View.GONE);
        adapterAdOn.notifyDataSetChanged();
    }

    /**
     * Encodes the picks as one string. Entries are joined by "*^*"; an entry with options appends
     * "*^^*" and then index "z^z" position pairs joined by "z^^z". Position 0 is left out. For
     * example, picks ["7","9"] with options {"7":{"0":2,"1":0}} give "7*^^*0z^z2*^*9".
     */
    private void addOn_readSendAction(String comeInMethod) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = setting.getString("Unm", "");
        String psw = setting.getString("Psw", "");
        String addonPass = "" ;
        for (int i = 0 ; i < selectedAddOnArray.size() ; i++) {
            String aoID = selectedAddOnArray.get(i).toString() ;
            //add option if have
            try {
                // An add-on with no option entry makes this lookup throw, so its ID is sent alone.
                // A duplicated ID is looked up again for each of its units.
                JSONObject callJ = jsonAddOnOneOptionSelected.getJSONObject(String.valueOf(selectedAddOnArray.get(i))) ;
                Iterator<?> keys = callJ.keys();
                String aOOP = "";
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = callJ.get(key).toString() ;
                    int pickedOption = Integer.parseInt(value) ;
                    if (pickedOption > 0) {
                        if (aOOP.length() == 0) {
                            aOOP = key + "z^z" + value;
                        } else {
                            aOOP = aOOP + "z^^z" + key + "z^z" + value;
                        }
                    }
                }
                if (aOOP.length() > 0) {
                    aoID = aoID + "*^^*" + aOOP;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (i == 0) {
                addonPass = aoID ;
            } else {
                addonPass = addonPass + "*^*" + aoID ;
            }
        }
        // The server receives the add-ons as a pseudo item "addon" with quantity 1; the whole pick
        // string is URL-encoded.
        String requestURL =  getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "marketAddCart_onlyAddOn.php?itemID=addon" + "&subShop=" + setting.getString("shopSubType", "") + "&addOn=" + Uri.encode(addonPass) + "&qty=1";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(requestURL, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null){
                    dialog.dismiss();
                }
                String json = new String(response, StandardCharsets.UTF_8);
                try {
                    String reDone ;
                    try {
                        reDone = new JSONObject(json).getString("result") ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        reDone = "" ;
                    }
                    // Only a positive integer result moves on to checkout. An unparsable or empty
                    // result shows the failure dialog, while zero or a negative number leaves the
                    // panel open with no message.
                    if (Integer.parseInt(reDone)  > 0) {
                        dialog.dismiss();
                        selectAddOnParent.setVisibility(View.GONE);
                        // The add-ons are now on the server, so checkout goes straight to the
                        // shipping screen without another addoncheck.
                        realDoCheckOutaction();
                    }
                } catch(NumberFormatException e) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(marketCart.this);
                    //fail
                    builder.setMessage(R.string.add_cart_complete_msg_fail)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).setTitle(R.string.add_cart_complete_topic_fail).create();
                    builder.show();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                nonetwork();
                if (dialog != null){
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * When the cartViewColor preference has varVar4 "yes", varVar1 to varVar3 are read as red,
     * green and blue, so 255, 128 and 0 paint the checkout button and coupon panel orange. An
     * empty or missing preference is caught and logged, and the layout colours are kept.
     */
    private void makeAppVeraibleInThisView() {
        SharedPreferences setting = getSharedPreferences("Login", MODE_PRIVATE);
        try {
            JSONObject jObject = new JSONObject(setting.getString("cartViewColor", ""));
            if (jObject.length() > 0) {
                if (jObject.getString("varVar4").equals("yes")) {
                    int rgb = Color.rgb(Integer.parseInt(jObject.getString("varVar1")), Integer.parseInt(jObject.getString("varVar2")), Integer.parseInt(jObject.getString("varVar3")));
                    checkOutBtn.setBackgroundColor(rgb);
                    couponParentView.setBackgroundColor(rgb);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares onBackPressed, so an open add-on panel closes before the activity does.
     */
    public void backAction(View view) {
        this.onBackPressed();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
