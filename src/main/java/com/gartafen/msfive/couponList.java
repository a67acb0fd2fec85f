/*
 * Loads the shop's coupons with one POST and keeps the parsed array in jArray. Both the row taps
 * and the comeInCouponID jump read that array through showDetail, which fills and shows the detail
 * overlay and sets selectedDict. getThisCouponAction then claims selectedDict's coupon. Back hides
 * the overlay first and leaves the screen only when the overlay is already hidden.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's coupons from couponList.php ([{cpID, cpTopic, cpDetail, detail3}]) with
 * homeCouponListAdapter; a row opens its detail, whose button gets it (couponGet.php: "done",
 * "had", else not to be had) once logged in. With comeInCouponID that coupon opens once loaded.
 */
public class couponList extends AppCompatActivity {

    /**
     * Reused by both loading and claiming; each callback dismisses whichever spinner is current.
     */
    ProgressDialog dialog;
    ListView list;
    /**
     * Starts empty, so showDetail called before a load finishes throws JSONException, which is
     * caught, and the overlay stays hidden. After a load, row positions are indexes into this
     * array.
     */
    JSONArray jArray = new JSONArray();
    /**
     * Set only by showDetail. The claim button reads this coupon's cpID.
     */
    JSONObject selectedDict;
    /**
     * May be null when the screen was opened without the extra. It is cleared after the first
     * load, so later loads do not reopen a coupon.
     */
    String comeInCouponID;
    /**
     * An overlay inside this layout, not a separate screen, so onBackPressed has to hide it by
     * hand.
     */
    View couponDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        getSupportActionBar().hide();

        comeInCouponID = getIntent().getStringExtra("comeInCouponID");
        couponDetailView = findViewById(R.id.couponDetailView);
        list = (ListView) findViewById(R.id.marketListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                showDetail(i);
            }
        });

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
        // Only a saved lang of exactly "zh" asks for Chinese; anything else asks for English.
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        String link = pref.getString("severLink", "") + "couponList.php?languge=" + langPM;

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ArrayList<News> newsList = new ArrayList<>();
                int comeInIndex = -1;
                try {
                    jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    for (int i = 0; i < jArray.length(); i++) {
                        News news = new News();
                        // The whole coupon object is stored as text, so homeCouponListAdapter gets
                        // every field through this one slot.
                        news.setItemDetail1(jArray.getJSONObject(i).toString());
                        newsList.add(news);
                        // Objects.equals lets a null comeInCouponID simply never match. If two
                        // coupons share the cpID, the later index wins.
                        if (Objects.equals(comeInCouponID, jArray.getJSONObject(i).getString("cpID"))) {
                            comeInIndex = i;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop; coupons read before it are still listed,
                    // because the adapter is set after the catch.
                    e.printStackTrace();
                }
                // The "no coupon" text shows only when no row was built, which includes a failed
                // parse of the first item.
                findViewById(R.id.nocoupontextview).setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                list.setAdapter(new homeCouponListAdapter(getApplicationContext(), R.layout.row_coupon, newsList));

                // Cleared even when no coupon matched, so the jump to a coupon happens at most
                // once per screen.
                comeInCouponID = "";
                if (comeInIndex >= 0) {
                    showDetail(comeInIndex);
                }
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

    private void showDetail(int index) {
        try {
            selectedDict = jArray.getJSONObject(index);
            // The image address is built from the server link, "image/", the app id, "_cp_", the
            // cpID and ".png". For example, cpID "7" asks for <appID>_cp_7.png under the image
            // folder. LoadPhoto leaves the view unchanged on failure, so the image of the coupon
            // shown before can stay visible.
            new LoadPhoto((ImageView) findViewById(R.id.imageView8)).execute(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID) + "_cp_" + selectedDict.getString("cpID") + ".png");
            ((TextView) findViewById(R.id.couponTopic1)).setText(selectedDict.getString("cpTopic"));
            ((TextView) findViewById(R.id.couponTopic2)).setText(selectedDict.getString("cpDetail"));
            ((TextView) findViewById(R.id.couponTopic3)).setText(selectedDict.getString("detail3"));
            // Shown last, so a missing field leaves the overlay hidden. In that case, texts set
            // before the missing field have already changed.
            couponDetailView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getThisCouponAction(View v) {
        // When no member is logged in, checklogIn opens the login screen and returns false, so no
        // request is sent.
        if (MainActivity.checklogIn(this)) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
            // The cpID is appended without encoding, so it must already be safe to use in a URL.
            String link = pref.getString("severLink", "") + "couponGet.php?cpID=" + selectedDict.optString("cpID");

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String result = new String(response, StandardCharsets.UTF_8);
                    // The reply body is compared exactly: "done" and "had" each have their own
                    // message. Anything else, including an empty body, shows the not-available
                    // message.
                    int message = result.equals("done") ? R.string.coupon_get_done : result.equals("had") ? R.string.coupon_get_had : R.string.coupon_get_none;
                    new AlertDialog.Builder(couponList.this).setMessage(message)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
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
    }

    /**
     * Shows a no-network dialog that only closes itself; neither loading nor claiming is retried.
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
        // While a coupon's detail is open, Back only closes the overlay and the list stays on
        // screen.
        if (couponDetailView.getVisibility() == View.VISIBLE) {
            couponDetailView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
}
