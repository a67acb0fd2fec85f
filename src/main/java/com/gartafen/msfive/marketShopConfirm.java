/*
 * Shows an order confirmation and then finishes the order. On create it posts the stored login
 * name and password to the link passed as "madeLink" and reads back a JSON array. Element 0 holds
 * result, orderID, currency and total, and element 1 lists rows that are mapped to News objects
 * for marketShopConfirmAdapter. completeFill then either opens marketPayment with the order ID or,
 * without payment, posts to paymentSubmitNoPayment.php and opens marketPaymentDone with a
 * date-stamped order code. processFinish parses the same two responses for AsyncResponse callers
 * as request types "1" and "2"; order failures show a dialog that closes the screen.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketShopConfirm extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener {
    /**
     * Both keys hold the same string, so an extra put under either name reads back as the same
     * entry.
     */
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    private BottomNavigationView bottomNavigationView;
    ListView list,seachOptionlist1,seachOptionlist2;
    RelativeLayout searchOptionView;
    marketShopConfirmAdapter adapter;
    searchOptionAdapter adapterSearch;
    MenuItem searchItem;
    SearchView user_search;
    ProgressDialog dialog;
    String paymentRequest;
    /**
     * jArrayOrg holds the whole summary response and jArray its element 1, the list of rows.
     */
    JSONArray jArray,jArrayOrg,jsonShippingOption;
    /**
     * Set only when a summary reports "done" with a non-empty order ID; completeFill does nothing
     * while it is null or empty.
     */
    String orderIDcompleted;
    String shopName;
    String madeLinkFromLastVIew;
    String removingItem="No";
    Toolbar toolbar;
    ArrayList ansArrayBack;
    String unm;
    String pass;
    private static final String TAG = "cartList";
    /**
     * Reused across filterProductArray calls and cleared before each refill.
     */
    ArrayList<News> filteredNewsList = new ArrayList<News>();
    String comeInArray;
    TextView totalprice,subTotalCurr,subTotalPrice,textCartItemCount;
    ArrayList<News> newsList;
    int joinCount =0;
    int mCartItemCount=0;
    /**
     * Lowered by one each time lastpage's OK button is pressed.
     */
    int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_confirm);

        // Shipping option array
        jsonShippingOption = new JSONArray();

        Intent intent = getIntent();
        madeLinkFromLastVIew   = intent.getStringExtra("madeLink");
        // completeFill acts only when this extra is exactly "Yes" or "No".
        paymentRequest  = intent.getStringExtra("paymentRequest");

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        list = (ListView)findViewById(R.id.shipOptionList);
        totalprice = (TextView)findViewById(R.id.textView49);

        // Row clicks do nothing
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {


            }
        });

        // Load view
        loadTableView("");
    }


    // Setup badge
    private void setupBadge() {
        // Does nothing until a badge view is assigned. A count of 0 hides it, and larger counts
        // are capped, so 150 shows "99".
        if (textCartItemCount!= null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {textCartItemCount.setVisibility(View.GONE); }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) { textCartItemCount.setVisibility(View.VISIBLE); }
            }
        }
    }

    /**
     * Returning false leaves live typing to the SearchView's default handling; only a submitted
     * query reloads.
     */
    @Override public boolean onQueryTextChange(String newText) { return false;
    }

    protected boolean isAlwaysExpanded() { return false; }

    /**
     * Returning false lets the SearchView also run its default submit action after the reload
     * starts.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        afterSearchPicked(query);
        return false;
    }

    public boolean onClose() { return false;
    }

    /**
     * A row matches when its location contains the query ignoring case, or its short time contains
     * it exactly; "ab" matches a location "Cab Stand". An empty query shows the full newsList. A
     * new marketAdapter is built each call, and newsList must already be loaded.
     */
    public void filterProductArray(String searchItem) {
        // filter sub items
        if (searchItem.length() > 0){
            filteredNewsList.clear();
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i).getLocation().toLowerCase().contains(searchItem.toLowerCase()) || newsList.get(i).getShortTime().contains(searchItem)) {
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
     * Dismissing first assumes dialog was created by an earlier loadTableView or noPaymentAction.
     * A null output means the request failed and only shows the no-network dialog.
     */
    @Override
    public void processFinish(StringBuilder output, String requestType) {
        // Request type 1 loads the order summary, 2 is the order submit result
        dialog.dismiss();
        if (output==null){
            nonetwork();
        } else if (requestType.equals("1")) {
            try {
                // A missing element 0 or missing key throws JSONException and lands in the failure
                // dialog below.
                jArrayOrg = new JSONArray(String.valueOf(output));
                String result = jArrayOrg.getJSONObject(0).getString("result");
                String orderID = jArrayOrg.getJSONObject(0).getString("orderID");
                if (Objects.equals(result, "done") && orderID.length()>0) {
                    orderIDcompleted = orderID;
                    // The total is the currency and amount joined by a space, so "USD" and "12.50"
                    // show as "USD 12.50".
                    totalprice.setText(jArrayOrg.getJSONObject(0).getString("shopCurr").toString() + " " + jArrayOrg.getJSONObject(0).getString("totalprice").toString());
                    jArray = new JSONArray();
                    jArray = jArrayOrg.getJSONArray(1);

                    // Opening variables
                    newsList = new ArrayList<News>();
                    for (int i=0;i<jArray.length();i++) {
                        // Deposit variables
                        News news = new News();
                        JSONObject e = jArray.getJSONObject(i);
                        // Var1 feeds ItemDetail1, Var3 feeds ItemDetail12 and Var2 feeds
                        // ItemDetail2; the adapter reads these fields.
                        news.setItemDetail1(e.getString("Var1"));
                        news.setItemDetail12(e.getString("Var3"));
                        news.setItemDetail2(e.getString("Var2"));
                        newsList.add(news);
                    }

                } else {
                    // Display order failure
                    AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                    builder.setMessage(R.string.fail_submit_order_unknown)
                            // Closing the dialog also closes this screen
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // finish() only schedules the activity's end, so the dialog
                                    // can still be dismissed after it.
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.fail_submit_order).create();
                    builder.show();
                }
            } catch (JSONException e) {
                // Display order failure
                AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                builder.setMessage(R.string.fail_submit_order_unknown)
                        // Closing the dialog also closes this screen
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.fail_submit_order).create();
                builder.show();

            }
            // Reached in every type-1 case, including failures, so the list is rebuilt from
            // whatever newsList holds at that moment.
            adapter = new marketShopConfirmAdapter(getApplicationContext(), R.layout.row_shop_confirm, newsList);
            list.setAdapter(adapter);
        } else if (requestType.equals("2")) {
            // Empty defaults mean a parse failure falls through to the failure dialog, since ""
            // never equals "done".
            String result = "";
            String orderID = "";
            try {
                // Getting JSON Array
                JSONObject jsonObj = new JSONObject(String.valueOf(output));
                result = jsonObj.getString("result");
                orderID = jsonObj.getString("orderID");
            } catch (JSONException k) {
                k.printStackTrace();
            }
            if (Objects.equals(result, "done") && orderID.length()>0) {
                // Order code is today's date plus the order ID
                Date currentTime = Calendar.getInstance().getTime();
                // The date uses the device's current time, zone and default locale, so order ID
                // "345" becomes eight date digits, a slash, then "345".
                SimpleDateFormat DateFor = new SimpleDateFormat("yyyyMMdd");
                String stringDate= DateFor.format(currentTime);
                String orderCode=stringDate+"/"+orderID;
                // Display order done parts
                Intent intent = new Intent(this, marketPaymentDone.class);
                intent.putExtra("orderCode",orderCode);
                // This screen is not finished, so it stays on the back stack under the done
                // screen.
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                builder.setMessage(R.string.fail_submit_order_unknown)
                        // Closing the dialog also closes this screen
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.fail_submit_order).create();
                builder.show();
            }
        }
    }


    // No options menu is inflated
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
    // Search view
    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it instead of the one that started
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    // Search view
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }


    /**
     * Dereferences searchOptionView, user_search and searchItem, so all three must be set before a
     * query is submitted.
     */
    private void afterSearchPicked(String query) {
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(query);
    }

    /**
     * The progress dialog is kept in a field so the response callbacks, and processFinish, can
     * dismiss it.
     */
    public void loadTableView (String defaultPage){
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Load the order summary from the link passed in; the member's name and password go in the body
        String url = madeLinkFromLastVIew;
        // Credentials come from the "Login" preferences under "Unm" and "Psw", with empty strings
        // when absent.
        SharedPreferences settings = getSharedPreferences("Login", Context.MODE_PRIVATE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", settings.getString("Unm", ""), "loginPW", settings.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The body is decoded as UTF-8 before JSON parsing.
                String fromServer = new String(responseBody, StandardCharsets.UTF_8);
                try {
                    jArrayOrg = new JSONArray(fromServer);
                    String result = jArrayOrg.getJSONObject(0).getString("result");
                    String orderID = jArrayOrg.getJSONObject(0).getString("orderID");
                    // Same acceptance rule as processFinish type "1": result must be "done" and
                    // orderID non-empty.
                    if (Objects.equals(result, "done") && orderID.length()>0) {
                       orderIDcompleted = orderID;
                        totalprice.setText(jArrayOrg.getJSONObject(0).getString("shopCurr").toString() + " " + jArrayOrg.getJSONObject(0).getString("totalprice").toString());
                        jArray = new JSONArray();
                        jArray = jArrayOrg.getJSONArray(1);

                        // Opening variables
                        newsList = new ArrayList<News>();
                        for (int i=0;i<jArray.length();i++) {
                            // Deposit variables
                            News news = new News();
                            JSONObject e = jArray.getJSONObject(i);
                            news.setItemDetail1(e.getString("Var1"));
                            news.setItemDetail12(e.getString("Var3"));
                            news.setItemDetail2(e.getString("Var2"));
                            newsList.add(news);
                        }
                        // Unlike processFinish, the adapter is set here only on success, so a
                        // failed load leaves the list as it was.
                        adapter = new marketShopConfirmAdapter(getApplicationContext(), R.layout.row_shop_confirm, newsList);
                        list.setAdapter(adapter);
                    } else {
                        // Display order failure
                        AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                        builder.setMessage(R.string.fail_submit_order_unknown)
                                // Closing the dialog also closes this screen
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(R.string.fail_submit_order).create();
                        builder.show();
                    }
                } catch (JSONException e) {
                    // Display order failure
                    AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                    builder.setMessage(R.string.fail_submit_order_unknown)
                            // Closing the dialog also closes this screen
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.fail_submit_order).create();
                    builder.show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure shows the no-network dialog but keeps this screen open.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo){
                // The spinner is dismissed on a retry; the later success or failure callback
                // dismisses it again, which is harmless.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    // Return button
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Plays the reverse slide after the default back handling finishes the activity.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
        builder.setMessage(R.string.nonetwork_word)
                // Failure to close the window when displayed
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only this dialog closes; the activity stays so the user can try again.
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public void lastpage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm .this);
        builder.setMessage(R.string.latepagela)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The page number goes down before the reload starts.
                        pageNum=pageNum-1;
                        loadTableView("");
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.latepagela_title).create();
        builder.show();
    }


    // Go to payment, or submit the order directly when no payment is needed
    public void completeFill(View v) {
        // Meant as a view click handler; the long-press haptic runs even when nothing else
        // happens.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Nothing happens until a summary load has stored an order ID; a paymentRequest other than
        // "Yes" or "No", or null, also does nothing.
        if (orderIDcompleted != null && orderIDcompleted.length()>0) {
            if (Objects.equals(paymentRequest, "Yes")) {
                Intent intent = new Intent(this, marketPayment.class);
                intent.putExtra("orderIDcompleted", orderIDcompleted);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }
            if (Objects.equals(paymentRequest, "No")) {
                noPaymentAction();
            }
        }
    }

    // Completed order without any payment
    private void noPaymentAction(){
        // The new progress dialog replaces the field's reference, so the callbacks below dismiss
        // this one.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences settings = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String pref_account = settings.getString("Unm", "");
        String pref_password = settings.getString("Psw", "");
        SharedPreferences getServerID = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // The server base is read from the same "Login" preferences; the script name is appended
        // with no separator, so the stored value must end where it can follow directly.
        String severLink = getServerID.getString("severLink", "");

        // Build the submit request; the order ID is URL-encoded, the member's name and password go in the body
        String url= severLink+"paymentSubmitNoPayment.php?orderID=" +Uri.encode(orderIDcompleted);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", pref_account, "loginPW", pref_password), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String fromServer = new String(responseBody, StandardCharsets.UTF_8);
                // Empty defaults make an unparsable reply count as a failure.
                String result = "";
                String orderID = "";
                try {
                    // Extracting JSON returns from server
                    JSONObject jsonObj = new JSONObject(fromServer);
                    result = jsonObj.getString("result");
                    orderID = jsonObj.getString("orderID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same success rule and date-stamped order code as processFinish type "2".
                if (Objects.equals(result, "done") && orderID.length()>0) {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat DateFor = new SimpleDateFormat("yyyyMMdd");
                    String stringDate= DateFor.format(currentTime);
                    String orderCode=stringDate+"/"+orderID;
                    // Display order done parts
                    Intent intent = new Intent(marketShopConfirm.this, marketPaymentDone.class);
                    intent.putExtra("orderCode",orderCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(marketShopConfirm.this);
                    builder.setMessage(R.string.fail_submit_order_unknown)
                            // Closing the dialog also closes this screen
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.fail_submit_order).create();
                    builder.show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure keeps the order open so completeFill can be pressed again.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo){
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Returns the on-screen child when the row is visible and otherwise asks the adapter for a
     * new, unattached view. With the first visible position 10 and 5 children, the last is 14:
     * position 12 gives child 2, and position 20 is built fresh.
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
     * Meant as a view click handler, so a layout button gets the same exit animation as the system
     * back key.
     */
    public void backAction(View v) { onBackPressed(); }

}
