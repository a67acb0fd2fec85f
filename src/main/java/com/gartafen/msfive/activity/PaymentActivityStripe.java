/*
 * Takes a card payment. The screen shows an order line built from the intent extras, turns the
 * card entered in the widget into a Stripe token using the key passed in, and posts that token to
 * the app's server with the amount, currency, order and plan details. The server's text reply
 * chooses between a success dialog, whose button opens the payment-done screen with an order code,
 * and a failure dialog; a transport failure shows a no-network dialog. The spinner in the dialog
 * field is created on each Save tap and is dismissed by whichever callback ends the request.
 * processFinish repeats the reply handling for results that arrive through the AsyncResponse
 * interface.
 */
package com.gartafen.msfive.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;
import com.gartafen.msfive.AsyncResponse;
import com.gartafen.msfive.R;
import com.gartafen.msfive.controller.ErrorDialogHandler;
import com.gartafen.msfive.controller.ProgressDialogController;
import com.gartafen.msfive.marketPaymentDone;
import com.gartafen.msfive.module.DependencyHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PaymentActivityStripe extends AppCompatActivity implements AsyncResponse {

    private static final String TAG = "stripe";

    private Context mContext;
    private ErrorDialogHandler mErrorDialogHandler;
    private ProgressDialogController mProgressDialogController;
    private DependencyHandler mDependencyHandler;

    private CardMultilineWidget mCardInputWidget;
    Button cancel;
    ProgressDialog dialog;

    /**
     * Filled from the intent extras in onCreate and read later by sendbackToService and the dialog
     * buttons; payKey goes to Stripe, and the other values go into the server request.
     */
    String tokenid,payid,amount,curr,payKey;

    /**
     * onCreate sets chargeAction to empty when its extra is missing, so the later equals("Sub")
     * checks can't throw; subPlanName keeps whatever the extra holds.
     */
    String subPlanName="",chargeAction="";
    TextView topic;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_activity);
        Intent getVar = this.getIntent();
        // The launching intent must carry extras, because getExtras() returns null on an intent
        // without them and every read here uses it directly.
        amount = getVar.getExtras().getString("amount");
        payid = getVar.getExtras().getString("payid");
        curr = getVar.getExtras().getString("curr");
        payKey = getVar.getExtras().getString("payKey");
        subPlanName =  getVar.getExtras().getString("paySubStripeName");
        chargeAction = getVar.getExtras().getString("chargeAction");
        if (chargeAction != null) {
            if (chargeAction.equals("Sub")){
                subPlanName =  getVar.getExtras().getString("paySubStripeName");
            }
        }else{
            chargeAction ="";
        }

        // Get a Date object of the current time
        Date c = Calendar.getInstance().getTime();

// Set the desired format for the date string
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

// Use the SimpleDateFormat object to format the Date object
        String strDate = df.format(c);

        // The description is the day as yyyyMMdd, a slash, then payid; for example, payid 57 gives
        // "yyyyMMdd/57" with the digits filled in. sendbackToService rebuilds the same string for
        // the server.
        String orderDesc = strDate +"/" + payid;
        topic = (TextView) this.findViewById(R.id.payment_form_title);
        // The title is the description, a space, then currency and amount with no gap; for
        // example, curr "HK$" and amount "120" end the title in "/57 HK$120".
        topic.setText(orderDesc+" "+ curr + amount);

        Intent mIntent = getIntent();
        mCardInputWidget = (CardMultilineWidget) findViewById(R.id.card_input_widget);


        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The widget returns null when the entered card is incomplete or invalid, so a tap
                // then does nothing and no spinner appears.
                Card cardToSave = mCardInputWidget.getCard();
                if (cardToSave != null) {

                    // Each tap replaces the field with a new spinner, and every later callback
                    // dismisses the one stored here; touches outside it can't close it while the
                    // token and server calls run.
                    dialog = new ProgressDialog(PaymentActivityStripe.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("Loading. Please wait...");
                    dialog.setIndeterminate(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                // Stripe tokenises the card with payKey, so the server request below carries only
                // the token id, not the card fields.
                Stripe stripe = new Stripe(PaymentActivityStripe.this,payKey);
                stripe.createToken(
                        mCardInputWidget.getCard(),
                        new TokenCallback() {
                            public void onSuccess(Token token) {
                                // Send token to your server
                                sendbackToService(token);


                            }
                            // Token creation failed: the spinner is removed and a non-cancelable
                            // failure dialog is shown, which leaves the user on this screen to tap
                            // Save again.
                            public void onError(Exception error) {
                                // Show localized error message

                                dialog.dismiss();

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                        PaymentActivityStripe.this);
                                dialogBuilder
                                        .setMessage(R.string.stripe_pay_fail_msg)
                                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                Date c = Calendar.getInstance().getTime();

                                            }
                                        })
                                        .setTitle(R.string.stripe_pay_fail_topic);
                                dialogBuilder.create();

                                // AlertDialog.Builder.show() builds a fresh dialog from the
                                // builder, so this setting still applies even though the earlier
                                // create() result is discarded.
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.show();
                            }
                        }
                );
                }
            }
        });




    }
    /**
     * Posts to payment/payment.php under the base URL stored as severLink. The payment details go
     * in the query string, and the stored login name and password go as form fields; the callbacks
     * below handle the reply.
     */
    private void sendbackToService(Token token) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String strDate = df.format(c);
        String orderDesc = strDate +"/" + payid;

        SharedPreferences settings = this.getSharedPreferences("Login", MODE_PRIVATE);
        String username = settings.getString("Unm", "");
        String loginPW  = settings.getString("Psw", "");


        // Each value is percent-encoded, so the slash in the description (sent as %2F) or an
        // ampersand in a plan name can't split the query.
        String httpurl = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","") + "payment/payment.php?source=" + Uri.encode(token.getId()) + "&amount=" + Uri.encode(amount) + "&currency=" + Uri.encode(curr) + "&description=" + Uri.encode(orderDesc) + "&orderID=" + Uri.encode(payid)  + "&subPlanName=" +  Uri.encode(subPlanName) + "&chargeAction=" + Uri.encode(chargeAction);

        AsyncHttpClient client2 = new AsyncHttpClient();
        client2.post(httpurl, new RequestParams("memberName", username, "loginPW", loginPW), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            // The spinner closes on the first retry while the request keeps going, so no progress
            // shows until success or failure arrives.
            @Override
            public void onRetry(int retryNo) {
                if (dialog != null) {

                    dialog.dismiss();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (dialog != null) {

                    dialog.dismiss();
                }
                String response = new String(responseBody, StandardCharsets.UTF_8);
                // Any reply containing "done" anywhere counts as success, so whitespace or markup
                // around it is tolerated; processFinish uses a stricter equality test.
                if (response.contains("done")) {


                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            PaymentActivityStripe.this);
                    dialogBuilder
                            .setMessage(R.string.payment_complete_msg_shop)
                            .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Date c = Calendar.getInstance().getTime();

// Set the desired format for the date string
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

// Use the SimpleDateFormat object to format the Date object
                                    String strDate = df.format(c);
                                    // The default code sent to the payment-done screen has the
                                    // same yyyyMMdd/payid shape as the server description,
                                    // computed at the moment of the tap.
                                    String orderCode  = strDate +"/" + payid;

                                    // For subscriptions, the code becomes date, 12-hour hour and
                                    // minute, then the login name up to the first "@"; for
                                    // example, name kim@x at 2:05 in the afternoon gives
                                    // "yyyyMMdd/02/05/kim".
                                    if (chargeAction.equals("Sub")) {
                                        Date c2 = Calendar.getInstance().getTime();

// Set the desired format for the date string
                                        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd/hh/mm");

// Use the SimpleDateFormat object to format the Date object
                                        String strDate2 = df2.format(c2);
                                        String arr[] = getSharedPreferences("Login", MODE_PRIVATE).getString("Unm", "").split("@");
                                        // split drops trailing empty strings, so a name made only
                                        // of "@" signs gives an empty array and the payid code
                                        // stays; an empty name gives one empty element and a code
                                        // ending in "/".
                                        if (arr.length > 0) {
                                            orderCode  = strDate2 +"/" + arr[0] ;
                                        }

                                    }

                                    Intent intent = new Intent(PaymentActivityStripe.this, marketPaymentDone.class);
                                    intent.putExtra("orderCode", orderCode);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                }
                            })
                            .setTitle(R.string.payment_complete);
                    dialogBuilder.create();

                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();



                }else {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            PaymentActivityStripe.this);
                    // Any other reply, including an empty body, ends here; the close button only
                    // dismisses, so the user can retry Save.
                    dialogBuilder
                            .setMessage(R.string.fail_in_stripe_msg)
                            .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setTitle(R.string.fail_in_stripe_topic);
                    dialogBuilder.create();

                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();



                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                nonetwork();
                if (dialog != null) {

                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * CCode "1" marks the payment reply, and any other code does nothing beyond dismissing the
     * spinner. A null response means the request failed and shows the no-network dialog.
     */
    @Override
    public void processFinish(StringBuilder response, String CCode) {

        dialog.dismiss();
        if (response == null) {
            nonetwork();
        } else {
            if (CCode.equals("1")) {

                // Each pair of spaces is removed before the exact match, so "  done" and "done  "
                // succeed, while " done" or "done\n" do not.
                if (Objects.equals(response.toString().replaceAll("  " , ""), "done")) {


                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            PaymentActivityStripe.this);
                    dialogBuilder
                            .setMessage(R.string.payment_complete_msg_shop)
                            .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Date c = Calendar.getInstance().getTime();

// Set the desired format for the date string
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

// Use the SimpleDateFormat object to format the Date object
                                    String strDate = df.format(c);
                                    String orderCode  = strDate +"/" + payid;

                                    // This is the same subscription order-code rule as in
                                    // sendbackToService, so both reply paths open the payment-done
                                    // screen with the same code.
                                    if (chargeAction.equals("Sub")) {
                                        Date c2 = Calendar.getInstance().getTime();

// Set the desired format for the date string
                                        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd/hh/mm");

// Use the SimpleDateFormat object to format the Date object
                                        String strDate2 = df2.format(c2);
                                        String arr[] = getSharedPreferences("Login", MODE_PRIVATE).getString("Unm", "").split("@");
                                        if (arr.length > 0) {
                                            orderCode  = strDate2 +"/" + arr[0] ;
                                        }

                                    }

                                    Intent intent = new Intent(PaymentActivityStripe.this, marketPaymentDone.class);
                                    intent.putExtra("orderCode", orderCode);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                }
                            })
                            .setTitle(R.string.payment_complete);
                    dialogBuilder.create();

                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();

                }else {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            PaymentActivityStripe.this);
                    dialogBuilder
                            .setMessage(R.string.fail_in_stripe_msg)
                            .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setTitle(R.string.fail_in_stripe_topic);
                    dialogBuilder.create();

                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();



                }

            }
        }
    }
    /**
     * The builder's default cancelable setting stays on, so back or an outside tap also closes
     * this dialog, unlike the payment result dialogs.
     */
    public void nonetwork() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentActivityStripe.this);
        dialogBuilder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        dialogBuilder.create();

        dialogBuilder.show();
    }
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

}
