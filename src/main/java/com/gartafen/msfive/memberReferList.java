/*
 * Lists the members this member referred, by nickname and join date. onCreate posts the stored
 * login name and password to memberReferList.php and reads the reply's "list" array. Each entry
 * becomes one two-line row, shown with pickSubBrandAdapter and its row layout. No spinner is shown
 * while the list loads, and a failed request shows the no-network alert.
 */
package com.gartafen.msfive;

import android.content.SharedPreferences;
import android.os.Bundle;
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
 * The members this member referred (memberReferList.php): nickname and the day each joined.
 */
public class memberReferList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_refer);
        getSupportActionBar().hide();
        // Declared final so the response handler below can set its adapter.
        final ListView list = (ListView) findViewById(R.id.referList);

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String url = pref.getString("severLink", "") + "memberReferList.php";
        new AsyncHttpClient().post(url, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ArrayList<News> newsList = new ArrayList<News>();
                try {
                    // A reply without a "list" array, or an entry missing either key, throws here
                    // and stops the loop; entries read before that are kept.
                    JSONArray jArray = new JSONObject(new String(response, StandardCharsets.UTF_8)).getJSONArray("list");
                    for (int i = 0; i < jArray.length(); i++) {
                        News item = new News();
                        item.setItemDetail1(jArray.getJSONObject(i).getString("memberNickName"));
                        item.setItemDetail2(jArray.getJSONObject(i).getString("memJoinDate"));
                        newsList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse failure, so the list shows the rows read
                // so far, possibly none.
                list.setAdapter(new pickSubBrandAdapter(getApplicationContext(), R.layout.row_picksubbrand, newsList));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                new AlertDialog.Builder(memberReferList.this).setTitle(R.string.nonetwork_title).setMessage(R.string.nonetwork_word)
                        .setPositiveButton(R.string.Close, null).show();
            }
        });
    }
}
