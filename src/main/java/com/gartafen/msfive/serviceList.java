/*
 * Re-parses staffList's whole JSON answer from the intent. It puts the chosen staff's name, detail
 * and photo in the header and turns that staff's services into serviceAdapter rows. A row tap only
 * records the service's bkItemID; goButton then opens scheduleList with it and does nothing until
 * a row has been tapped. The services field is filled by the parse and read by the tap listener,
 * so list position i maps to services[i].
 */
package com.gartafen.msfive;

import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services of one staff (extra staffID) out of staffList's answer (extra wholeJson); a row picks
 * one and goButton opens its scheduleList.
 */
public class serviceList extends AppCompatActivity {

    /**
     * Starts empty, so a tap that reaches no parsed service makes getJSONObject throw
     * JSONException, which the listener catches.
     */
    JSONArray services = new JSONArray();
    /**
     * An empty value means no service has been chosen yet; goButton checks its length.
     */
    String selectedIndex2ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypackage_list);
        getSupportActionBar().hide();

        String staffID = getIntent().getStringExtra("staffID");
        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "");
        ArrayList<News> newsList = new ArrayList<>();
        try {
            JSONArray jArrayOrg = new JSONArray(getIntent().getStringExtra("wholeJson"));
            JSONArray staff = jArrayOrg.getJSONArray(0);
            for (int i = 0; i < staff.length(); i++) {
                // A staff entry whose bkIndexID equals the extra sets the header. With no match
                // the header keeps the layout's texts, and with several matches the last one wins.
                if (staff.getJSONObject(i).getString("bkIndexID").equals(staffID)) {
                    ((TextView) findViewById(R.id.headText1)).setText(staff.getJSONObject(i).getString("staffName"));
                    ((TextView) findViewById(R.id.headText2)).setText(staff.getJSONObject(i).getString("staffDetail"));
                }
            }
            new LoadPhoto((ImageView) findViewById(R.id.blogheadicon)).execute(severLink + "image/" + getString(R.string.appID) + "_staff_" + staffID + ".png");

            // Element 1 is an object keyed by staff ID. If this staff has no key, getJSONArray
            // throws and the list stays empty, even though the header may already be set.
            services = jArrayOrg.getJSONObject(1).getJSONArray(staffID);
            for (int i = 0; i < services.length(); i++) {
                JSONObject e = services.getJSONObject(i);
                News news = new News();
                news.setItemDetail1(e.getString("bkCat2Name"));
                news.setItemDetail12(e.getString("bkCat3Name"));
                // A price shows only when bkPrice is non-empty: bkPrice "120" with bkPriceUnit
                // "/hr" gives "$120/hr", and an empty bkPrice gives empty text.
                news.setItemDetail2(e.getString("bkPrice").length() > 0 ? "$" + e.getString("bkPrice") + e.getString("bkPriceUnit") : "");
                news.setItemImage1(severLink + "image/" + getString(R.string.appID) + "_bk_" + e.getString("bkItemID") + ".png");
                newsList.add(news);
            }
        } catch (JSONException e) {
            // A parse error stops the loop, but the rows built before it stay in newsList and are
            // still shown.
            e.printStackTrace();
        }

        ListView list = (ListView) findViewById(R.id.staffList);
        list.setAdapter(new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                try {
                    // A later tap replaces the earlier choice. The index matches services because
                    // newsList was built one-to-one in the same order.
                    selectedIndex2ID = services.getJSONObject(index).getString("bkItemID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.goButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex2ID.length() > 0) {
                    Intent intent = new Intent(serviceList.this, scheduleList.class);
                    intent.putExtra("selectedIndex2ID", selectedIndex2ID);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
    }

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back animation pair is the reverse of the enter/exit pair used when screens open.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
