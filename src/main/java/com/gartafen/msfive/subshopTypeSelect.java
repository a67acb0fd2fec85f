/*
 * Lets the user pick one of two shop sub-types when a two-brand setup is stored. The "twoBrand"
 * JSON in the Login preferences supplies the two labels, in Chinese or another language, and the
 * two values written back as shopSubType. Images for both options load from the stored server
 * link, and either pick then opens one of two home screens chosen by homeViewType. If the JSON is
 * empty, unparsable or not flagged "yes", the labels keep their layout text, no images load and a
 * pick only navigates.
 */
package com.gartafen.msfive;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class subshopTypeSelect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_018_subshopselect);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        TextView textView11 = (TextView) findViewById(R.id.textView11);
        TextView textView13 = (TextView) findViewById(R.id.textView13);
        ImageView imageButton15 = (ImageView) findViewById(R.id.imageButton15);
        ImageView imageButton16 = (ImageView) findViewById(R.id.imageButton16);

        try {
            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
            // An empty stored value makes the JSONObject constructor throw JSONException, and so
            // does a missing varVar key read with getString; the catch below swallows both.
            JSONObject twoBrandObj = new JSONObject( settings.getString("twoBrand",""));
            if(twoBrandObj.length()>0){
                if(twoBrandObj.getString("varVar1").equals("yes")){
                    String lang = settings.getString("lang", "");
                    // Only the exact code "zh" uses varVar2 and varVar3; any other or missing
                    // language uses varVar4 and varVar5.
                    if (lang.equals("zh")) {
                        textView11.setText(twoBrandObj.getString("varVar2"));
                        textView13.setText(twoBrandObj.getString("varVar3"));
                    }else{
                        textView11.setText(twoBrandObj.getString("varVar4"));
                        textView13.setText(twoBrandObj.getString("varVar5"));
                    }
                    // Each image name joins the server link, "image/", the app id string and a
                    // numbered suffix; for example, app id X gives X_brandhome_1.png under the
                    // image folder.
                    String imageUrl = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID) + "_brandhome_1.png";
                    new LoadPhoto(imageButton15).execute(imageUrl);

                    imageUrl = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID) + "_brandhome_2.png";
                    new LoadPhoto(imageButton16).execute(imageUrl);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean onClose() {
        return false;
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * The override is empty, so the back key does nothing here and the user must pick a type to
     * leave.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }


    public void pickType1(View view) {
          try {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        JSONObject twoBrandObj = new JSONObject(settings.getString("twoBrand",""));

        if(twoBrandObj.length()>0){
            if(twoBrandObj.getString("varVar1").equals("yes")){
                SharedPreferences.Editor settings1 = getSharedPreferences("Login", MODE_PRIVATE).edit();
                // commit() writes synchronously, so shopSubType is stored before goHomeView starts
                // the next screen; pickType2 differs only in reading varVar7.
                settings1.putString("shopSubType", twoBrandObj.getString("varVar6"));
                settings1.commit();
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        goHomeView();
    }
    public void pickType2(View view) {
        try {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        JSONObject twoBrandObj = new JSONObject(settings.getString("twoBrand",""));
        if(twoBrandObj.length()>0){
            if(twoBrandObj.getString("varVar1").equals("yes")){
                SharedPreferences.Editor settings1 = getSharedPreferences("Login", MODE_PRIVATE).edit();
                settings1.putString("shopSubType", twoBrandObj.getString("varVar7"));
                settings1.commit();
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        goHomeView();
    }
    /**
     * homeViewType "2" opens homeView2; any other value, including a missing one read as empty,
     * opens homeView.
     */
    private void goHomeView(){
        String homeViewType = getSharedPreferences("Login", MODE_PRIVATE).getString("homeViewType", "");
        if (Objects.equals(homeViewType, "2")){
            startActivity(new Intent(subshopTypeSelect.this,homeView2.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            startActivity(new Intent(subshopTypeSelect.this,homeView.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

    }
}
