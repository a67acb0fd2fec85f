/*
 * Shows a terms text fetched over HTTP and lets the user tick agreement before moving on. onCreate
 * restores the agreement state from the "Login" preferences under "seeTOC". loadTableView then
 * shows a spinner in the shared dialog field and requests the text, falling back once to a second
 * base URL on an empty reply or a failure. clickAgreeBtn toggles the stored flag and the button
 * state, and goHomeView proceeds to member_Join only when the flag reads "Yes". processFinish is a
 * second path for delivering text and expects loadTableView to have created the dialog first.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;

public class profile_TermsView extends AppCompatActivity implements AsyncResponse{
    TextView word;
    ConstraintLayout toc1,toc2;
    ProgressDialog dialog;
    float height,width;
    private static final String TAG = "profile setting";
    ArrayList<News> newsList;
    ListView list;
    JSONArray jArray;
    Button gohomeBtn;
    ImageView tickImage;

    public boolean onClose() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        // Screen size in pixels, kept in fields.
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rule);


        word = (TextView)findViewById(R.id.textView18);

        toc1 = (ConstraintLayout) findViewById(R.id.conview123_1);
        toc2 = (ConstraintLayout) findViewById(R.id.conview123_2);
        tickImage  = findViewById(R.id.imageView73);
        gohomeBtn = (Button)findViewById(R.id.button29);

        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        sp.edit();

            // "Yes" hides both toc layouts. Any other value, including a missing key read as
            // empty, starts with the go-home button disabled and gray and with tick2 shown.
            if (sp.getString("seeTOC", "").equals("Yes")) {
                toc1.setVisibility(View.GONE);
                toc2.setVisibility(View.GONE);



            } else {
                gohomeBtn.setEnabled(false);
                gohomeBtn.setTextColor(getResources().getColor(R.color.Gray));
                tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick2));


            }

        getSupportActionBar().hide();

        loadTableView("");
    }

    @Override
    public void processFinish(StringBuilder output, String tag){



        // dialog must already exist, which holds once loadTableView has run from onCreate.
        dialog.dismiss();




        if(output==null)
        {
            nonetwork();
        }
        else if(tag.equals("1"))
        {


            String outString = output.toString();
            // Each pair of spaces is removed rather than runs being collapsed: "a   b" with three
            // spaces becomes "a b", while "a  b" with two becomes "ab".
            outString = outString.replaceAll("  ", "");

            // An empty result leaves the current text in place.
            if(outString.length()>0) {
                word.setText(outString);
            }

        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }



    public void loadTableView(final String searchword) {


        dialog = new ProgressDialog(profile_TermsView.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // An empty searchword uses the link1 base. Any non-empty one, such as the "2" passed by
        // the fallback below, switches to link2 with the same path.
        String url = getString(R.string.link1) + "/booking"+ getString(R.string.appID)+"/deClare.php?1=1";

        if(searchword.length()>0)
        {
            url = getString(R.string.link2) + "/booking"+ getString(R.string.appID)+"/deClare.php?1=1";
        }


        AsyncHttpClient client = new AsyncHttpClient();


        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if(dialog != null) {
                    // Dismissing on retry means later attempts run without the spinner.
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if(dialog != null) {
                    dialog.dismiss();
                }
                // The body is decoded as UTF-8, and double spaces are removed as in processFinish.
                String outString1 = new String(response, StandardCharsets.UTF_8);
                outString1 = outString1.replaceAll("  ", "");

                if(outString1.length()>0) {
                    word.setText(outString1);
                }
                else if(searchword.length()==0)
                {
                    // A blank reply on the first attempt retries once against link2. The retry's
                    // searchword is "2", so it does not chain further.
                    loadTableView("2");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
                if(dialog != null) {
                    dialog.dismiss();
                }

                // This is the same one-time fallback as for a blank reply: "" fails on link1, then
                // "2" tries link2, and a second failure stops there.
                if(searchword.length()==0)
                {
                    loadTableView("2");
                }
            }
        });



    }

    public void nonetwork()
    {
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing activity animates with these
        // transitions.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void clickAgreeBtn(View v) {

        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editData = sp.edit();
        // Toggle: an empty flag becomes "Yes" and enables the button in red_50 with tick1. Any
        // other value is cleared back to empty and disables the button again. commit writes
        // synchronously, so goHomeView sees the new value straight away.
        if (sp.getString("seeTOC", "").equals("")) {
                editData.putString("seeTOC", "Yes");
                editData.commit();
            gohomeBtn.setEnabled(true);
            gohomeBtn.setTextColor(getResources().getColor(R.color.red_50));
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick1));

        } else {
            editData.putString("seeTOC", "");
            editData.commit();
            gohomeBtn.setEnabled(false);
            gohomeBtn.setTextColor(getResources().getColor(R.color.Gray));
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick2));

        }
    }


    public void goHomeView(View v) {

        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        sp.edit();
        // Nothing happens until agreement is stored. After member_Join is started, finish removes
        // this screen from the back stack.
        if (sp.getString("seeTOC", "").equals("Yes")) {
            Intent intent = new Intent(profile_TermsView.this, member_Join.class);
            startActivity(intent);
            finish();
        }
    }

}
