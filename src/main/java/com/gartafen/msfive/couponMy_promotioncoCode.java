/*
 * Sends a typed promotion code to couponPromotion.php and returns the server's answer when the
 * code is accepted. Each checkCodeAction call shows a spinner and builds POST parameters from the
 * stored login, the language and the trimmed input. It then posts them, and the callbacks close
 * the spinner. On success the body is parsed as JSON. A result of "done" finishes the activity and
 * passes back the body unchanged. Every other outcome leaves the screen open with an alert, so the
 * member can edit the code and try again.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member types a promotion code (for result); couponPromotion.php checks it. A valid one
 * ({result: "done", cpTopic, cpPromotionCode, cpGetID}) returns RESULT_OK with extra result, that
 * JSON text; any other answer says the code is not valid.
 */
public class couponMy_promotioncoCode extends AppCompatActivity {

    /**
     * Kept as a field so the asynchronous callbacks can dismiss it. Each check replaces it with a
     * new dialog.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_promotion);
        getSupportActionBar().hide();
    }

    public void checkCodeAction(View v) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        // Only "zh" selects stringChi. Everything else, including no stored language, selects
        // stringEng.
        params.put("languge", pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng");
        params.put("memberName", pref.getString("Unm", ""));
        params.put("loginPW", pref.getString("Psw", ""));
        // Surrounding spaces are removed, but an empty code is still sent and left for the server
        // to reject.
        params.put("code", ((EditText) findViewById(R.id.promotionCodeInput)).getText().toString().trim());

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(pref.getString("severLink", "") + "couponPromotion.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The whole body is kept as text so it can be returned exactly as received.
                String result = new String(response, StandardCharsets.UTF_8);
                try {
                    // A non-JSON body, a missing result key (getString throws) and any value other
                    // than "done" all fall through to the invalid-code alert.
                    if (new JSONObject(result).getString("result").equals("done")) {
                        Intent data = new Intent();
                        data.putExtra("result", result);
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        // Returning here skips the invalid-code alert below after the activity has
                        // finished.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uses the outer activity as the dialog context, because inside the handler this
                // is the response handler.
                new AlertDialog.Builder(couponMy_promotioncoCode.this).setMessage(R.string.coupon_code_invalid)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.Sorry)
                        .show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The network alert is shown and the spinner closed. The typed code stays in the
                // field.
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
        // Goes through onBackPressed so the slide animation also plays for the on-screen back
        // control.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving this way sets no result, so the caller sees RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
