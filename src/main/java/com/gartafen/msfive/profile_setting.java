/*
 * Loads the member's profile from getProfile.php by posting the stored username and password, and
 * shows it as rows in a profile_setting_Adapter. The server's question entries fill the list
 * first. Account, member number and points are then inserted at positions 1 to 3, which shifts
 * every question after the first down by three. saveAction depends on that layout: it reads the
 * adapter's answers, sends row 0 as var1 and joins rows 4 onward as otherInfo. On a reply
 * containing "done" it sets reloadHome and closes.
 */
package com.gartafen.msfive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
 * The member's profile (getProfile.php) in profile_setting_Adapter rows: the nickname, then account, member
 * number and points (rows 1-3, read-only), then the other registration answers. saveAction sends them with
 * changeProfile.php and asks the home to reload.
 */
public class profile_setting extends AppCompatActivity implements profile_setting_Adapter.customButtonListener {

    ListView list;
    /**
     * Null until the profile arrives; saveAction returns early while it is.
     */
    profile_setting_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        getSupportActionBar().hide();
        list = (ListView) findViewById(R.id.profileList);

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String url = pref.getString("severLink", "") + "getProfile.php?languge=" + (pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng");
        // The credentials go as form fields, while the language goes in the query string.
        new AsyncHttpClient().post(url, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The body is a JSON array whose first element is the member object; that
                    // object's "var" array holds the questions.
                    JSONObject member = new JSONArray(new String(response, StandardCharsets.UTF_8)).getJSONObject(0);
                    JSONArray questions = member.getJSONArray("var");
                    ArrayList<News> rows = new ArrayList<News>();
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject q = questions.getJSONObject(i);
                        rows.add(row(q.getString("string"), q.getString("answer")));
                        // rows.get(i) is always the row just added, because the inserts at 1 to 3
                        // happen only after the loop.
                        rows.get(i).setItemDetail13(q.getString("type"));
                        rows.get(i).setItemDetail22(q.getString("var1"));
                        rows.get(i).setItemDetail23(q.getString("var2"));
                        rows.get(i).setItemPrice1(q.getString("varStdString1"));
                        rows.get(i).setItemPrice2(q.getString("varStdString2"));
                    }
                    rows.add(1, row(getString(R.string.profile_account), member.getString("memberName")));
                    // memberId is zero-padded to eight digits, so 123 shows as 00000123.
                    rows.add(2, row(getString(R.string.profile_member_no), String.format("%08d", member.getInt("memberId"))));
                    rows.add(3, row(getString(R.string.profile_points), member.getString("memRemPoint")));
                    adapter = new profile_setting_Adapter(profile_setting.this, R.layout.row_profile_setting, rows);
                    adapter.setCustomButtonListner(profile_setting.this);
                    list.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
            }
        });
    }

    /**
     * Builds a row with only the label (itemDetail1) and the answer (itemDetail2) set, as the
     * three read-only rows need.
     */
    private News row(String label, String answer) {
        News item = new News();
        item.setItemDetail1(label);
        item.setItemDetail2(answer);
        return item;
    }

    /** The adapter keeps each row's answer itself; a listener is what lets its picker rows take taps. */
    @Override
    public void onButtonClickListner(int position, String tag1, String tag2, View v) {
    }

    public void saveAction(View view) {
        if (adapter == null) {
            return;
        }
        String otherInfo = "";
        // Starting at 4 skips the three read-only rows. For example, answers "a" and "b" in rows 4
        // and 5 give otherInfo "a*^^*b".
        for (int i = 4; i < adapter.ansArryList.size(); i++) {
            otherInfo = otherInfo + (i == 4 ? "" : "*^^*") + adapter.ansArryList.get(i).toString();
        }
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("var1", adapter.ansArryList.get(0).toString());
        params.put("otherInfo", otherInfo);
        params.put("memberName", pref.getString("Unm", ""));
        params.put("loginPW", pref.getString("Psw", ""));
        new AsyncHttpClient().post(pref.getString("severLink", "") + "changeProfile.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Any body that contains "done" counts as saved. Anything else shows the
                // cannot-update dialog and keeps the screen open so the edits are not lost.
                if (new String(response, StandardCharsets.UTF_8).contains("done")) {
                    SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                    editor.putString("reloadHome", "yes");
                    editor.commit();
                    finish();
                } else {
                    new AlertDialog.Builder(profile_setting.this).setTitle(R.string.Profile_cannot_update).setPositiveButton(R.string.Close, null).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
            }
        });
    }

    /**
     * Used by both the load and the save failure paths.
     */
    public void nonetwork() {
        new AlertDialog.Builder(this).setTitle(R.string.nonetwork_title).setMessage(R.string.nonetwork_word).setPositiveButton(R.string.Close, null).show();
    }
}
