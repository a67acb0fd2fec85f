/*
 * Shows one post's comments and lets the member add a comment or delete one. loadTableView posts
 * the stored login to getBlogComment.php and rebuilds the list with a fresh adapter. That adapter
 * reports row button taps back through onButtonClickListner. Sending a comment and deleting one
 * both go through commentAction, which posts to postBlogAct2.php and reloads the whole list on
 * success. feedID is read once and used by both requests.
 */
package com.gartafen.msfive;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one post (extra feedID = its blogID): lists them with getBlogComment.php, writes one and
 * deletes one's own with postBlogAct2.php (blogActAction comment / delcomment).
 */
public class feedsComment extends AppCompatActivity implements feedsCommentAdapter.customButtonListener {
    ListView list;
    ArrayList<News> newsList;
    feedsCommentAdapter adapter;
    /**
     * Set from the extra in onCreate before the first load.
     */
    String feedID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_comment);
        getSupportActionBar().hide();
        feedID = getIntent().getStringExtra("feedID");
        list = (ListView) findViewById(R.id.commentList);
        loadTableView();
    }

    public void loadTableView() {
        SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = preferences_set.getString("Unm", "");
        String psw = preferences_set.getString("Psw", "");
        final String baseURL = preferences_set.getString("severLink", "");
        // The post ID goes in the query string, while the login goes in the POST body.
        String URLWord = baseURL + "getBlogComment.php?blogID=" + feedID;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLWord, new RequestParams("memberName", unm, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // A new list and adapter are made on each load, so a reload replaces every row
                // rather than appending.
                newsList = new ArrayList<News>();
                try {
                    JSONArray jArray = new JSONArray(new String(response, StandardCharsets.UTF_8));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj2 = jArray.getJSONObject(i);
                        News news01 = new News();
                        // Each comment's fields are packed into News fields: ID, sender name,
                        // text, the "Posted on" time line and cmtSelf, which is kept as is.
                        news01.setItemDetail1(obj2.getString("cmtID"));
                        news01.setItemDetail2(obj2.getString("cmtName"));
                        news01.setItemPriceOrg2(obj2.getString("cmtText"));
                        news01.setItemPriceOrg1(getString(R.string.Posted_on_) + " " + obj2.getString("cmtTime"));
                        news01.setItemPrice1(obj2.getString("cmtSelf"));
                        // Builds the avatar address from the base link and the sender ID. For
                        // example, sender 42 gives base + "image/" + appID + "_memicon_42.png".
                        news01.setItemImage1(baseURL + "image/" + getString(R.string.appID) + "_memicon_" + obj2.getString("cmtSenderID") + ".png");
                        newsList.add(news01);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The activity is passed as the adapter's listener, so row actions come back to
                // onButtonClickListner.
                adapter = new feedsCommentAdapter(feedsComment.this, R.layout.row_feeds_comment, newsList);
                adapter.setCustomButtonListner(feedsComment.this);
                list.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed load keeps the previous list on screen.
                nonetwork();
            }
        });
    }

    public void sendComment(View view) {
        EditText input = (EditText) findViewById(R.id.commentInput);
        // The text is sent as typed, including when it is empty.
        commentAction("comment", input.getText().toString());
    }

    @Override
    public void onButtonClickListner(int position, View view, String id, String code, String other) {
        // Objects.equals also handles a null code. Codes other than delcomment are ignored.
        if (Objects.equals(code, "delcomment")) {
            // For a delete, the row's id is sent as the action detail.
            commentAction("delcomment", id);
        }
    }

    /**
     * action is final so the response handler can read it to decide whether to clear the input.
     */
    private void commentAction(final String action, String detail) {
        SharedPreferences preferences_set = getSharedPreferences("Login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("blogActAction", action);
        params.put("blogActDetail", detail);
        params.put("blogID", feedID);
        params.put("memberName", preferences_set.getString("Unm", ""));
        params.put("loginPW", preferences_set.getString("Psw", ""));
        String URLWord = preferences_set.getString("severLink", "") + "postBlogAct2.php";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLWord, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Only a new comment clears the input. After a delete, any draft the member was
                // typing stays.
                if (action.equals("comment")) {
                    ((EditText) findViewById(R.id.commentInput)).setText("");
                }
                // Every success reloads the whole list, whatever the body says.
                loadTableView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the input is not cleared, so the text can be sent again.
                nonetwork();
            }
        });
    }

    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(feedsComment.this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public void backAction(View view) {
        // Goes through onBackPressed so this control leaves with the same slide animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide replaces the default closing transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
