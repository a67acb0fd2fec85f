/*
 * Loads the staff list with a POST to staffList.php that carries the saved login, and shows a
 * spinner until the answer or a failure arrives. The answer's first array becomes serviceAdapter
 * rows. The whole parsed answer stays in jArray, which goService reads to pass the chosen staff's
 * bkIndexID and the full JSON text to serviceList, so goService works only after a successful
 * load. When the screen is launched with comeInToIndex2ID, the matching staff's screen opens right
 * after loading.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The staff (booking categories) from staffList.php ([staff[], {bkIndexID: services[]}]); a row
 * opens serviceList with staffID and the whole answer. With comeInToIndex2ID that one opens by
 * itself once loaded.
 */
public class staffList extends AppCompatActivity {

    /**
     * Kept as a field so that both response callbacks can dismiss the spinner that loadTableView
     * shows.
     */
    ProgressDialog dialog;
    ListView list;
    /**
     * Stays null until an answer parses; goService reads it.
     */
    JSONArray jArray;
    String comeInToIndex2ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picksubbrand_list);
        getSupportActionBar().hide();

        // This is null when the extra is absent, and Objects.equals then never matches a
        // bkIndexID.
        comeInToIndex2ID = getIntent().getStringExtra("comeInToIndex2ID");

        list = (ListView) findViewById(R.id.staffList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                goService(i);
            }
        });

        // The listener is set before loading, but until onSuccess sets an adapter the list has no
        // rows to tap.
        loadTableView();
    }

    public void loadTableView() {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        // An outside touch cannot close the spinner, so it stays until a callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // Only a saved lang of "zh" picks stringChi; any other value, or none, picks stringEng.
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        final String severLink = pref.getString("severLink", "");
        String link = severLink + "staffList.php?languge=" + langPM;

        AsyncHttpClient client = new AsyncHttpClient();
        // The member name and password travel as form fields in the POST body, not in the query
        // string.
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ArrayList<News> newsList = new ArrayList<>();
                int comeInIndex = -1;
                try {
                    // The answer is decoded as UTF-8. A body that is not JSON throws here, and the
                    // list then gets an adapter over an empty newsList.
                    jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    JSONArray staff = jArray.getJSONArray(0);
                    for (int i = 0; i < staff.length(); i++) {
                        News news = new News();
                        news.setItemDetail1(staff.getJSONObject(i).getString("staffName"));
                        news.setItemDetail12(staff.getJSONObject(i).getString("staffDetail"));
                        news.setItemImage1(severLink + "image/" + getString(R.string.appID) + "_staff_" + staff.getJSONObject(i).getString("bkIndexID") + ".png");
                        newsList.add(news);
                        // Records the position of the staff with the requested ID; if several
                        // match, the last one wins.
                        if (Objects.equals(comeInToIndex2ID, staff.getJSONObject(i).getString("bkIndexID"))) {
                            comeInIndex = i;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Staff rows reuse serviceAdapter, with staffName as the name, staffDetail as the
                // sub-name and no price text.
                list.setAdapter(new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList));

                // Cleared before opening, so a later call of loadTableView does not open the same
                // staff again.
                comeInToIndex2ID = "";
                if (comeInIndex >= 0) {
                    goService(comeInIndex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure a network alert appears and the list keeps whatever adapter it had.
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void goService(int index) {
        try {
            Intent intent = new Intent(this, serviceList.class);
            // The index is a list position, which matches jArray's first array because the rows
            // were built in that order.
            intent.putExtra("staffID", jArray.getJSONArray(0).getJSONObject(index).getString("bkIndexID"));
            // The whole answer goes as text so that serviceList can re-parse both the staff array
            // and the services map.
            intent.putExtra("wholeJson", String.valueOf(jArray));
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (JSONException e) {
            // A JSON error here, such as an index with no entry, lands in this catch and no screen
            // opens.
            e.printStackTrace();
        }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
