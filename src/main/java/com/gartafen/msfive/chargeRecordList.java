/*
 * Shows the logged-in member's balance and charge records from one POST to chargeRecordList.php.
 * The reply's second object gives the balance line. Each record in the first array becomes a News
 * row, in the order received, for marketShopConfirmAdapter. The spinner is shown before the
 * request and dismissed in both callbacks.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * The member's balance history (chargeList's balance button): chargeRecordList.php answers
 * [records {chargeDate, chargeDetail, chargeAmount}, newest first, {curr, remind}].
 */
public class chargeRecordList extends AppCompatActivity {

    ProgressDialog dialog;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record);
        getSupportActionBar().hide();
        // The list is looked up before loadTableView, because the success callback sets its
        // adapter.
        list = (ListView) findViewById(R.id.marketListView);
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
        // Only a saved lang of exactly "zh" asks for Chinese text; anything else, including unset,
        // asks for English.
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        String link = pref.getString("severLink", "") + "chargeRecordList.php?languge=" + langPM;

        AsyncHttpClient client = new AsyncHttpClient();
        // The stored username and password go in the form body. When logged out they are empty
        // strings.
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A fresh list for each load, so a reload replaces the rows instead of appending
                // to them.
                ArrayList<News> newsList = new ArrayList<>();
                try {
                    JSONArray jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    ((TextView) findViewById(R.id.balanceText)).setText(getString(R.string.charge_2) + ": " + jArray.getJSONObject(1).getString("curr") + jArray.getJSONObject(1).getString("remind"));
                    // Rows keep the server's order, so the newest record stays on top.
                    for (int i = 0; i < jArray.getJSONArray(0).length(); i++) {
                        JSONObject record = jArray.getJSONArray(0).getJSONObject(i);
                        News news = new News();
                        // These three slots are the ones the adapter is given. Detail and amount
                        // go in the first two, and the date goes in itemDetail12, which News also
                        // returns from getShortTime.
                        news.setItemDetail1(record.getString("chargeDetail"));
                        news.setItemDetail2(record.getString("chargeAmount"));
                        news.setItemDetail12(record.getString("chargeDate"));
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    // A record that fails to parse stops the loop. The rows read before it are
                    // still shown, because the adapter is set after the catch.
                    e.printStackTrace();
                }
                // The adapter is set even when the list is empty, so a bad reply clears the list
                // rather than leaving old rows.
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

    /**
     * Shows a no-network dialog that only closes itself; loading is not retried.
     */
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

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide runs after the default back handling, for both the button and the system back
        // key.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
