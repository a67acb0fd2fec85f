/*
 * Form for creating or editing one coupon. onCreate parses the coupon and both picker lists from
 * extras, then copies seven text values into EditTexts through the parallel KEYS and FIELDS
 * arrays. It chooses the starting cpFor and cpType and labels the two pick buttons through
 * showPicks. pickAction lets the member change either choice. saveAction reads the same seven
 * fields back through the same arrays. It posts them with the stored login, the coupon's cpID and
 * the two choices, then leaves on a "done" reply. The coupon, picker and choice fields are shared
 * state between these steps.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Edits the coupon of extra orderID (its JSON text from getCouponList.php, or "" for a new one).
 * picker1 and picker2 ([{pickID, pickName}]) are the choices for what it is for (cpFor) and its kind
 * of discount (cpType). Saving sends couponSave.php ("done") and goes back to couponList_Add, which
 * reloads.
 */
public class coupon_add_detail extends AppCompatActivity {

    /**
     * KEYS[i] is both the JSON key read on open and the POST name used on save for the field
     * FIELDS[i]. The two arrays must keep the same length and order; for example, index 2 pairs
     * cpValue with R.id.cpValue.
     */
    static final String[] KEYS = {"cpTopic", "cpDetail", "cpValue", "cpMinSpend", "cpLimiteGet", "cpStart", "cpEnd"};
    static final int[] FIELDS = {R.id.cpTopic, R.id.cpDetail, R.id.cpValue, R.id.cpMinSpend, R.id.cpLimiteGet, R.id.cpStart, R.id.cpEnd};
    ProgressDialog dialog;
    /**
     * Stays empty for a new coupon, so optString gives "" for every field and for cpID.
     */
    JSONObject coupon = new JSONObject();
    JSONArray picker1 = new JSONArray(), picker2 = new JSONArray();
    /**
     * pickIDs of the current choices. They are changed only by the pick dialog and sent as they
     * are on save.
     */
    String cpFor = "", cpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add_detail);
        getSupportActionBar().hide();

        try {
            String comeIn = getIntent().getStringExtra("orderID");
            // An empty extra keeps the empty coupon, so the form opens blank.
            if (comeIn.length() > 0) {
                coupon = new JSONObject(comeIn);
            }
            // A JSONException at any step skips the rest of the setup, which leaves later fields
            // and button labels unset.
            picker1 = new JSONArray(getIntent().getStringExtra("picker1"));
            picker2 = new JSONArray(getIntent().getStringExtra("picker2"));
            for (int i = 0; i < KEYS.length; i++) {
                ((EditText) findViewById(FIELDS[i])).setText(coupon.optString(KEYS[i]));
            }
            // The saved value wins when present; otherwise the first option's pickID is used. The
            // default argument is evaluated either way, so picker1 and picker2 must each hold at
            // least one object.
            cpFor = coupon.optString("cpFor", picker1.getJSONObject(0).getString("pickID"));
            cpType = coupon.optString("cpType", picker2.getJSONObject(0).getString("pickID"));
            showPicks();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels each button with the pickName whose pickID matches the current choice. If no entry
     * matches, the button keeps its old text. If several match, the last one wins.
     */
    private void showPicks() throws JSONException {
        for (int i = 0; i < picker1.length(); i++) {
            if (picker1.getJSONObject(i).getString("pickID").equals(cpFor)) {
                ((Button) findViewById(R.id.pickFor)).setText(picker1.getJSONObject(i).getString("pickName"));
            }
        }
        for (int i = 0; i < picker2.length(); i++) {
            if (picker2.getJSONObject(i).getString("pickID").equals(cpType)) {
                ((Button) findViewById(R.id.pickType)).setText(picker2.getJSONObject(i).getString("pickName"));
            }
        }
    }

    public void pickAction(final View v) {
        // Any view other than pickFor is treated as the type button.
        final JSONArray picker = v.getId() == R.id.pickFor ? picker1 : picker2;
        String[] names = new String[picker.length()];
        try {
            for (int i = 0; i < picker.length(); i++) {
                names[i] = picker.getJSONObject(i).getString("pickName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // which is an index into the same picker that filled names, so the tapped name maps
        // straight back to its pickID. For example, tapping the second name takes picker entry 1.
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (v.getId() == R.id.pickFor) {
                        cpFor = picker.getJSONObject(which).getString("pickID");
                    } else {
                        cpType = picker.getJSONObject(which).getString("pickID");
                    }
                    // Refreshes both labels so the button shows the name just chosen.
                    showPicks();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    public void saveAction(View v) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("memberName", pref.getString("Unm", ""));
        params.put("loginPW", pref.getString("Psw", ""));
        // A new coupon sends an empty cpID, while an existing one sends its own ID.
        params.put("cpID", coupon.optString("cpID"));
        params.put("cpFor", cpFor);
        params.put("cpType", cpType);
        // Values are sent exactly as typed, without trimming or checks.
        for (int i = 0; i < KEYS.length; i++) {
            params.put(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(pref.getString("severLink", "") + "couponSave.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only a body of exactly "done" counts as saved. Anything else shows the failure
                // alert and keeps the form open for another try.
                if (new String(response, StandardCharsets.UTF_8).equals("done")) {
                    onBackPressed();
                } else {
                    new AlertDialog.Builder(coupon_add_detail.this).setMessage(R.string.coupon_save_fail)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.Sorry)
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The alert appears and the spinner closes, and the typed values stay in the form.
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

    public void backAction(View view) {
        // Goes through onBackPressed so this control leaves with the same slide animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity has started finishing, so it replaces the default closing
        // transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
