/*
 * Walks the member through a single-choice questionnaire and sends the choices back. onCreate
 * posts the stored credentials to mcQuestionList.php. The reply's "list" array fills jArray, sizes
 * chosen to one slot per question and shows the first question. Tapping a row only moves
 * adapter.selected. nextQuestion copies that value into chosen, advances questionIndex and
 * rebuilds the adapter; after the last question it joins chosen into one string for
 * mcQuestionAnswer.php. showQuestion and nextQuestion depend on jArray and chosen, which exist
 * only after the first reply is parsed.
 */
package com.gartafen.msfive;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questionnaire (mcQuestionList.php), one single-choice question at a time with mcQuestionAdapter, the
 * member's earlier answer marked; after the last one the chosen option numbers go to mcQuestionAnswer.php.
 */
public class mcQuestionList extends AppCompatActivity {

    ListView list;
    TextView topic;
    JSONArray jArray;
    mcQuestionAdapter adapter;
    /**
     * Holds one option index per question, by row position, filled in order as nextQuestion moves
     * forward.
     */
    int[] chosen;
    int questionIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_question);
        getSupportActionBar().hide();
        topic = (TextView) findViewById(R.id.mcQuestionTopic);
        list = (ListView) findViewById(R.id.mcQuestionOptions);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Only marks the row; nothing is stored until nextQuestion copies it into chosen.
                adapter.selected = i;
                adapter.notifyDataSetChanged();
            }
        });

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String url = pref.getString("severLink", "") + "mcQuestionList.php?languge=" + (pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng");
        new AsyncHttpClient().post(url, new RequestParams("memberName", pref.getString("Unm", ""), "loginPW", pref.getString("Psw", "")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    jArray = new JSONObject(new String(response, StandardCharsets.UTF_8)).getJSONArray("list");
                    chosen = new int[jArray.length()];
                    showQuestion();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
            }
        });
    }

    private void showQuestion() {
        try {
            JSONObject question = jArray.getJSONObject(questionIndex);
            topic.setText(question.getString("question"));
            ArrayList<News> newsList = new ArrayList<News>();
            // Options come as one comma-separated string. "Red,Green,Blue" gives three rows at
            // positions 0, 1 and 2, and an option containing a comma would split into two rows.
            for (String option : question.getString("options").split(",")) {
                News item = new News();
                item.setItemDetail1(option);
                newsList.add(item);
            }
            adapter = new mcQuestionAdapter(getApplicationContext(), R.layout.row_mc_question, newsList);
            // Preselects the earlier answer; with answer 1 above, Green is marked. A negative
            // value leaves nothing chosen, so nextQuestion asks the member to pick.
            adapter.selected = question.getInt("answer");
            list.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void nextQuestion(View view) {
        // adapter is null until the first question has been shown, so an early tap gets the same
        // prompt as an unanswered question.
        if (adapter == null || adapter.selected < 0) {
            new AlertDialog.Builder(this).setMessage(R.string.please_fill_requested_information).setPositiveButton(R.string.Close, null).show();
            return;
        }
        chosen[questionIndex] = adapter.selected;
        // With three questions, taps at index 0 and 1 advance, and the tap at index 2 falls
        // through to sending.
        if (questionIndex + 1 < chosen.length) {
            questionIndex++;
            showQuestion();
            return;
        }
        String answers = "";
        for (int i = 0; i < chosen.length; i++) {
            // Choices [2, 0, 1] become "2*^^*0*^^*1"; a single question gives just "2".
            answers = answers + (i == 0 ? "" : "*^^*") + chosen[i];
        }
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("answers", answers);
        params.put("memberName", pref.getString("Unm", ""));
        params.put("loginPW", pref.getString("Psw", ""));
        new AsyncHttpClient().post(pref.getString("severLink", "") + "mcQuestionAnswer.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Any reply containing "done" counts as saved.
                if (new String(response, StandardCharsets.UTF_8).contains("done")) {
                    new AlertDialog.Builder(mcQuestionList.this).setTitle(R.string.Success).setMessage(R.string.mc_sent)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The screen closes only after the member dismisses the
                                    // success alert.
                                    finish();
                                }
                            }).show();
                } else {
                    // questionIndex stays on the last question, so tapping next again resends the
                    // same answers.
                    new AlertDialog.Builder(mcQuestionList.this).setTitle(R.string.FAIL).setMessage(R.string.mc_not_sent).setPositiveButton(R.string.Close, null).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
            }
        });
    }

    public void nonetwork() {
        new AlertDialog.Builder(this).setTitle(R.string.nonetwork_title).setMessage(R.string.nonetwork_word).setPositiveButton(R.string.Close, null).show();
    }
}
