/*
 * Turns a typed amount into a deposit order and hands that order to the payment screen. payAction
 * reads the trimmed text from amountText and stops when it is empty or when
 * MainActivity.checklogIn returns false. Otherwise it shows a spinner and posts the login name and
 * password stored in the "Login" preferences to paymentOrderAdd2.php. A positive order ID in the
 * reply's "result" opens marketPayment, and a network failure shows an alert instead.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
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
 * The member types an amount; payAction makes its order with paymentOrderAdd2.php (payType deposit)
 * and opens marketPayment for it.
 */
public class marketPayment_customAmount extends AppCompatActivity {

    ProgressDialog dialog;
    EditText amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_customamount);
        getSupportActionBar().hide();
        amountText = (EditText) findViewById(R.id.amountText);
    }

    public void payAction(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Trimming sends " 100 " as 100 and treats an all-space entry as empty, which is ignored
        // without any message.
        String amount = amountText.getText().toString().trim();
        if (amount.length() == 0 || !MainActivity.checklogIn(this)) {
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        // Only the amount varies here; curr and info1 are sent empty for a deposit. Uri.encode
        // escapes the text, so "1 000" is sent as amount=1%20000.
        String url = prefs.getString("severLink", "") + "paymentOrderAdd2.php?amount=" + Uri.encode(amount) + "&payType=deposit&curr=&info1=";
        new AsyncHttpClient().post(url, new RequestParams("memberName", prefs.getString("Unm", ""), "loginPW", prefs.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The spinner is dismissed before parsing, so it goes away even when the reply
                // cannot be read.
                dialog.dismiss();
                try {
                    String orderID = new JSONObject(new String(response, StandardCharsets.UTF_8)).getString("result");
                    // The ID arrives as text. "57" opens the payment screen for order 57, "0" or a
                    // negative value leaves the member on this screen with no message, and a
                    // non-number is caught below.
                    if (Integer.parseInt(orderID) > 0) {
                        Intent intent = new Intent(marketPayment_customAmount.this, marketPayment.class);
                        intent.putExtra("orderIDcompleted", orderID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                } catch (NumberFormatException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment_customAmount.this);
                builder.setMessage(R.string.nonetwork_word)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.nonetwork_title).create();
                builder.show();
            }
        });
    }

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after leaving; forward navigation uses the enter/exit pair.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
