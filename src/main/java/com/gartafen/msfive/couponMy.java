/*
 * Fetches the coupons the member can use for one payment and lets them pick one. onCreate sets the
 * row-tap listener first and then starts loadTableView. loadTableView shows a spinner and posts
 * the stored login to couponMy.php, with the language and the info1/info2 extras in the query. The
 * response is parsed into jArray and turned into one News row per element, in array order. Because
 * the adapter rows and jArray share that order, the tap handler can use the row position as an
 * index into jArray to get the chosen coupon.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * The member's coupons that apply (for result): extras info1 "shop" or "book" and info2 the total go
 * to couponMy.php as payFor and total ([{cpGetID, cpID, cpTopic, cpDetail, detail3}]); picking one
 * returns RESULT_OK with extra result, that coupon's JSON text.
 */
public class couponMy extends AppCompatActivity {

    /**
     * Created by loadTableView and dismissed by whichever response callback runs.
     */
    ProgressDialog dialog;
    ListView list;
    /**
     * Holds the last parsed response. The row listener reads it by position, so it must stay in
     * step with the adapter built from it.
     */
    JSONArray jArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_my);
        getSupportActionBar().hide();

        list = (ListView) findViewById(R.id.marketListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                try {
                    Intent data = new Intent();
                    // Position i is also the index in jArray, because each row was added in the
                    // same loop order. For example, the third row returns element 2.
                    data.putExtra("result", jArray.getJSONObject(i).toString());
                    setResult(RESULT_OK, data);
                    finish();
                    // Runs after finish so the closing slide animation replaces the default
                    // transition.
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs on every creation, so a recreated activity fetches the list again.
        loadTableView();
    }

    public void loadTableView() {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // Only "zh" selects stringChi. Any other stored value, including the empty default,
        // selects stringEng.
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        // The extras are joined into the query as raw text, and an absent extra becomes the text
        // null. For example, info1 "shop" and info2 "120" give
        // ...couponMy.php?languge=stringEng&payFor=shop&total=120.
        String link = pref.getString("severLink", "") + "couponMy.php?languge=" + langPM
                + "&payFor=" + getIntent().getStringExtra("info1") + "&total=" + getIntent().getStringExtra("info2");

        AsyncHttpClient client = new AsyncHttpClient();
        // The credentials go in the POST body, while the other values go in the query string.
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ArrayList<News> newsList = new ArrayList<>();
                try {
                    // jArray is replaced before the loop runs. If the body is not a JSON array,
                    // jArray keeps its previous value and no rows are built. If an element is not
                    // an object, the rows built before it are kept.
                    jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    for (int i = 0; i < jArray.length(); i++) {
                        News news = new News();
                        news.setItemDetail1(jArray.getJSONObject(i).toString());
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The no-coupon text is shown whenever no rows were built, which covers both an
                // empty array and an unparseable body.
                findViewById(R.id.nocoupontextview).setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                list.setAdapter(new homeCouponListAdapter(getApplicationContext(), R.layout.row_coupon, newsList));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The alert is shown before the spinner is dismissed. The list keeps whatever it
                // showed before.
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
        builder.show();
    }

    /**
     * Has the View-argument form used by onClick handlers. It goes through onBackPressed so the
     * same slide animation plays.
     */
    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // No result has been set on this path, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
