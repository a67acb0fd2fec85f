/*
 * Runs a camera barcode scanner, posts each decoded text to qrCodeScan.php with the stored login,
 * and shows the server's msg in a dialog. Scanning is one-shot: decodeSingle stops after one
 * result, and only the dialog's Close button arms it again. Because of that, a code held in front
 * of the camera is not sent repeatedly while a request is pending or a result is on screen. A
 * "done" result also sets reloadHome in the Login preferences.
 */
package com.gartafen.msfive;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a QR code with the camera (asking for its permission) and hands its text to the shop: qrCodeScan.php
 * answers {result: "done" | "fail", msg}; a shop's stamp code adds a stamp to the member's card (the home then
 * reloads). The answer shows in a dialog, then the camera scans again.
 */
public class qr_code_scan extends AppCompatActivity {

    /**
     * Recreated on each sendCode call; the handlers dismiss whichever dialog is current.
     */
    ProgressDialog dialog;
    DecoratedBarcodeView barcodeView;

    /** What the camera decoded. */
    public BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            sendCode(result.getText());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan);
        getSupportActionBar().hide();
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcodeView);
        // Armed before the permission check; decoding only begins once the view is resumed with
        // camera access.
        barcodeView.decodeSingle(callback);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When the user grants access, the onResume that follows the permission prompt starts
            // the preview.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Without permission the resume is skipped, so a denial leaves the preview stopped.
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera whenever the screen leaves the foreground; onResume restarts it.
        barcodeView.pause();
    }

    public void sendCode(String text) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String langPM = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        // Uri.encode stops characters such as & or = in the scanned text from splitting the query.
        String link = pref.getString("severLink", "") + "qrCodeScan.php?languge=" + langPM + "&qrcodeword=" + Uri.encode(text);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(link, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject answer = new JSONObject(new String(response, StandardCharsets.UTF_8));
                    // Only "done" sets the flag; a "fail" result still shows its msg.
                    if (answer.getString("result").equals("done")) {
                        getSharedPreferences("Login", MODE_PRIVATE).edit().putString("reloadHome", "yes").commit();
                    }
                    showResult(answer.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A network failure goes through the same dialog, so Close re-arms scanning in
                // that case too.
                showResult(getString(R.string.nonetwork_word));
            }
        });
    }

    void showResult(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.qrscan_result)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        barcodeView.decodeSingle(callback);
                    }
                });
        builder.show();
    }

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
