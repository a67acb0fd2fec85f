/*
 * Lists periodic payment plans and turns a tapped plan into an order. onCreate attaches the tap
 * handler, shows a spinner and posts the stored credentials to paymentSubList.php. Each plan
 * object in the reply becomes a row, and the parsed array stays in jArray so that a row's position
 * picks the same plan later. A tap goes to makeOrder once MainActivity.checklogIn returns true.
 * makeOrder requests an order for the plan's amount, currency and ID, and for a positive order ID
 * opens marketPayment with the plan's details.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's periodic payment plans (paymentSubList.php); tapping one makes its order with
 * paymentOrderAdd2.php (payType sub) and opens marketPayment for it in "Sub" mode.
 */
public class marketPayment_subList extends AppCompatActivity {

    ProgressDialog dialog;
    /**
     * Starts empty and is replaced by the parsed reply. Row positions index into it, so it must
     * hold the same plans, in the same order, as the rows built from it.
     */
    JSONArray jArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_sublist);
        getSupportActionBar().hide();

        ListView list = (ListView) findViewById(R.id.subListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                if (MainActivity.checklogIn(marketPayment_subList.this)) {
                    try {
                        // A position past the end of jArray throws JSONException, which is only
                        // printed.
                        makeOrder(jArray.getJSONObject(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        showDialog();
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        // Only "zh" picks Chinese text; any other value, including the empty default, asks for
        // English.
        String lang = prefs.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        String url = prefs.getString("severLink", "") + "paymentSubList.php?languge=" + lang;
        new AsyncHttpClient().post(url, new RequestParams("memberName", prefs.getString("Unm", ""), "loginPW", prefs.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                ArrayList<News> newsList = new ArrayList<News>();
                try {
                    // jArray is assigned before the loop. If a later plan lacks a key, the rows
                    // built so far are a prefix of jArray, so their positions still match.
                    jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject plan = jArray.getJSONObject(i);
                        News news = new News();
                        news.setItemDetail1(plan.getString("subName"));
                        // The second line reads like "HKD 30", followed by the plan's description
                        // on its own line.
                        news.setItemDetail2(plan.getString("subCurr") + " " + plan.getString("subAmount") + "\n" + plan.getString("subDetail"));
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse error, so the list shows whatever rows
                // were built, possibly none.
                list.setAdapter(new maketPaymentAdapter_sublist(getApplicationContext(), R.layout.row_payment_sub, newsList));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dialog.dismiss();
                nonetwork();
            }
        });
    }

    /** Makes the plan's order and opens marketPayment for it. */
    private void makeOrder(final JSONObject plan) throws JSONException {
        // showDialog replaces the dialog field, so the dismiss calls below act on the newest
        // spinner.
        showDialog();
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        // With subAmount "30", subCurr "HKD" and subID "4", the query is
        // amount=30&payType=sub&curr=HKD&info1=4. A missing key throws here, before any request is
        // sent.
        String url = prefs.getString("severLink", "") + "paymentOrderAdd2.php?amount=" + Uri.encode(plan.getString("subAmount"))
                + "&payType=sub&curr=" + Uri.encode(plan.getString("subCurr")) + "&info1=" + Uri.encode(plan.getString("subID"));
        new AsyncHttpClient().post(url, new RequestParams("memberName", prefs.getString("Unm", ""), "loginPW", prefs.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    String orderID = new JSONObject(new String(response, StandardCharsets.UTF_8)).getString("result");
                    // Only a positive numeric ID opens payment. Zero, negative values and
                    // non-numbers keep the member on the list.
                    if (Integer.parseInt(orderID) > 0) {
                        Intent intent = new Intent(marketPayment_subList.this, marketPayment.class);
                        // These extras carry the plan alongside the order ID. They are read from
                        // the captured plan, so they match the row that was tapped.
                        intent.putExtra("comInPaymentAction", "Sub");
                        intent.putExtra("paySubAmount", plan.getString("subAmount"));
                        intent.putExtra("paySubStripeName", plan.getString("subStripeName"));
                        intent.putExtra("paySubCurr", plan.getString("subCurr"));
                        intent.putExtra("orderIDcompleted", orderID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                } catch (NumberFormatException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dialog.dismiss();
                nonetwork();
            }
        });
    }

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shared by the failure paths of both requests; the alert offers only Close.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
