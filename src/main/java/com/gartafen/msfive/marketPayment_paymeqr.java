/*
 * Shows the QR image for the payment method named in the "comInType" extra, with a prompt that
 * includes the order code from "orderCode". The image address is built from the "severLink"
 * preference and the appID resource, then handed to LoadPhoto along with the image view. The back
 * key is disabled. backHomeBtn asks for confirmation before opening the home screen chosen by the
 * "homeViewType" preference.
 */
package com.gartafen.msfive;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Objects;

public class marketPayment_paymeqr extends AppCompatActivity {


    private static final String TAG = "marketPayment";
    private BottomNavigationView bottomNavigationView;

    //Photo
    public ImageView imageview1;
    public Button backHome;
    public TextView item1;

    ProgressDialog dialog;
    String orderIDcompleted;
    String comInType;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_paymeqr);
        // Only the three method names matched below assign a value here; any other comInType
        // leaves it unchanged.
        String qrURL = "";

        Intent i = getIntent();
        orderIDcompleted = i.getStringExtra("orderCode");
        comInType = i.getStringExtra("comInType");

        getSupportActionBar().hide();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");

        item1 = (TextView) findViewById(R.id.textView47);
        imageview1 = (ImageView) findViewById(R.id.imageView90);
        backHome = (Button) findViewById(R.id.backBtn);

        // The prompt reads detail text, the method name, more detail text, then the order code on
        // its own line.
        item1.setText(getString(R.string.payme_qr_detail2_1) + " " + comInType + " " + getString(R.string.payme_qr_detail2_2) + "\n" + orderIDcompleted);

        // Each method maps to its own file under the server's image folder. For example, with
        // severLink S and appID A, "Alipay" gives S + "image/" + A + "_alipayqr.png". The names
        // must match exactly, including case and the space in "Wechat Pay".
        if (comInType.equals("PayMe")) {
            SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
            String serLink = prefs.getString("severLink", "");
            String appID = getResources().getString(R.string.appID);
            qrURL = serLink + "image/" + appID + "_paymeqr.png";
        } else if (comInType.equals("Wechat Pay")) {
            SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
            String serLink = prefs.getString("severLink", "");
            String appID = getResources().getString(R.string.appID);
            qrURL = serLink + "image/" + appID + "_wechatqr.png";
        } else if (comInType.equals("Alipay")) {
            SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
            String serLink = prefs.getString("severLink", "");
            String appID = getResources().getString(R.string.appID);
            qrURL = serLink + "image/" + appID + "_alipayqr.png";
        }

        LoadPhoto loadpic2 = new LoadPhoto(imageview1);
        loadpic2.execute(qrURL);

    }

    /**
     * Back does nothing on this screen. backAction also routes here, so it has no effect either.
     */
    @Override
    public void onBackPressed() {
    }

    public void backHomeBtn(android.view.View View) {

        // Asks before leaving, since the QR is shown only here. Yes opens homeView2 when
        // "homeViewType" is "2" and homeView otherwise; No just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.payme_qr_detail5));
        builder.setTitle(getString(R.string.payme_qr_detail4));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.Yes, (dialog, which) -> {
            SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
            String homeViewType = prefs.getString("homeViewType", "");
            if (Objects.equals(homeViewType, "2")) {
                Intent intent = new Intent(this, homeView2.class); // Change the activity.
                this.startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                Intent intent = new Intent(this, homeView.class); // Change the activity.
                this.startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        builder.setNegativeButton(R.string.No, (dialog, which) -> dialog.cancel());
        AlertDialog alert11 = builder.create();
        alert11.show();


    }

    public void backAction(View view) {
        onBackPressed();
    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }
}
