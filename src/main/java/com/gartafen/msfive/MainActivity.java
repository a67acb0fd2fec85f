package com.gartafen.msfive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: hands over to member_Join, whose opening flow picks the server, loads the app's
 * settings and routes to the home. checklogIn is the login test the other screens share.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, member_Join.class));
        finish();
    }

    /**
     * True when a member is logged in (both Unm and Psw stored); otherwise opens member_Join to
     * log in and returns false.
     */
    public static boolean checklogIn(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String Unm = pref.getString("Unm", "");
        String Psw = pref.getString("Psw", "");
        if (Unm.length() > 0 && Psw.length() > 0) {
            return true;
        }
        Intent i = new Intent(context, member_Join.class);
        i.putExtra("loginOrOpen", "login");
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        return false;
    }
}
