/*
 * Shows a service's bookable slots one day at a time and lets the member pick free slots across
 * several days before booking. loadTableView fetches the schedule into jArrayOrg, whose element 0
 * is the service and element 1 the list of days. showDay builds the rows for dayIndex, and lastDay
 * and nextDay move that index within bounds. Picks are kept in picked as small JSON strings of
 * date and time, so they survive day changes but are cleared on every reload, including the one
 * onRestart runs on return. bookAction turns the picks into the slots query and the array passed
 * to the next screen.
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
 * The time slots of a service (extra selectedIndex2ID, its bkItemID) day by day, from scheduleList.php
 * ([service, days[{date, times[{time, status}]}]]). Free slots ("Yes") are picked and unpicked by a
 * tap; bookAction books the picked ones through bookQuestionList (when the service asks questions)
 * and bookConfirm. comeInOpenTakeAttend (the home's reminder, a JSON object) opens its "date".
 */
public class scheduleList extends AppCompatActivity {

    ProgressDialog dialog;
    ListView list;
    TextView dayText;
    /**
     * Starts empty, so day navigation before the first response only logs a JSONException.
     */
    JSONArray jArrayOrg = new JSONArray();
    /**
     * Holds the rows of the day on screen. showDay replaces it rather than clearing it, so the tap
     * handler always indexes the current day.
     */
    ArrayList<News> newsList = new ArrayList<>();
    /**
     * Each entry is the string form of {"date":…,"time":…}; remove and the booking loop work on
     * that string.
     */
    ArrayList<String> picked = new ArrayList<>();
    int dayIndex = 0;
    /**
     * comeInDate holds the reminder's date only until the first response arrives; otherwise it
     * stays empty.
     */
    String selectedIndex2ID, comeInDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        getSupportActionBar().hide();

        selectedIndex2ID = getIntent().getStringExtra("selectedIndex2ID");
        String takeAttend = getIntent().getStringExtra("comeInOpenTakeAttend");
        if (takeAttend != null) {
            try {
                comeInDate = new JSONObject(takeAttend).getString("date");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        dayText = (TextView) findViewById(R.id.dayText);
        list = (ListView) findViewById(R.id.timeList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                News slot = newsList.get(index);
                // Only status "Yes" can be toggled; a tap on any other row just gives haptic
                // feedback.
                if (slot.getItemDetail2().equals("Yes")) {
                    try {
                        String json = new JSONObject().put("date", slot.getItemPrice1()).put("time", slot.getItemDetail1()).toString();
                        // remove returns true when the slot was already picked, so a second tap
                        // unpicks it. The object is built the same way each time, so the same slot
                        // yields an equal string.
                        if (!picked.remove(json)) {
                            picked.add(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((scheduleAdapter) list.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        loadTableView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches on return, for example after a booking, so taken slots update. This also
        // clears the picks.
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
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        String link = pref.getString("severLink", "") + "scheduleList.php?languge=" + langPM + "&selectedIndex2ID=" + selectedIndex2ID;

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    jArrayOrg = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    ((TextView) findViewById(R.id.headText1)).setText(jArrayOrg.getJSONObject(0).getString("bkCat2Name") + " - " + jArrayOrg.getJSONObject(0).getString("staffName"));
                    JSONArray days = jArrayOrg.getJSONArray(1);
                    for (int i = 0; i < days.length(); i++) {
                        // The last matching day wins. With no match, or with comeInDate empty,
                        // dayIndex keeps its previous value, so a reload stays on the day that was
                        // shown.
                        if (days.getJSONObject(i).getString("date").equals(comeInDate)) {
                            dayIndex = i;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clearing this means only the first load jumps to the reminder's day.
                comeInDate = "";
                picked.clear();
                showDay();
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

    private void showDay() {
        newsList = new ArrayList<>();
        try {
            JSONObject day = jArrayOrg.getJSONArray(1).getJSONObject(dayIndex);
            dayText.setText(day.getString("date"));
            JSONArray times = day.getJSONArray("times");
            for (int i = 0; i < times.length(); i++) {
                News news = new News();
                news.setItemDetail1(times.getJSONObject(i).getString("time"));
                news.setItemDetail2(times.getJSONObject(i).getString("status"));
                // Each row stores its own day, so a pick records its date and picks from several
                // days can coexist.
                news.setItemPrice1(day.getString("date"));
                newsList.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        scheduleAdapter adapter = new scheduleAdapter(getApplicationContext(), R.layout.row_schedule, newsList);
        // Passes the shared picked list to the new adapter so it can mark picked rows.
        adapter.getPicked(picked);
        list.setAdapter(adapter);
    }

    public void lastDay(View v) {
        // Stops at day 0; nextDay likewise stops at the last index.
        if (dayIndex > 0) {
            dayIndex--;
            showDay();
        }
    }

    public void nextDay(View v) {
        try {
            if (dayIndex < jArrayOrg.getJSONArray(1).length() - 1) {
                dayIndex++;
                showDay();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bookAction(View v) {
        // Returns silently when nothing is picked or when checklogIn reports false.
        if (picked.size() == 0 || !MainActivity.checklogIn(this)) {
            return;
        }
        try {
            String slots = "", times = "";
            for (String json : picked) {
                JSONObject slot = new JSONObject(json);
                // Picks at D 10:00 and D 11:00 give slots "D-10:00,D-11:00" and times "D 10:00\nD
                // 11:00\n"; the trailing newline is trimmed below.
                slots = slots + (slots.length() > 0 ? "," : "") + slot.getString("date") + "-" + slot.getString("time");
                times = times + slot.getString("date") + " " + slot.getString("time") + "\n";
            }
            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
            String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
            String link = pref.getString("severLink", "") + "bookAction2.php?languge=" + langPM + "&headCountToHold=1&coupon=&event=" + selectedIndex2ID + "&slots=" + slots;

            // the same shape eventList gives bookQuestionList: [item, "1".."9", questions]
            JSONObject service = new JSONObject(jArrayOrg.getJSONObject(0).toString()).put("datetimeevent", times.trim());
            // service is a copy made through toString, so adding datetimeevent leaves element 0 of
            // jArrayOrg untouched.
            JSONArray jsonSend = new JSONArray().put(service);
            // Elements 1 to 9 are the strings "1" to "9", so the question list lands at index 10
            // and the array has eleven elements.
            for (int i = 1; i <= 9; i++) {
                jsonSend.put(String.valueOf(i));
            }
            jsonSend.put(service.getJSONArray("questionlist"));

            Intent intent;
            // A service with questions goes through bookQuestionList first; otherwise it goes
            // straight to bookConfirm. Each screen gets its own extra names for the same array and
            // link.
            if (service.getJSONArray("questionlist").length() > 0) {
                intent = new Intent(this, bookQuestionList.class);
                intent.putExtra("wholejson", jsonSend.toString());
                intent.putExtra("comeInUrl", link);
            } else {
                intent = new Intent(this, bookConfirm.class);
                intent.putExtra("comeInJson", jsonSend.toString());
                intent.putExtra("madeLink", link);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the schedule request fails; the list keeps whatever was loaded before.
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

    public void backAction(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
