/*
 * Lists the sub-shops returned by subShopList.php. A tap saves the chosen shop's ssID under
 * "shopSubType" in the "Login" preferences and then opens one of two home screens. onCreate
 * registers the tap handler first and then fires the request. The response fills jArray, which the
 * handler later indexes by row position, so row i is always element i. The server base URL and the
 * language come from the same preferences, and the brand filter comes from the intent extra.
 */
package com.gartafen.msfive;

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

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-shops (of the brand given as comeInToIndex2ID, or all): picking one stores its ssID as the
 * "shopSubType" preference and opens the home, as pickSubBrandList does.
 */
public class pickSubTypeList extends AppCompatActivity {

    ListView list;
    /**
     * Set by the response handler. The list has no rows before that, so a tap can only come after
     * jArray is filled.
     */
    JSONArray jArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picksubbrand_list);
        getSupportActionBar().hide();

        list = (ListView) findViewById(R.id.staffList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                try {
                    // A missing ssID only logs the exception; the commit below still runs and the
                    // home screen still opens.
                    editor.putString("shopSubType", jArray.getJSONObject(i).getString("ssID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editor.commit();
                // homeViewType "2" picks homeView2; any other value, including an unset one read
                // as "", picks homeView.
                if (Objects.equals(getSharedPreferences("Login", MODE_PRIVATE).getString("homeViewType", ""), "2")) {
                    startActivity(new Intent(pickSubTypeList.this, homeView2.class));
                } else {
                    startActivity(new Intent(pickSubTypeList.this, homeView.class));
                }
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String brandID = getIntent().getStringExtra("comeInToIndex2ID");
        // A null extra becomes an empty sbID rather than the text "null", as in "...&sbID=". Any
        // lang other than zh asks for English strings.
        String url = pref.getString("severLink", "") + "subShopList.php?languge=" + (pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng")
                + "&sbID=" + (brandID == null ? "" : brandID);
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ArrayList<News> newsList = new ArrayList<News>();
                try {
                    jArray = new JSONObject(new String(response, StandardCharsets.UTF_8)).getJSONArray("list");
                    for (int i = 0; i < jArray.length(); i++) {
                        News item = new News();
                        item.setItemDetail1(jArray.getJSONObject(i).getString("ssName"));
                        item.setItemDetail2(jArray.getJSONObject(i).getString("ssAddress"));
                        item.setItemDetail13(jArray.getJSONObject(i).getString("ssDistance"));
                        newsList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.setAdapter(new pickSubTypeAdapter(getApplicationContext(), R.layout.row_picksubtype, newsList));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                new AlertDialog.Builder(pickSubTypeList.this).setTitle(R.string.nonetwork_title).setMessage(R.string.nonetwork_word)
                        .setPositiveButton(R.string.Close, null).show();
            }
        });
    }
}
