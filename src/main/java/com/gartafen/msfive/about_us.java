/*
 * Fetches the shop's contact texts once, when the screen opens, with a single POST. The texts are
 * copied from the fourth object of the reply into five TextViews. If the request fails, a dialog
 * is shown and the layout's own texts stay in place.
 */
package com.gartafen.msfive;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's contact details: those the home shows, getHomeType2.php's [3] (homeView2 opens this screen with
 * no extras, so it asks for them again).
 */
public class about_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().hide();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // The language parameter is stringChi only when the saved lang is exactly "zh". Any other
        // value, including an unset "", gives stringEng. The sub-shop name is percent-encoded, so
        // spaces or "&" in it cannot split the query.
        String url = pref.getString("severLink", "") + "getHomeType2.php?languge=" + (pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng")
                + "&subShop=" + Uri.encode(pref.getString("shopSubType", ""));
        // The stored login goes in the form body. When no member is logged in, both values are
        // empty strings and the request is still sent.
        new AsyncHttpClient().post(url, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // This reads index 3 of the top-level array. A shorter array or a missing key
                    // throws JSONException. Because the fields are set one after another, the ones
                    // set before the failure keep their new text.
                    JSONObject contact = new JSONArray(new String(response, StandardCharsets.UTF_8)).getJSONObject(3);
                    ((TextView) findViewById(R.id.aboutTopic)).setText(contact.getString("home2topic"));
                    ((TextView) findViewById(R.id.aboutText)).setText(contact.getString("home2text"));
                    ((TextView) findViewById(R.id.aboutPhone)).setText(contact.getString("phoneNumber"));
                    ((TextView) findViewById(R.id.aboutEmail)).setText(contact.getString("emailAddress"));
                    ((TextView) findViewById(R.id.aboutWhatsapp)).setText(contact.getString("whatsappNumber"));
                } catch (JSONException e) {
                    // Parse errors are only logged; no dialog is shown for them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // This dialog offers only Close and does not retry; the screen stays open with
                // whatever it already shows.
                new AlertDialog.Builder(about_us.this).setTitle(R.string.nonetwork_title).setMessage(R.string.nonetwork_word)
                        .setPositiveButton(R.string.Close, null).show();
            }
        });
    }
}
