/*
 * Runs a payment page in a WebView and tracks the result. The page URL comes from the "qrURL"
 * extra. http and https links load inside the view. A link whose scheme equals the app's package
 * name reports the outcome. Any other scheme is handed to the system. Status checks query the
 * server's order_checkStatus.php with comeInOrderID; a "done" answer shows a completion alert
 * whose OK opens marketPaymentDone. alertDialog_result is shared state: while it is showing, the
 * status check in onResume is skipped.
 */
package com.gartafen.msfive;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class marketPayment_qfwebview extends AppCompatActivity {

    private WebView webView;
    String TAG = "qfwebview";
    AlertDialog alertDialog_result;
    String comeInOrderID = "";
    String comeInOrderIDShow = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_qfwebview);

        getSupportActionBar().hide();

        webView = (WebView) findViewById(R.id.webView11);

        // An empty placeholder dialog is created but not shown. The first onResume, which follows
        // onCreate, therefore finds a non-null, hidden dialog and runs a status check.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("");

        alertDialog_result = builder.create();

        Intent in = getIntent();
        comeInOrderIDShow = in.getStringExtra("comeInOrderIDShow");
        comeInOrderID = in.getStringExtra("comeInOrderID");
        String url = in.getStringExtra("qrURL");
        // Only spaces are escaped; any other character in the URL passes through unchanged.
        String urlActual = url.replace(" ", "%20");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String PACKAGE_NAME = getPackageName();
                // Returning false lets the WebView load ordinary web links itself.
                if (uri.getScheme().equals("https") || uri.getScheme().equals("http")) {
                    return false;
                } else if (uri.getScheme().equals(PACKAGE_NAME)) {
                    List<String> pathSegments = uri.getPathSegments();
                    String tStatus = pathSegments.get(0);
                    if (tStatus.equals("success")) {
                        String trafenID_successGet = pathSegments.get(1);
                        String trafenID_successGet2 = pathSegments.get(2);
                        String orderCode = trafenID_successGet + "/" + trafenID_successGet2;
                        realSendToCheckStatusAction(true, orderCode);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment_qfwebview.this);
                        builder.setTitle("支付失敗 Payment Fail");
                        builder.setMessage("請重新選擇付款方法，如無法完成付款，請與我們聯絡。Please select a payment method again, if the payment cannot be completed, Please contact us.");
                        builder.setPositiveButton("確定", (dialog, which) -> {
                            finish();
                        });
                        alertDialog_result = builder.create();
                        alertDialog_result.setCancelable(false);
                        alertDialog_result.show();
                    }

                    // Consumes the app-scheme link so the WebView never tries to load it.
                    return true;
                }

                // Other schemes, such as a wallet app's link, are opened by whatever app handles
                // them; with none installed the page stays. When the user comes back, onResume
                // checks the status again.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load come from the network rather than from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(urlActual);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Check order status
        checkOrderCompleteOrnot();
    }

    private void checkOrderCompleteOrnot() {

        // Skipped while a result dialog is on screen, which avoids stacking a second alert over
        // it.
        if (alertDialog_result != null && !alertDialog_result.isShowing()) {
            //Send to check status
            realSendToCheckStatusAction(false);
        }

    }

    /**
     * Uses comeInOrderIDShow as the code shown on success, whereas the query itself always uses
     * comeInOrderID.
     */
    private void realSendToCheckStatusAction(Boolean showFailMsg) {
        realSendToCheckStatusAction(showFailMsg, comeInOrderIDShow);
    }

    private void realSendToCheckStatusAction(Boolean showFailMsg, String orderCodeOnDone) {

        // The URL is the plain concatenation of severLink, the script name, the order ID and
        // type=qfpay.
        @SuppressLint("DefaultLocale") String strURL = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "order_checkStatus.php?orderID=" + comeInOrderID + "&type=qfpay";

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(strURL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBodyInr = new String(response, StandardCharsets.UTF_8);
                // get JSON data
                JSONObject json;
                try {
                    json = new JSONObject(responseBodyInr);

                    String resultTest = json.getString("result");

                    // Any result other than "done" is treated as not paid. The message appears
                    // only for checks that ask for it; resume checks stay silent.
                    if (Objects.equals(resultTest, "done")) {

                        successAlert(orderCodeOnDone);

                    } else {

                        if (showFailMsg) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment_qfwebview.this);
                            builder.setTitle("尚未完成支付 Payment Not Complete");
                            builder.setMessage("請選擇付款方法，如無法完成付款，請與我們聯絡。Please select a payment method, if the payment cannot be completed, Please contact us.");
                            builder.setPositiveButton("確定", (dialog, which) -> {

                            });
                            // Replacing alertDialog_result means resume checks are skipped until
                            // the user dismisses this dialog.
                            alertDialog_result = builder.create();
                            alertDialog_result.setCancelable(false);
                            alertDialog_result.show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors and non-success HTTP responses are ignored, so the user sees nothing
            // and can retry with checkAction.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * The order code shown on the done page is today's date plus the given code. For example,
     * "123/456" becomes "yyyyMMdd/123/456" with the current date filled in.
     */
    private void successAlert(String trafenID_successGet) {

        //Payment Result Alert
        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment_qfwebview.this);
        builder.setTitle("完成支付 Payment Complete");
        builder.setMessage("感謝您的訂單！ Thank You For Your Order！");
        builder.setPositiveButton("確定", (dialog, which) -> {

            //Go to done page
            Calendar c2 = Calendar.getInstance();
            // Formats the device's current local date, not a date returned by the server.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            Date resultdate2 = c2.getTime();
            String orderCodeGo = sdf2.format(resultdate2) + "/" + trafenID_successGet;
            Intent i_fav2 = new Intent(marketPayment_qfwebview.this, marketPaymentDone.class);
            i_fav2.putExtra("orderCode", orderCodeGo);
            // This activity is not finished here, but marketPaymentDone blocks back navigation, so
            // the user cannot return to it that way.
            startActivity(i_fav2);
            overridePendingTransition(R.anim.enter, R.anim.exit);

        });

        alertDialog_result = builder.create();
        alertDialog_result.setCancelable(false);
        alertDialog_result.show();
    }

    /**
     * A manual check, so a payment that is not complete is reported to the user.
     */
    public void checkAction(View view) {
        realSendToCheckStatusAction(true);

    }

    public void backAction(View view) {
        onBackPressed();
    }

    public void backHomeBtn(android.view.View View) {

    }
}
