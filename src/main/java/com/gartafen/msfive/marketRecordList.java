/*
 * Shows the member's order history and opens one record when a row is tapped. onCreate wires the
 * row handler and calls loadTableView. loadTableView shows a spinner, posts the stored credentials
 * with a language choice, parses the reply into jArray and builds one row per order for
 * marketShopConfirmAdapter. The tapped position indexes jArray to fetch that order's orderID,
 * which is the only extra passed to marketRecordDetail.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
 * The member's orders (menu "shoprecordview"): getShopRecordList.php answers [{orderID, orderRef, orderPaidStatus,
 * shopCurr, totalprice}], newest first; a row opens its record (marketRecordDetail).
 */
public class marketRecordList extends AppCompatActivity {

    ProgressDialog dialog;
    ListView list;
    /**
     * Starts empty, then holds the parsed reply. Its indexes line up with the list rows because
     * both come from the same loop.
     */
    JSONArray jArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_recordlist);
        getSupportActionBar().hide();
        list = (ListView) findViewById(R.id.marketListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                try {
                    Intent i = new Intent(marketRecordList.this, marketRecordDetail.class);
                    // If the position passes the end of jArray, or the order lacks orderID, the
                    // JSONException is printed and no screen opens.
                    i.putExtra("orderID", jArray.getJSONObject(position).getString("orderID"));
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        loadTableView();
    }

    /**
     * Can be called again: each call makes a new spinner and, on success, replaces jArray and the
     * list's adapter.
     */
    public void loadTableView() {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // "zh" selects stringChi; every other value, including the empty default, selects
        // stringEng.
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        String link = pref.getString("severLink", "") + "getShopRecordList.php?languge=" + langPM;

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ArrayList<News> newsList = new ArrayList<>();
                try {
                    // jArray is replaced before the rows are read. If the third order lacks a key,
                    // jArray still holds every order but only the first two rows are shown, and
                    // their positions still match.
                    jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject record = jArray.getJSONObject(i);
                        News news = new News();
                        news.setItemDetail1(record.getString("orderRef"));
                        news.setItemDetail2(record.getString("orderPaidStatus"));
                        // The third line joins currency and total, so shopCurr "HKD" and
                        // totalprice "120" show as "HKD 120".
                        news.setItemDetail12(record.getString("shopCurr") + " " + record.getString("totalprice"));
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse failure, so the list shows the rows read
                // before it.
                list.setAdapter(new marketShopConfirmAdapter(getApplicationContext(), R.layout.row_shop_confirm, newsList));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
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
        // Builder.show creates and shows the dialog, so no separate create call is needed.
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
