/*
 * Shows the order code passed in the "orderCode" extra. The back key does nothing, so backHomeBtn
 * is the only way forward. It opens homeView2 when the "homeViewType" preference in "Login" is
 * "2", and homeView otherwise.
 */
package com.gartafen.msfive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class marketPaymentDone extends AppCompatActivity {

    private static final String TAG = "paymentDone";
    TextView item1;
    Button backHome;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_done);
        item1 = findViewById(R.id.textView46);
        backHome = findViewById(R.id.backBtn);
        Intent i = getIntent();
        String orderCodeGo = i.getStringExtra("orderCode");
        item1.setText(orderCodeGo);
        getSupportActionBar().hide();
    }

    /**
     * Left empty so that the back key cannot return to the payment screens after an order is done.
     */
    @Override
    public void onBackPressed() {

    }

    public void backHomeBtn(android.view.View View) {
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String homeViewType = prefs.getString("homeViewType", "");
        // A missing preference reads as "" and so falls through to homeView.
        if (Objects.equals(homeViewType, "2")) {
            Intent intent = new Intent(this, homeView2.class); // Change the activity.
            this.startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            Intent intent = new Intent(this, homeView.class); // Change the activity.
            this.startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

}
