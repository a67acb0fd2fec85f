/*
 * Fills the screen from the comeInJson extra and answers stored in the Login preferences, then
 * sends the booking when confirmAction runs. A reply of "done" with an order id either moves on to
 * marketPayment, for "gopayment", or shows a success dialog that closes this screen, for
 * "complete". Every other reply, and every parse error, ends in the cannot-be-completed dialog. A
 * network failure ends in the no-network dialog. Both error dialogs leave the screen open, so the
 * member can confirm again.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows what is booked (extra comeInJson: [item, "1".."9", questions]) with the answers kept as
 * bk_fill_<bkItemID>_<row>, and on confirm posts madeLink (bookAction2.php with the answers): on to
 * marketPayment when it costs, done, or cannot be completed, as eventList.sendBookingAction does.
 */
public class bookConfirm extends AppCompatActivity {

    /**
     * Created for each confirmAction call and dismissed in both callbacks before any dialog or
     * navigation.
     */
    ProgressDialog dialog;
    /**
     * The request URL exactly as the caller built it, so it must already carry all booking
     * parameters.
     */
    String madeLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_confirm);
        getSupportActionBar().hide();

        madeLink = getIntent().getStringExtra("madeLink");
        try {
            // Position 0 holds the booked item and position 10 holds the question array. Positions
            // 1 to 9 are not read here.
            JSONArray comeIn = new JSONArray(getIntent().getStringExtra("comeInJson"));
            JSONObject item = comeIn.getJSONObject(0);
            ((TextView) findViewById(R.id.headText1)).setText(item.getString("bkCat2Name"));
            ((TextView) findViewById(R.id.headText2)).setText(item.getString("bkCat3Name"));
            ((TextView) findViewById(R.id.headText3)).setText(item.getString("datetimeevent"));

            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
            JSONArray questions = comeIn.getJSONArray(10);
            String answers = "";
            for (int i = 0; i < questions.length(); i++) {
                // Answers are looked up by question position. For example, bkItemID "42" and
                // question 0 named "Size" read key bk_fill_42_0, giving "Size: " plus the stored
                // text, or "Size: " alone if none was stored. The trim below removes the final
                // newline.
                answers = answers + questions.getJSONObject(i).getString("inforName") + ": " + pref.getString("bk_fill_" + item.getString("bkItemID") + "_" + i, "") + "\n";
            }
            ((TextView) findViewById(R.id.answerText)).setText(answers.trim());
        } catch (JSONException e) {
            // A parse error stops filling at that point, so headers set before it still show.
            e.printStackTrace();
        }
    }

    public void confirmAction(View v) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Touching outside does not cancel the spinner, so it stays up until one of the callbacks
        // dismisses it.
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        AsyncHttpClient client = new AsyncHttpClient();
        // madeLink's answers are encoded already, and a POST sends its URL as it is
        client.post(madeLink, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject answer = new JSONArray(new String(response, StandardCharsets.UTF_8)).getJSONObject(0);
                    String orderID = answer.getString("orderID");
                    // Both conditions are needed: a "done" result with an empty orderID is treated
                    // as a failure below.
                    if (Objects.equals(answer.getString("result"), "done") && orderID.length() > 0) {
                        if (Objects.equals(answer.getString("nextAction"), "gopayment")) {
                            Intent intent = new Intent(bookConfirm.this, marketPayment.class);
                            intent.putExtra("orderIDcompleted", orderID);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            // Finishing here means Back from the payment screen does not return to
                            // this booking.
                            finish();
                        } else if (Objects.equals(answer.getString("nextAction"), "complete")) {
                            message(R.string.BookingSuccess, R.string.Success, true);
                        }
                        // The return covers every "done" reply with an order id. A nextAction
                        // other than the two above therefore closes the spinner and shows nothing.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for a result other than "done", an empty orderID, or a reply that does
                // not parse.
                message(R.string.Booking_cannot_be_completed, R.string.Sorry, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                message(R.string.nonetwork_word, R.string.nonetwork_title, false);
            }
        });
    }

    /** A dialog with a Close button, which leaves this screen when done. */
    private void message(int text, int title, final boolean done) {
        // Only the "complete" path passes done as true. Every error message leaves the member
        // here, able to try again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (done) {
                            finish();
                        }
                    }
                })
                .setTitle(title);
        builder.show();
    }

    public void backAction(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity's default back handling, so both the back button and backAction
        // get the right-to-left slide.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
