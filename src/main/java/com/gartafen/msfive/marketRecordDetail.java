/*
 * Shows the detail of one shop order: it takes the order ID from the launching intent, posts the
 * saved login name and password to the server link stored in the "Login" preferences, and fills
 * two text views and a list from the JSON reply. The reply's first element holds the result flag,
 * order ID, currency, total, reference and paid status, and its second element is the array of
 * item rows, each of which may carry a Var4 list of QR codes. Tapping a row that has QR codes
 * opens a single-choice dialog, and choosing an open code builds a JSON payload and starts
 * qr_code_gen. A receipt image picked from the gallery is JPEG-compressed, Base64-encoded and
 * posted under a name built from the app ID and order ID. After a successful upload the user can
 * reload the list, whose last row points at that same receipt name.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * processFinish is the AsyncResponse callback. It handles only action type "1" and parses the same
 * reply layout as the success handler in loadTableView.
 */
public class marketRecordDetail extends AppCompatActivity implements AsyncResponse {

    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    /**
     * Loading spinner created anew by each loadTableView call. processFinish and the HTTP
     * callbacks dismiss it, and the upload success handler shows its alert only while this is
     * non-null.
     */
    ProgressDialog dialog;
    /**
     * Whole parsed reply from the last load: index 0 is the order header object and index 1 the
     * item array. The row click listeners read it again at tap time, so a reload changes what a
     * tap resolves to.
     */
    JSONArray jArrayOrg;
    /**
     * Item array, taken again from index 1 of jArrayOrg on every parse and every row tap.
     */
    JSONArray jArray;

    /**
     * Set to the server's orderID only when the reply's result is "done" and that ID is non-empty.
     */
    String orderIDcompleted;
    String removingItem = "No";

    Bitmap bitmap;
    public static final String EXTRA_MESSAGE ="com.newthinktank.myfristapp.message";
    ListView list;
    SearchView user_search;
    marketShopConfirmAdapter adapter;

    String memberID;
    String shopName;
    /**
     * Labels for the QR choice dialog, rebuilt on each tap. An entry whose qrStatus is none of
     * open, redeemed or expired stays null.
     */
    String[] wordingList;
    int joinCount = 0;

    String unm;
    String pass;
    ProgressDialog progressDialog;
    private static final String TAG ="cartList";

    int mCartItemCount = 0;
    TextView textCartItemCount;
    TextView subTotalCurr;
    int pageNum =1;
    String comeInOrderID;
    String comeInArray;
    TextView orderRef;
    TextView totalprice;
    /**
     * Rows handed to marketShopConfirmAdapter. After loadTableView they are the parsed items plus
     * one receipt row at the end.
     */
    ArrayList<News> newsList;
    ArrayList ansArrayBack;
    ArrayList<News> filteredNewsList = new ArrayList<>();
    searchOptionAdapter adapterSearch;
    JSONArray jsonShippingOption;


    ListView seachOptionlist1;
    ListView seachOptionlist2;
    RelativeLayout searchOptionView;
    Toolbar toolbar;
    private BottomNavigationView bottomNavigationView;
    /**
     * Separator flag read by bufferedWriterDataFN. While true, the next pair is written without a
     * leading ampersand, and the first pair written sets it to false.
     */
    boolean check = true;
    Button SelectImageGallery, UploadImageServer;
    EditText imageName;
    String GetImageNameEditText;
    String ImageName = "";
    String ImagePath = "";
    /**
     * Rebuilt on every upload from the stored server link plus the upload script name.
     */
    String ServerUploadPath ="";
    ImageView imageView;
    MenuItem searchItem;
    /**
     * Hidden and disabled unless the stored orderUploadReceipt preference allows a receipt upload;
     * see onCreate.
     */
    Button uploadPhotoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_recorddetail);
        // Starts empty so the field is never null.
        jsonShippingOption = new JSONArray();

        Intent intent = getIntent();
        // Order ID used in the request, in the receipt image name and in the receipt row URL.
        comeInOrderID = intent.getStringExtra("orderID");

        setProgressBarIndeterminateVisibility(true);

        // Hide action bar
        getSupportActionBar().hide();

        // The shipOptionList view shows the order's item rows and, after loadTableView, the
        // receipt row as well.
        list = (ListView)findViewById(R.id.shipOptionList);

        totalprice = (TextView)findViewById(R.id.textView49);
        orderRef = (TextView)findViewById(R.id.textView46);
        // Shows the spinner and posts the request. The views its success handler writes to are
        // looked up just above.
        loadTableView("");

        uploadPhotoButton = (Button)findViewById(R.id.button48);
        // Both steps are needed, so the upload button is neither seen nor clickable by default.
        uploadPhotoButton.setVisibility(View.GONE);
        uploadPhotoButton.setEnabled(false);

        try {
            SharedPreferences prefs_login = getSharedPreferences("Login", MODE_PRIVATE);
            // The preference holds a JSON object as text. If that text is not a JSON object, or
            // lacks varVar1 or varStatus, the JSONException is caught below and the button stays
            // hidden.
            JSONObject jObject = new JSONObject(prefs_login.getString("orderUploadReceipt",""));
            if(jObject.length()>0){
                // The button shows only when both values match. For example,
                // {"varVar1":"yes","varStatus":"closed"} keeps it hidden.
                if(jObject.getString("varVar1").equals("yes") && jObject.getString("varStatus").equals("open")){
                    uploadPhotoButton.setEnabled(true);
                    uploadPhotoButton.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




    @Override
    public void processFinish(StringBuilder feed, String actionType) {
        // Assumes loadTableView has already created dialog.
        dialog.dismiss();
        // A null feed is treated as a network failure and shows the no-network dialog.
        if(feed == null){
            nonetwork();
        }else{
            // Only action type "1" is handled. Any other type just closes the spinner.
            if(actionType.equals("1")){

                try {
                    // The reply must be a JSON array whose first object has result and orderID. A
                    // missing key throws, and the catch leaves newsList as it was before this
                    // call, so the adapter below is built from that.
                    jArrayOrg = new JSONArray(feed.toString());
                    String result = jArrayOrg.getJSONObject(0).getString("result");
                    String receiptID = jArrayOrg.getJSONObject(0).getString("orderID");

                    // The header and rows are filled only when result is "done" and the orderID is
                    // non-empty.
                    if(Objects.equals(result, "done")&&receiptID.length()>0){
                        orderIDcompleted = receiptID;
                        // Currency, a space, then the total. For example, shopCurr "USD" and
                        // totalprice "120" give "USD 120".
                        totalprice.setText(jArrayOrg.getJSONObject(0).getString("shopCurr").toString()+" "+jArrayOrg.getJSONObject(0).getString("totalprice").toString());
                        // The reference sits on the first line and the paid status on the second,
                        // between dashes. For example, "A1" and "paid" give "A1\n- paid -".
                        orderRef.setText(jArrayOrg.getJSONObject(0).getString("orderRef").toString() + "\n"+"- "+jArrayOrg.getJSONObject(0).getString("orderPaidStatus").toString()+" -");
                        jArray = new JSONArray();
                        jArray = jArrayOrg.getJSONArray(1);
                        newsList = new ArrayList<News>();

                        for (int i = 0; i < jArray.length(); i++) {
                            News news = new News();
                            JSONObject object = jArray.getJSONObject(i);
                            // Var1, Var3 and Var2 go to details 1, 12 and 2. A row missing any of
                            // them throws and ends the loop, so only the rows added before it
                            // remain.
                            news.setItemDetail1(object.getString("Var1"));

                            news.setItemDetail12(object.getString("Var3"));
                            news.setItemDetail2(object.getString("Var2"));
                            // Cleared first, so a row without QR codes never carries the "show"
                            // marker.
                            news.setItemDetail23("");
                            try {
                                JSONArray array = new JSONArray();
                                // Var4 is optional. A missing key is swallowed by the inner catch
                                // so the row is still added, and an empty array also leaves the
                                // detail empty.
                                array = object.getJSONArray("Var4");
                                if(array.length()>0){
                                    news.setItemDetail23("show");
                                }
                            } catch (JSONException mess) {
                            }

                            newsList.add(news);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replacing the adapter rebuilds the whole list from newsList.
                adapter=new marketShopConfirmAdapter(getApplicationContext(),R.layout.row_shop_confirm,newsList);
                list.setAdapter(adapter);


                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        try {
                            jArray = new JSONArray();
                            // The tapped position is used directly as an index into the item
                            // array. That works because these rows are built one per item in the
                            // same order.
                            jArray = jArrayOrg.getJSONArray(1);
                            JSONObject objectTemp = jArray.getJSONObject(position);
                            // A row without Var4 throws here, and the outer catch ignores the tap.
                            JSONArray finalQrlistArray =  jArrayOrg.getJSONArray(1).getJSONObject(position).getJSONArray("Var4");

                            if(finalQrlistArray.length()>0){
                                AlertDialog.Builder builder = new AlertDialog.Builder(marketRecordDetail.this);

                                // One label per QR code, numbered from 1 in the text below.
                                wordingList= new String[finalQrlistArray.length()];

                                for (int jj = 0; jj < finalQrlistArray.length(); jj++) {
                                    String tempStatus = finalQrlistArray.getJSONObject(jj).getString("qrStatus");
                                    if(tempStatus.equals("open")){
                                        // For example, an open second code reads as showqrcode_4 +
                                        // " 2 (" + showqrcode_6 + ")".
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_6)+")";
                                    }
                                    if(tempStatus.equals("redeemed")){
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_5)+")";
                                    }
                                    if(tempStatus.equals("expired")){
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_7)+")";
                                    }
                                }

                                // -1 means no item starts checked. Picking an item does not close
                                // a single-choice dialog, so it stays open until the neutral
                                // button is pressed.
                                builder.setSingleChoiceItems(wordingList, -1, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, final int which) {


                                        try {
                                            // Only open codes lead to the QR screen. Picking a
                                            // redeemed or expired code does nothing.
                                            if(finalQrlistArray.getJSONObject(which).getString("qrStatus").equals("open")){
                                                String qrCodestr2 = finalQrlistArray.getJSONObject(which).getString("qrID");
                                                String qrCodestr3 = finalQrlistArray.getJSONObject(which).getString("qrRadomNum");
                                                showQRcode(qrCodestr2,qrCodestr3,getResources().getString(R.string.showqrcode_3));


                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });



                                // With cancelling off, back or outside taps do not close the
                                // dialog, so the neutral button is the only way out.
                                builder.setCancelable(false);
                                builder.setTitle(getResources().getString(R.string.showqrcode_2));

                                // The empty listener is enough, because the button itself closes
                                // the dialog.
                                builder.setNeutralButton(getResources().getString(R.string.showqrcode_11), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });





            }



        }

    }

    /**
     * Wraps one object in a JSON array. var1 is the app ID, var2 "orderRedeem", var3 "0", var4 the
     * QR ID and var5 the random number. The array's text goes to qr_code_gen as "qrcodeword", with
     * orderTag as "topic".
     */
    void showQRcode(String qrCodestr2,String qrRadomNo,String orderTag){
        JSONObject qrCodeObject1=new JSONObject();
        try {
            qrCodeObject1.put("var2","orderRedeem");
            qrCodeObject1.put("var3","0");
            qrCodeObject1.put("var4",qrCodestr2);
            qrCodeObject1.put("var1", getResources().getString(R.string.appID));
            qrCodeObject1.put("var5",qrRadomNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The one-element array form is what qr_code_gen receives.
        final JSONArray qrCodeObject = new JSONArray().put(qrCodeObject1);


        Intent i = new Intent(this,qr_code_gen.class);
        i.putExtra("qrcodeword", qrCodeObject.toString());
        i.putExtra("topic", orderTag);
        startActivity(i);
        // Runs right after startActivity so the custom enter and exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it rather than the one that started
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only search intents are examined. The query is read into a local variable.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    public void loadTableView(String theKeyword){

        // Each call makes a new spinner and replaces the reference, so the callbacks dismiss the
        // latest one.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        SharedPreferences prefs_login = getSharedPreferences("Login", MODE_PRIVATE);
        // Login name and password come from the same preferences file that holds the server link.
        String myUnm = prefs_login.getString("Unm","");
        String myPass = prefs_login.getString("Psw","");
        String myLanguage = prefs_login.getString("lang","");
        // Only "zh" selects stringChi. Any other value, including a missing one, keeps stringEng.
        String myLanguageCode = "stringEng";
        if (myLanguage.equals("zh")){
            myLanguageCode = "stringChi";
        }


        // Script names are appended directly to this link, so it must end with a slash, for
        // example a base ending in "/" followed by "getShopRecordDetail.php".
        String serverLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");
        // Query values are URL-encoded so that special characters cannot alter the request; the member's name and password go in the body
        String query = serverLink+"getShopRecordDetail.php?languge="+ myLanguageCode + "&orderID="+Uri.encode(comeInOrderID);

        AsyncHttpClient client = new AsyncHttpClient();
        // Sends memberName and loginPW as form fields of a POST.
        client.post(query, new RequestParams("memberName", myUnm, "loginPW", myPass), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Guarded so a missing spinner does not throw before the reply is parsed.
                if (dialog != null){
                    dialog.dismiss();
                }

                // The body is decoded as UTF-8 before JSON parsing.
                String feed = new String(response, StandardCharsets.UTF_8);
                // Reset before parsing, so a reply that fails to parse or lacks "done" leaves only
                // the receipt row added below.
                newsList = new ArrayList<News>();
                try {
                    jArrayOrg = new JSONArray(feed);

                    String result = jArrayOrg.getJSONObject(0).getString("result");
                    String receiptID = jArrayOrg.getJSONObject(0).getString("orderID");

                    if(Objects.equals(result, "done")&&receiptID.length()>0){
                        orderIDcompleted = receiptID;
                        totalprice.setText(jArrayOrg.getJSONObject(0).getString("shopCurr").toString()+" "+jArrayOrg.getJSONObject(0).getString("totalprice").toString());
                        orderRef.setText(jArrayOrg.getJSONObject(0).getString("orderRef").toString() + "\n"+"- "+jArrayOrg.getJSONObject(0).getString("orderPaidStatus").toString()+" -");
                        jArray = new JSONArray();
                        jArray = jArrayOrg.getJSONArray(1);
                        newsList = new ArrayList<News>();

                        for (int i = 0; i < jArray.length(); i++) {
                            News news = new News();
                            JSONObject object = jArray.getJSONObject(i);
                            news.setItemDetail1(object.getString("Var1"));

                            news.setItemDetail12(object.getString("Var3"));
                            news.setItemDetail2(object.getString("Var2"));
                            news.setItemDetail23("");
                            try {
                                JSONArray array = new JSONArray();
                                array = object.getJSONArray("Var4");
                                if(array.length()>0){
                                    news.setItemDetail23("show");
                                }
                            } catch (JSONException mess) {
                            }

                            newsList.add(news);
                        }

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // A receipt row is always added last, whatever the parse result. It carries the
                // isBigPhoto marker in detail 22 and the image URL in detail 13.
                News news = new News();
                news.setItemDetail1("");
                news.setItemDetail12("");
                news.setItemDetail2("");
                news.setItemDetail23("");
                news.setItemDetail22("isBigPhoto");
                Date currentTime;
                currentTime = Calendar.getInstance().getTime();
                // The timestamp query makes the URL differ from one load to the next, down to the
                // second.
                String date_n = new SimpleDateFormat("yyyyMMddhhmmss").format(currentTime);

                // The URL is the server link + "image/" + appID + "_receipt_" + order ID + ".png".
                // That stem matches the image_name that ImageUploadToServerFunction sends.
                news.setItemDetail13(getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","")+ "image/" +getString(R.string.appID)+ "_receipt_" + comeInOrderID+".png"+"?"+date_n);

                newsList.add(news);

                adapter=new marketShopConfirmAdapter(getApplicationContext(),R.layout.row_shop_confirm,newsList);
                // The list is rebuilt from scratch, replacing any earlier adapter.
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        // Tapping the receipt row gives a position one past the item array, so the
                        // lookup below throws and the catch ignores the tap.
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        try {

                            jArray = new JSONArray();

                            jArray = jArrayOrg.getJSONArray(1);
                            JSONObject objectTemp = jArray.getJSONObject(position);
                            // The same QR dialog flow as in processFinish, reading jArrayOrg as it
                            // stands at tap time.
                            JSONArray finalQrlistArray =  jArrayOrg.getJSONArray(1).getJSONObject(position).getJSONArray("Var4");

                            if(finalQrlistArray.length()>0){
                                AlertDialog.Builder builder = new AlertDialog.Builder(marketRecordDetail.this);

                                wordingList= new String[finalQrlistArray.length()];

                                for (int jj = 0; jj < finalQrlistArray.length(); jj++) {
                                    String tempStatus = finalQrlistArray.getJSONObject(jj).getString("qrStatus");
                                    if(tempStatus.equals("open")){
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_6)+")";
                                    }
                                    if(tempStatus.equals("redeemed")){
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_5)+")";
                                    }
                                    if(tempStatus.equals("expired")){
                                        wordingList[jj]= getResources().getString(R.string.showqrcode_4)+" "+(jj+1)+" ("+getResources().getString(R.string.showqrcode_7)+")";
                                    }
                                }

                                builder.setSingleChoiceItems(wordingList, -1, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, final int which) {


                                        try {
                                            // Only open codes open the QR screen. Other statuses
                                            // leave the dialog as it is.
                                            if(finalQrlistArray.getJSONObject(which).getString("qrStatus").equals("open")){
                                                String qrCodestr2 = finalQrlistArray.getJSONObject(which).getString("qrID");
                                                String qrCodestr3 = finalQrlistArray.getJSONObject(which).getString("qrRadomNum");
                                                showQRcode(qrCodestr2,qrCodestr3,getResources().getString(R.string.showqrcode_3));

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });



                                // Only the neutral button closes this dialog.
                                builder.setCancelable(false);
                                builder.setTitle(getResources().getString(R.string.showqrcode_2));

                                builder.setNeutralButton(getResources().getString(R.string.showqrcode_11), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null){
                    dialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the reverse slide after the activity finishes.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void nonetwork(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog has one Close button that only dismisses it.
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)

                .create();
        builder.show();
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Returns true without inflating a menu, so this activity adds no menu items.
        return true;
    }


    public boolean onClose() {

        return false;
    }

    /**
     * Takes a View so it can serve as a click handler. It asks the gallery for an image with
     * request code 101.
     */
    public void uploadphoto (View view) {

        // Setting intent type as image to select image from phone storage.
        Intent intent2 = new Intent();

        intent2.setType("image/*");

        // ACTION_PICK with an image type lets the user choose one image and returns its URI in the
        // result data.
        intent2.setAction(Intent.ACTION_PICK);

        startActivityForResult(intent2, 101);



    }

    // Upload the image picked from the gallery.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so any RESULT_OK result reaching this activity is treated as
        // a picked image.
        if (resultCode == RESULT_OK) {



            try {

                final Uri imageUri = data.getData();

                // openInputStream throws FileNotFoundException when the URI cannot be opened. That
                // case shows the profile_photo_fail toast.
                final InputStream imageStream = this.getContentResolver().openInputStream(imageUri);


                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);

                Uri filePath = data.getData();
                // Loads the full bitmap into the field that ImageUploadToServerFunction
                // compresses, so it must be set before the upload call.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                ImageUploadToServerFunction();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.profile_photo_fail), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                // Other read errors are only printed, with no toast.
                e.printStackTrace();
            }



        } else {

            // A cancelled pick lands here and shows the no-image toast.
            Toast.makeText(this, getString(R.string.profile_photo_no_image), Toast.LENGTH_LONG).show();

        }



    }


    // Upload the selected image to the server.
    public void ImageUploadToServerFunction(){


        ByteArrayOutputStream byteArrayOutputStreamObject ;


        byteArrayOutputStreamObject = new ByteArrayOutputStream();


        // JPEG at quality 100, whatever format the picked image had.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStreamObject);


        byte[] byteArrayVar = byteArrayOutputStreamObject.toByteArray();


        // Base64.DEFAULT inserts line breaks in the output, and they are sent as part of the form
        // value.
        final String ConvertImage = Base64.encodeToString(byteArrayVar, Base64.DEFAULT);
        final ImageProcessClass imageProcessClass = new ImageProcessClass();


        final HashMap<String, String> HashMapParams = new HashMap<String, String>();

        // Upload script on the same server link used for the order request.
        ServerUploadPath = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","")+ "uploadImgaeAndroid.php";

        // The name has no extension. The receipt row URL adds ".png" to this same stem.
        GetImageNameEditText = getString(R.string.appID)+ "_receipt_" + comeInOrderID;


        HashMapParams.put("image_name", GetImageNameEditText);

        HashMapParams.put("image_path", ConvertImage);


        RequestParams httpParams = new RequestParams();

        httpParams.put("image_name", GetImageNameEditText);
        // The image name and the Base64 text are posted as form fields image_name and image_path.
        httpParams.put("image_path", ConvertImage);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ServerUploadPath, httpParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"

                if (dialog != null){

                    AlertDialog.Builder builder = new AlertDialog.Builder(marketRecordDetail.this);
                    builder.setCancelable(true);

                    builder.setTitle(R.string.upload_photo1);
                    builder.setMessage(R.string.upload_photo2);
                    builder.setPositiveButton(R.string.upload_photo3,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reloading rebuilds the list, and the receipt row gets a new
                                    // timestamp on its URL.
                                    loadTableView("");
                                }
                            });
                    AlertDialog alert1 = builder.create();

                    alert1.show();



                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    /**
     * Lets a view's click go through onBackPressed, so the back animation plays too.
     */
    public void backAction(View view) {
        onBackPressed();
    }

    /**
     * ImageHttpRequest does a blocking POST with HttpURLConnection. Android throws
     * NetworkOnMainThreadException for such calls on the main thread, so it has to run on a worker
     * thread.
     */
    public class ImageProcessClass{

        /**
         * Returns the response body with its lines joined and no line breaks. It returns an empty
         * string on a non-200 status or any exception.
         */
        public String ImageHttpRequest(String requestURL,HashMap<String, String> PData) {

            StringBuilder stringBuilder = new StringBuilder();

            try {

                URL url;
                HttpURLConnection httpURLConnectionObject ;
                OutputStream OutPutStream;
                BufferedWriter bufferedWriterObject ;
                BufferedReader bufferedReaderObject ;
                int RC ;

                url = new URL(requestURL);

                httpURLConnectionObject = (HttpURLConnection) url.openConnection();

                // Reads and connects each time out after 19 seconds. A timeout is caught below and
                // gives an empty result.
                httpURLConnectionObject.setReadTimeout(19000);

                httpURLConnectionObject.setConnectTimeout(19000);

                httpURLConnectionObject.setRequestMethod("POST");

                httpURLConnectionObject.setDoInput(true);

                httpURLConnectionObject.setDoOutput(true);

                OutPutStream = httpURLConnectionObject.getOutputStream();

                bufferedWriterObject = new BufferedWriter(

                        new OutputStreamWriter(OutPutStream, "UTF-8"));

                // The body is the URL-encoded form from bufferedWriterDataFN, written as UTF-8.
                bufferedWriterObject.write(bufferedWriterDataFN(PData));

                bufferedWriterObject.flush();

                bufferedWriterObject.close();

                OutPutStream.close();

                // The request body must be written and closed before this call, because
                // getResponseCode sends the request and waits for the status.
                RC = httpURLConnectionObject.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    bufferedReaderObject = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));

                    stringBuilder = new StringBuilder();

                    String RC2;

                    // readLine removes line endings, so a multi-line reply becomes one string.
                    while ((RC2 = bufferedReaderObject.readLine()) != null){

                        stringBuilder.append(RC2);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();

        }

        /**
         * Builds key=value pairs joined by ampersands, each side URL-encoded as UTF-8. For
         * example, image_name "a b" becomes "image_name=a+b". HashMap gives no fixed pair order.
         */
        private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

            StringBuilder stringBuilderObject;

            stringBuilderObject = new StringBuilder();

            for (Map.Entry<String, String> KEY : HashMapParams.entrySet()) {

                // Reads the activity's check field, not a local flag, so its value carries over
                // between calls.
                if (check)

                    check = false;

                else
                    stringBuilderObject.append("&");

                stringBuilderObject.append(URLEncoder.encode(KEY.getKey(), "UTF-8"));

                stringBuilderObject.append("=");

                stringBuilderObject.append(URLEncoder.encode(KEY.getValue(), "UTF-8"));
            }

            return stringBuilderObject.toString();
        }

    }
}
