/*
 * Shows the shop's coupon list and opens the coupon detail screen to edit a coupon or to add one.
 * Each time the screen resumes, loadTableView posts the saved login name and password to the
 * server's coupon list endpoint, parses the JSON reply and binds the coupons through
 * couponAddAdapter, with this activity as the button listener. The reply is an array whose first
 * element holds the coupon objects; its second and third elements are passed on unchanged as
 * picker1 and picker2 to coupon_add_detail. The parsed reply is kept in jArray and jArrayOrg,
 * which the detail and add actions read later, so these actions depend on a finished load.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class couponList_Add extends AppCompatActivity implements couponAddAdapter.customButtonListener {
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    private BottomNavigationView bottomNavigationView;
    private static final String TAG = "cartList";

    JSONArray jArray;
    JSONArray jArrayOrg;
    TextView subTotalPrice;
    TextView subTotalCurr;
    RelativeLayout searchOptionView;

    MenuItem searchItem;
    String jsonReadyToPass;
    SearchView user_search;
    String pass;
    ListView seachOptionlist1;
    ListView seachOptionlist2;

    TextView topic;
    ArrayList<News> filteredNewsList = new ArrayList();
    String unm;
    String removingItem = "No";
    int joinCount = 0;
    int mCartItemCount = 0;
    TextView textCartItemCount;

    couponAddAdapter adapter;
    searchOptionAdapter adapterSearch;
    Toolbar toolbar;
    String shopName;

    /**
     * Reloading on every resume fetches the list on first display, after onCreate, and fetches it
     * again when the user returns from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTableView("");
    }

    int pageNum = 1;


    ArrayList<News> newsList;
    ListView list;
    ProgressDialog dialog;
    String comeInString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();


        list = findViewById(R.id.marketListView);
        // Row taps only give haptic feedback; navigation goes through the row buttons handled in
        // onButtonClickListner.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Shows the count capped at 99 and hides the badge at zero; e.g. 150 shows "99", and 0 sets
     * GONE. Visibility is changed only when it differs.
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


    public boolean onQueryTextSubmit(String query) {
        afterSearchPicked(query);
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onClose() {
        return false;
    }

    /**
     * Location matching ignores case, while ShortTime must contain the key exactly; e.g. key
     * "park" matches the location "Central Park". An empty key shows the full newsList and empties
     * filteredNewsList. Either way, a new marketAdapter with row3 replaces the list's current
     * adapter.
     */
    public void filterProductArray(String key) {

        if (key.length() > 0) {
            filteredNewsList.clear();
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i).getLocation().toLowerCase().contains(key.toLowerCase())
                        || newsList.get(i).getShortTime().contains(key)) {
                    filteredNewsList.add(newsList.get(i));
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

    /**
     * position indexes jArray directly. This works because loadTableView adds one News per jArray
     * entry in the same order, so each row position falls inside jArray.
     */
    @Override
    public void onButtonClickListner(int position, String value, String what, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (Objects.equals(what, "qr")) {

        } else if (Objects.equals(what, "detail")) {
            try {
                Intent intent = new Intent(couponList_Add.this, coupon_add_detail.class);
                // The coupon's raw JSON object is passed as "orderID". A reply with fewer than
                // three elements makes getJSONArray throw JSONException, which is only printed, so
                // no screen opens.
                intent.putExtra("orderID", jArray.getJSONObject(position).toString());
                intent.putExtra("picker1", jArrayOrg.getJSONArray(1).toString());
                intent.putExtra("picker2", jArrayOrg.getJSONArray(2).toString());
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    private void afterSearchPicked(String key) {
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(key);
    }

    public void loadTableView(String key) {


        // A new spinner dialog is made for each load and stored in dialog; each response callback
        // dismisses whatever dialog the field holds, and touches outside the dialog do not cancel
        // it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        SharedPreferences sharedPref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String unm = sharedPref.getString("Unm", "");
        String pass = sharedPref.getString("Psw", "");

        String severLink = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("severLink", "");
        // The shop subtype goes in the query string, while the credentials go in the POST body as
        // memberName and loginPW; e.g. shopSubType "A" gives severLink +
        // "getCouponList.php?subShop=A".
        String url = severLink+"getCouponList.php?subShop=" + sharedPref.getString("shopSubType", "");


        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", unm, "loginPW", pass), new AsyncHttpResponseHandler() {
            @Override

            public void onStart() {

                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String jsonString = new String(responseBody, StandardCharsets.UTF_8);


                try {
                    // newsList is replaced before parsing. If a coupon object lacks one of the
                    // keys read below, getString throws and the list keeps only the coupons before
                    // it; e.g. a missing key at index 3 leaves entries 0 to 2, which are still
                    // shown.
                    newsList = new ArrayList<News>();
                    jArrayOrg = new JSONArray(jsonString);
                    jArray = jArrayOrg.getJSONArray(0);
                    JSONObject obj;
                    for (int i = 0; i < jArray.length(); i++) {
                        News imageItem = new News();
                        obj = jArray.getJSONObject(i);
                        //set coupon fields
                        imageItem.setItemID1(obj.getString("cpID"));
                        imageItem.setItemDetail1(obj.getString("cpTopic"));
                        // The limit count and the used count are wrapped in fixed display text.
                        // ItemDetail2 is set empty, so the adapter's third line is a space
                        // followed by the used text.
                        imageItem.setItemDetail12("可使用"+obj.getString("cpLimiteGet")+"次");
                        imageItem.setItemDetail13("被使用"+obj.getString("totalused")+"次");
                        imageItem.setItemDetail2("");
                        imageItem.setItemDetail22("");
                        imageItem.setItemDetail23(obj.getString("cpStatus"));
                        newsList.add(imageItem);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A fresh adapter is built on every successful response, even after a parse error,
                // and this activity is registered so that row buttons reach onButtonClickListner.
                adapter = new couponAddAdapter(getApplicationContext(), R.layout.row_couponadd, newsList);
                adapter.setCustomButtonListner(couponList_Add.this);
                list.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // onRetry also dismisses the spinner, so it does not stay on screen while the
                // client retries.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }


    @Override
    public void onBackPressed() {
        // The exit animation is set after super.onBackPressed(), which finishes the activity, so
        // it applies to the transition out of this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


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
     * Pressing OK steps pageNum back by one and reloads with an empty key.
     */
    public void lastpage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.latepagela)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pageNum--;
                        loadTableView("");
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.latepagela_title);
        AlertDialog dialog = builder.create();
        builder.show();
    }

    public void checkOutBtn(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Intent intent = new Intent(couponList_Add.this, marketShipOption.class);
        intent.putExtra("shipOption", jsonReadyToPass);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Opens the same detail screen as the "detail" button, but with an empty orderID. It reads
     * jArrayOrg, so a coupon list must have loaded first.
     */
    public void goAddAction(View view) {
        try {
            Intent intent = new Intent(couponList_Add.this, coupon_add_detail.class);
            intent.putExtra("orderID","");
            intent.putExtra("picker1", jArrayOrg.getJSONArray(1).toString());
            intent.putExtra("picker2", jArrayOrg.getJSONArray(2).toString());
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
