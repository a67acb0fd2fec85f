/*
 * Runs checkout for one order. onCreate reads the order id and, for "Sub" (subscription) charges,
 * the amount, currency and stripe name from the intent, then getPaymentInfo fetches the order and
 * its payment types and fills the list. A tapped row goes through readyFor or a direct helper to
 * one flow: the PayPal SDK activity, the stripe activity, an Alipay PayTask run on a worker thread
 * and reported back through mHandler, a QR submit, a web view, or stored balance. Each request
 * posts the "Unm" and "Psw" login values to the "severLink" base URL. onResume polls the order
 * status and shows a success alert that leads to marketPaymentDone.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.gartafen.msfive.activity.PaymentActivityStripe;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that also implements AsyncResponse, though its processFinish does nothing. Most of
 * its fields are set by one network callback and read by a later click or result, so a flow works
 * only after getPaymentInfo has succeeded.
 */
public class marketPayment extends AppCompatActivity  implements AsyncResponse{
    private static final String TAG = "marketPayment";
    /**
     * Shared progress dialog. Each request method assigns a new one to this field before posting,
     * and callbacks dismiss whatever the field holds when they run. Because of that, a second
     * request started before the first ends takes over the field.
     */
    ProgressDialog dialog;
    TextView item1;
    TextView item2;
    TextView item3;
    Button addvalueaction;
    Button backHome;
    /**
     * Parsed response from marketgetPayInfo.php. Index 0 is the order object (orderIDShow,
     * cartTotalPrice, shopCurr, shopCurrForPayment) and index 1 is the array of payment types.
     */
    JSONArray jArrayOrg;
    /**
     * Payment types in server order. List rows are built in the same order, so a clicked row
     * position indexes straight into this array.
     */
    JSONArray jArrayPayType;
    ListView payTypeList;
    private BottomNavigationView bottomNavigationView;
    /**
     * Amount as text, copied from the response only when it parses to more than zero. goPaypal and
     * goStripe read it later.
     */
    String amountToPay;
    EditText amountText;
    EditText phoneText;
    PayPalConfiguration m_configuration;
    /**
     * PayPal request code. onActivityResult tests only requestCode > 0, so this code and the
     * stripe one below both reach its confirmation branch.
     */
    int m_paypalRequestCode = 999;
    int m_stripeRequestCode = 888;
    Intent m_service;
    String m_paypalClientId;
    /**
     * Stays empty unless the "stripe" entry's paytypeVar1 is longer than 10 characters. goStripe
     * does nothing while it is empty.
     */
    String stripePUblicKey="";
    /**
     * Order id from the "orderIDcompleted" intent extra. It goes into every server URL and into
     * the "yyyyMMdd/id" order code passed to the done screen.
     */
    String orderIDcompleted="";
    private static String PUBLISHABLE_KEY;
    String shopCurrForPayment;
    /**
     * Display form of the order id, taken from "orderIDShow" in the order object. successAlert and
     * the qfpay web view use it.
     */
    String comeInOrderIDShow="";

    /**
     * Set true in makePayTypeList only when a usable PayPal client id was found. readyFor refuses
     * PayPal while it is false; stripeOpenOrNot works the same way for stripe.
     */
    Boolean paypalOpenOrNot=false;
    Boolean stripeOpenOrNot=false;



    ImageButton paypal;
    ImageButton stripe;

    /**
     * Result dialog. It is never null, because onCreate builds an empty placeholder. While it is
     * showing, onResume skips the status poll so alerts don't pile up; successAlert and the
     * not-complete alert replace it.
     */
    AlertDialog alertDialog_result;

    /**
     * Tag stored in Message.what for the Alipay result. handleMessage does not read it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there.
     * This lets the Alipay worker thread hand its result back for dialogs and network calls.
     */
    private Handler mHandler = new Handler () {
        @SuppressWarnings ("unused")
        public void handleMessage(Message msg) {
            // The result string is split on ';' into segments of the form key={value}. For
            // "resultStatus={9000};memo={};result={abc}", splitting "resultStatus={9000}" on "={"
            // gives "resultStatus" and "9000}", and removing '}' leaves "9000".
            String str = (String) msg.obj;

            String[] str1=  str.split(";");
            String resultBack="";
            String infor="";
            for(int i=0; i<str1.length; i++){
                String[] str2= str1[i].split("=\\{");
                // Segments without "={" are skipped, so resultBack stays "" when no status segment
                // is present.
                if(str2.length>1){
                    String strLeft= str2[0].toString();
                    String strRight= str2[1].toString().replace("}","");
                    if(strLeft.equals("resultStatus")){
                        resultBack= strRight;
                    }
                    if(strLeft.equals("memo")){
                    }
                    if(strLeft.equals("result")){
                        // The value is cut from the whole string after "result={", not from the
                        // segment, so text containing ';' stays whole; every '}' is then removed.
                        infor= str.split("result=\\{")[1].replace("}","");
                        try {
                            // URL-encoded because confirmCompleteAlipay appends it to the query
                            // string as it is. If encoding throws, infor keeps the raw text.
                            infor = URLEncoder.encode(infor, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }
            }

            // Only status "9000" goes on to server confirmation. Any other status, including an
            // empty one, shows the failure dialog and nothing is posted.
            if (resultBack.equals("9000")) {
                confirmCompleteAlipay(orderIDcompleted, infor);
            }
            else{
                paymentfail();
            }

        }

    };
    /**
     * Flow selector from the intent. "Sub" switches the shown amount to the subscription values,
     * and the value is also sent to the server and to the stripe activity.
     */
    String comInPaymentAction="";
    /**
     * These three subscription fields are filled only when comInPaymentAction is "Sub"; otherwise
     * they stay "".
     */
    String comInPaymentActionSubAmount="";
    String comInPaymentActionSubStripeSubName="";
    String comInPaymentActionSubCurr="";

    /**
     * Label set by the QR branches of readyFor and read again in noPaymentAction's success
     * callback. It is passed on as "comInType".
     */
    String selectedQrcodetype;

    /**
     * Order of steps: read the intent, hide the action bar, bind the views, then call
     * getPaymentInfo. Rows and amounts appear only once that asynchronous response arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_payment);
        // An empty dialog built now so alertDialog_result is non-null by the first onResume, which
        // runs right after onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
        builder.setTitle("");
        builder.setMessage("");
        alertDialog_result = builder.create();


        //parsing order information from previous, 从之前页面的解析的订单信息
        Intent intent = getIntent();
        // Null when the extra is missing.
        orderIDcompleted= intent.getStringExtra("orderIDcompleted");

        comInPaymentAction= intent.getStringExtra("comInPaymentAction");
        // Normalised to "" so the equals checks below and in other methods can't throw.
        if(comInPaymentAction==null){
            comInPaymentAction="";
        }
        if(comInPaymentAction.equals("Sub")){
            comInPaymentActionSubAmount= intent.getStringExtra("paySubAmount");
            comInPaymentActionSubStripeSubName= intent.getStringExtra("paySubStripeName");
            comInPaymentActionSubCurr= intent.getStringExtra("paySubCurr");
        }

        getSupportActionBar().hide();

        // Short-lived. getPaymentInfo replaces this dialog straight away with its own spinner.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");


        item1= (TextView) findViewById(R.id.textView46);
        item2= (TextView) findViewById(R.id.textView47);
        item3= (TextView) findViewById(R.id.textView48);

        backHome= (Button)findViewById(R.id.backBtn);
        payTypeList= (ListView) findViewById(R.id.payTypeListView);




        // The back button in this layout is hidden, leaving system back (onBackPressed) and
        // backAction.
        backHome.setVisibility(View.GONE);





        // Starts the order fetch. makePayTypeList runs only from its success callback.
        getPaymentInfo("");


    }
    /**
     * Adapter rows, rebuilt on each makePayTypeList call.
     */
    ArrayList<News> payTypeAdapterList;

    /**
     * Two passes over jArrayPayType. The first enables stripe and PayPal only when their
     * paytypeVar1 key is longer than 10 characters. The second builds one News row per entry
     * (name, paytypeVar1, shop currency) and sets the adapter. A JSONException in either pass
     * stops the adapter being set, so the list stays empty.
     */
    private void makePayTypeList() {

        try {
            payTypeAdapterList = new ArrayList<News>();
            for (int i = 0; i < jArrayPayType.length(); i++) {

                String paytypeName = jArrayPayType.getJSONObject(i).getString("paytypeName");
                String paytypeVar1 = jArrayPayType.getJSONObject(i).getString("paytypeVar1");
                if (paytypeName.equals("stripe")) {
                    // Example: a "stripe" entry whose paytypeVar1 is "" or ten characters long
                    // leaves stripeOpenOrNot false, and tapping it later falls through to
                    // notOKForTHisType.
                    if(paytypeVar1.length()>10){
                        stripePUblicKey = paytypeVar1;
                        stripeOpenOrNot = true;
                    }
                }
                if (paytypeName.equals("paypal")) {
                    if(paytypeVar1.length()>10) {
                        m_paypalClientId = paytypeVar1;
                        paypalOpenOrNot = true;
                    }
                }

            }

            for (int i = 0;i < jArrayPayType.length(); i++) {

                News news = new News();
                JSONObject jsonObject = jArrayPayType.getJSONObject(i);
                news.setItemDetail1(jsonObject.getString("paytypeName"));
                news.setItemDetail2(jsonObject.getString("paytypeVar1"));
                // Every row carries the same currency, read from the order object at index 0.
                news.setItemDetail13(jArrayOrg.getJSONObject(0).getString("shopCurr"));
                payTypeAdapterList.add(news);
            }
            maketPaymentAdapter payTypeAdapter = new maketPaymentAdapter(getApplicationContext(), R.layout.row_paytype, payTypeAdapterList);
            payTypeList.setAdapter(payTypeAdapter);
            payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Dispatches on the entry's paytypeName at the clicked position. Names not listed
                // here do nothing. A qfpay entry with an empty resulturl does nothing. A missing
                // key, such as resulturl, throws JSONException, which is dropped without a
                // message.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                    try {
                        String paytypeName = jArrayPayType.getJSONObject(position).getString("paytypeName");
                        if(paytypeName.equals("stripe")) {
                            readyFor("stripe");
                        }
                    if(paytypeName.equals("paypal")) {
                        readyFor("paypal");
                    }
                    if(paytypeName.equals("alipayhk")) {
                        readyFor("alipayhk");
                    }
                    if(paytypeName.equals("alipayprc")) {
                        readyFor("alipayprc");
                    }
                    if(paytypeName.equals("wechatpay")) {
                        readyFor("wechatpay");
                    }
                    if(paytypeName.equals("paymeqr")) {
                        readyFor("paymeqr");
                    }
                    if(paytypeName.equals("wechatqr")) {
                        readyFor("wechatqr");
                    }
                    if(paytypeName.equals("alipayqr")) {
                        readyFor("alipayqr");
                    }
                    if(paytypeName.equals("qfpay")) {
                        String resulturl = jArrayPayType.getJSONObject(position).getString("resulturl");
                        if(resulturl.length()>0){
                            qfpayAction(resulturl);
                        }
                    }
                    if(paytypeName.equals("chargeRemind")) {
                        // Passes the position so the balance can be read from that entry's
                        // paytypeVar1.
                        chargeBalancePaymentAction(position);
                    }


                } catch (JSONException ignored) {
                }


                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The transition is set after finish so it animates this screen's exit.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Error alert shown from the onFailure of every credentialed request in this activity.
     */
    public void nonetwork() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();
        builder.show();
    }


    // The argument is used as the request code of the PayPal activity
    private void goPaypal(int requestCode) {
        // Left at 0 if the stored amount isn't a valid number.
        float Famount=0;
        try {
            Famount=Float.parseFloat(this.amountToPay);
        } catch (NumberFormatException Evar) {
        }

        // Payment description "yyyyMMdd/orderId": today's date in eight digits, a slash, then the
        // order id. The done screens use the same format for orderCode.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        String strDate2= sdf2.format(currentTime);
        strDate2= strDate2+"/"+orderIDcompleted;

        // Live environment, with the client id taken from the "paypal" payment type entry.
        m_configuration = new PayPalConfiguration()
                .environment("live")
                .clientId(m_paypalClientId);
        // The PayPalService is started with the same configuration before the payment activity is
        // launched.
        m_service = new Intent(this, PayPalService.class);
        m_service.putExtra("com.paypal.android.sdk.paypalConfiguration", m_configuration);
        startService(m_service);

        // The float is rounded half-up to two decimals. For example, 19.99f is stored as
        // 19.9899997711181640625 and becomes 19.99, and 12.5 becomes 12.50.
        PayPalPayment thingsToBuy = new PayPalPayment(new BigDecimal(Famount).setScale(2, RoundingMode.HALF_UP), shopCurrForPayment, strDate2,
            "sale");

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", m_configuration);
        intent.putExtra("com.paypal.android.sdk.payment", thingsToBuy);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode >0) {
            PaymentConfirmation confirm = null;
            if (resultCode == RESULT_OK) {
                // Shows the shared spinner, which sendconfirmationToPaypal's callbacks dismiss.
                dialog.show();
                confirm = intent.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if(confirm != null){

                    String stateOK= confirm.getProofOfPayment().getState();
                    if( stateOK.equals("approved")){

                        sendconfirmationToPaypal(requestCode,confirm.getProofOfPayment().getPaymentId());
                    }
                }
            }
        }
    }






    /**
     * Posts the PayPal payment id and order id, URI-encoded in the query, with the login name and
     * password in the body. Any response body containing "done" shows a non-cancellable completion
     * alert whose button opens marketPaymentDone. Any other body only dismisses the spinner.
     */
    private void sendconfirmationToPaypal(int requestCode,String inputedPaymentID) {
        //get mailtxt
        SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
        String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
        String psw = sharedPrefGetMailtxt.getString("Psw", "");

        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");
        String url = severLink+
                "payment/paymentDone.php?paymentType=paypal&orderID="+Uri.encode(orderIDcompleted)+"&paymentKey="+Uri.encode(inputedPaymentID);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (dialog != null) {
                    dialog.dismiss();
                }
                String string = new String(response, StandardCharsets.UTF_8);
                // Substring test, so "done" anywhere in the body counts as success.
                if(string.contains("done") ){
                    // ok do next;

                        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
                        builder.setMessage(R.string.payment_complete_msg_shop)
                                .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Date currentTime = Calendar.getInstance().getTime();
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                                        String strDate2= sdf2.format(currentTime);
                                        strDate2= strDate2+"/"+orderIDcompleted;
                                        Intent intent = new Intent(marketPayment.this, marketPaymentDone.class);
                                        intent.putExtra("orderCode",strDate2);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);

                                    }
                                })
                                .setTitle(R.string.payment_complete)
                                .create();
                        // Not cancellable, so the only way out is the button that opens the done
                        // screen.
                        builder.setCancelable(false);
                        builder.show();



                }
                else {
                    // it is fail
                }


            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    // A retry also dismisses the spinner, so it can vanish before the final answer
                    // arrives.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }








    /**
     * Fetches the order and its payment types. The amount comes from the intent for "Sub" and from
     * cartTotalPrice otherwise. Fields, labels and the list are updated only when the amount
     * parses above zero; a zero, unparseable or missing amount leaves the screen with no payment
     * options. The argument is not read here.
     */
    private void getPaymentInfo(String startOrNot) {


        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //get mailtxt
        SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
        String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
        String psw = sharedPrefGetMailtxt.getString("Psw", "");

        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");


        //get the order information
        String url = severLink+
                "marketgetPayInfo.php?dev=android&orderID="+Uri.encode(orderIDcompleted)+"&payaction="+Uri.encode(comInPaymentAction)+"&os=android";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (dialog != null) {
                    dialog.dismiss();
                }
                String string = new String(response, StandardCharsets.UTF_8);
                try {
                    jArrayOrg = new JSONArray(string);
                    // A local that shadows the field; the field is written at the end only when
                    // the amount is valid.
                    String amountToPay="";
                    JSONObject jsonNews = new JSONObject();
                    JSONObject jsonObject = jArrayOrg.getJSONObject(0);
                    // Read before the amount checks, so it is set even when no payment options are
                    // shown.
                    comeInOrderIDShow = jsonObject.getString("orderIDShow");

                    if(comInPaymentAction.equals("Sub")){
                        amountToPay = comInPaymentActionSubAmount;
                    }
                    else {
                        amountToPay = jsonObject.getString("cartTotalPrice").toString();
                    }
                    float Famount=0;
                    try {
                        // An unparseable amount leaves Famount at 0, which skips everything below.
                        Famount=Float.parseFloat(amountToPay);
                    } catch (NumberFormatException Evar) {
                    }

                    if(Famount>0) {

                        if(comInPaymentAction.equals("Sub")){
                            String moneyStr=getString(R.string.periodical_payments);
                            item2.setText(moneyStr +" " +comInPaymentActionSubCurr);
                            item1.setText(amountToPay);
                        }
                        else{
                            String moneyStr=getString(R.string.payment_total);
                            item2.setText(moneyStr +" " +jsonObject.getString("shopCurr").toString());
                            item1.setText(amountToPay);
                        }
                        marketPayment.this.amountToPay=amountToPay;
                        // A missing shopCurrForPayment key throws before the payment type array is
                        // read, so the list is not built.
                        marketPayment.this.shopCurrForPayment=jsonObject.getString("shopCurrForPayment").toString();

                        //get pay type list
                        jArrayPayType = new JSONArray();
                        // Index 1 must hold the payment type array. The empty array assigned above
                        // is replaced at once.
                        jArrayPayType = jArrayOrg.getJSONArray(1);
                        makePayTypeList();

                    }


                    } catch (JSONException e) {
                    e.printStackTrace();
                    }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sorts payment types into three groups. Gateway types get a keep-network-stable reminder:
     * stripe and PayPal only when their flags are set, the other three always. The QR types set
     * selectedQrcodetype and confirm before noPaymentAction. Everything else, including stripe or
     * PayPal without a key, gets the not-supported alert.
     */
    private void readyFor(String paymentTypeName) {


        if ( (Objects.equals(paymentTypeName, "stripe") && stripeOpenOrNot) ||
             (Objects.equals(paymentTypeName, "paypal") && paypalOpenOrNot) ||
             Objects.equals(paymentTypeName, "alipayhk") ||
             Objects.equals(paymentTypeName, "alipayprc") ||
             Objects.equals(paymentTypeName, "wechatpay")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.Please_keep_statable_network);
            builder.setTitle(R.string.Reminder);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    if (Objects.equals(paymentTypeName, "stripe")) {
                        goStripe(orderIDcompleted);
                    }
                    if (Objects.equals(paymentTypeName, "paypal")) {
                        goPaypal(m_paypalRequestCode);
                    }
                    if (Objects.equals(paymentTypeName, "alipayhk")) {
                        // "HK" or "" is sent unencoded as alipayHKorNot; these two fixed values
                        // need no encoding.
                        getAlipayOrderString("HK");
                    }
                    if (Objects.equals(paymentTypeName, "alipayprc")) {
                        getAlipayOrderString("");
                    }
                    if (Objects.equals(paymentTypeName, "wechatpay")) {

                    }
                }
            })
                    .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if (Objects.equals(paymentTypeName, "paymeqr")) {
            selectedQrcodetype="PayMe";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.payme_qr_detail_1)+" "+selectedQrcodetype+" "+getString(R.string.payme_qr_detail_2));
            builder.setTitle(selectedQrcodetype+" "+getString(R.string.payme_qr_topic));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    if (Objects.equals(paymentTypeName, "paymeqr")) {
                        noPaymentAction();
                    }
                }
            })
                    .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if (Objects.equals(paymentTypeName, "wechatqr")) {
            selectedQrcodetype="Wechat Pay";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.payme_qr_detail_1)+" "+selectedQrcodetype+" "+getString(R.string.payme_qr_detail_2));
            builder.setTitle(selectedQrcodetype+" "+getString(R.string.payme_qr_topic));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    if (Objects.equals(paymentTypeName, "wechatqr")) {
                        noPaymentAction();
                    }
                }
            })
                    .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if (Objects.equals(paymentTypeName, "alipayqr")) {
            selectedQrcodetype="Alipay";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.payme_qr_detail_1)+" "+selectedQrcodetype+" "+getString(R.string.payme_qr_detail_2));
            builder.setTitle(selectedQrcodetype+" "+getString(R.string.payme_qr_topic));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    if (Objects.equals(paymentTypeName, "alipayqr")) {
                        noPaymentAction();
                    }
                }
            })
                    .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else {
            notOKForTHisType();
        }

    }

    /**
     * Alert with only a Back button. Reached from readyFor for unrecognised types and for stripe
     * or PayPal when not enabled.
     */
    private void notOKForTHisType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.not_support_this_payment_type_msg);
        builder.setTitle(R.string.not_support_this_payment_type_topic);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();

    }

    /**
     * Launches the stripe activity with the key, the amount text, the order id, the payment
     * currency and the subscription fields. The result comes back to onActivityResult under
     * request code 888. It does nothing when no key was found.
     */
    private void goStripe(String orderID) {
        if(stripePUblicKey.length() >0 ){
            Intent intent=new Intent(marketPayment.this, PaymentActivityStripe.class);
            Bundle extras = new Bundle();

            extras.putString("payKey",stripePUblicKey);

            extras.putString("amount",amountToPay);
            extras.putString("payid",orderID);
            extras.putString("curr",shopCurrForPayment);
            extras.putString("paySubStripeName",comInPaymentActionSubStripeSubName);
            extras.putString("chargeAction",comInPaymentAction);

            intent.putExtras(extras);

            startActivityForResult(intent, m_stripeRequestCode);
        }
    }


    /**
     * Asks the server for a signed Alipay order string. The body must be JSON with "result" and
     * "orderString". Only "done" continues: the URL-decoded string is handed to doalipay. Any
     * other result or a parse error only dismisses the spinner.
     */
    private void getAlipayOrderString(String pHKorNot) {


        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //get mailtxt
        SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
        String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
        String psw = sharedPrefGetMailtxt.getString("Psw", "");

        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");


        //get the Alipay order string
        String url = severLink+
                "payment/payment_alipay.php?orderID="+Uri.encode(orderIDcompleted)+"&alipayHKorNot="+pHKorNot;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (dialog != null) {
                    dialog.dismiss();
                }
                String string = new String(response, StandardCharsets.UTF_8);

                try {
                    JSONObject json= new JSONObject(string);

                    String result = json.getString("result").toString();
                    if (result.equals("done")) {
                        // The server sends the order string URL-encoded; it is decoded before
                        // going to the SDK.
                        String orderString = URLDecoder.decode(json.getString("orderString").toString(), "UTF-8");;

                        doalipay(orderString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string is then posted to mHandler, which parses it on the main thread.
     */
    private void doalipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(marketPayment.this);
                String result = alipay.pay(orderInfo,true);
                //Result have "result": {XXXXXX}

                // must async call
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // must async call
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reports a successful Alipay result to the server with check=No. completeString arrives
     * already URL-encoded from mHandler and is appended as it is. A body containing "done" shows
     * the same completion alert as the PayPal path; any other body shows paymentfail.
     */
    private void confirmCompleteAlipay(String orderID, String completeString) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //get mailtxt
        SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
        String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
        String psw = sharedPrefGetMailtxt.getString("Psw", "");

        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");

        String url = severLink+
                "payment/payment_alipay_done.php?orderID="+Uri.encode(orderID)+"&completeCode="+completeString.toString()+"&check=No";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (dialog != null) {
                    dialog.dismiss();
                }
                String string = new String(response, StandardCharsets.UTF_8);
                if(string.contains("done") ){
                    // ok do next;

                        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
                        builder.setMessage(R.string.payment_complete_msg_shop)
                                .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Date currentTime = Calendar.getInstance().getTime();
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                                        String strDate2= sdf2.format(currentTime);
                                        // Uses orderIDcompleted, not the orderID parameter; the
                                        // two are equal on the only path that calls this method.
                                        strDate2= strDate2+"/"+orderIDcompleted;
                                        Intent intent = new Intent(marketPayment.this, marketPaymentDone.class);
                                        intent.putExtra("orderCode",strDate2);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);

                                    }
                                })
                                .setTitle(R.string.payment_complete)
                                .create();
                        builder.setCancelable(false);
                        builder.show();
                }
                else {
                    // it is fail
                    paymentfail();
                }


            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }



    /**
     * Non-cancellable failure alert whose button only closes it. The user stays here and can pick
     * another method.
     */
    private void paymentfail() {

        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
        builder.setMessage(R.string.payment_fail_msg)
                .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                })
                .setTitle(R.string.payment_fail)
                .create();
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * Submits the order to paymentSubmitNoPayment.php for the QR flows. The response must be JSON
     * with result "done" and a non-empty orderID. The order code for the QR screen uses that
     * returned orderID, not orderIDcompleted. A parse error leaves result "", which leads to the
     * failure alert whose Close finishes this activity.
     */
    private void noPaymentAction() {


        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //get mailtxt
        SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
        String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
        String psw = sharedPrefGetMailtxt.getString("Psw", "");

        String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink","");

        String url = severLink+
                "paymentSubmitNoPayment.php?orderID="+Uri.encode(orderIDcompleted);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (dialog != null) {
                    dialog.dismiss();
                }
                String string = new String(response, StandardCharsets.UTF_8);
                String resultfinal="";
                String getOrderID="";
                try {
                    JSONObject json= new JSONObject(string);
                    resultfinal= json.getString("result");
                    getOrderID= json.getString("orderID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Objects.equals keeps the check working when parsing failed and the defaults are
                // still "".
                if(Objects.equals(resultfinal, "done") && getOrderID.length()>0){


                        Date currentTime = Calendar.getInstance().getTime();
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                        String strDate2= sdf2.format(currentTime);
                        strDate2= strDate2+"/"+getOrderID;
                        Intent intent = new Intent(marketPayment.this, marketPayment_paymeqr.class);
                        intent.putExtra("orderCode",strDate2);
                        intent.putExtra("comInType",selectedQrcodetype);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
                    builder.setMessage(R.string.fail_submit_order_unknown)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closes this payment screen as well as the dialog.
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.fail_submit_order)
                            .create();
                    builder.show();
                }

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }


    /**
     * Pays from stored balance. The balance (this entry's paytypeVar1) must be at least
     * cartTotalPrice and above zero. Example: total 50 with balance 80 posts to
     * paymentUseCharge.php; balance 30, or both 0, shows the top-up prompt. A non-numeric value
     * throws NumberFormatException, which is dropped, so nothing happens.
     */
    private void chargeBalancePaymentAction(int position) {
        try {
            // Always compares against cartTotalPrice, even in the "Sub" flow.
            float orderAmount = Float.parseFloat(jArrayOrg.getJSONObject(0).getString("cartTotalPrice"));
            float userBalance = Float.parseFloat(jArrayPayType.getJSONObject(position).getString("paytypeVar1"));



            //get mailtxt
            SharedPreferences sharedPrefGetMailtxt = getSharedPreferences("Login", MODE_PRIVATE);
            String mailtxt = sharedPrefGetMailtxt.getString("Unm", "");
            String psw = sharedPrefGetMailtxt.getString("Psw", "");
            if ( userBalance >= orderAmount && userBalance>0 ) {
                dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "");

                String url = severLink +
                        "paymentUseCharge.php?orderID=" + Uri.encode(orderIDcompleted);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, new RequestParams("memberName", mailtxt, "loginPW", psw), new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // called when response HTTP status is "200 OK"
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String string = new String(response, StandardCharsets.UTF_8);
                        // Success here opens marketPaymentDone directly, without a confirmation
                        // alert.
                        if (string.contains("done")) {
                            // ok do next;
                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                            String strDate2 = sdf2.format(currentTime);
                            strDate2 = strDate2 + "/" + orderIDcompleted;
                            Intent intent = new Intent(marketPayment.this, marketPaymentDone.class);
                            intent.putExtra("orderCode", strDate2);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
                            builder.setMessage(R.string.fail_submit_order_unknown)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.fail_submit_order)
                                    .create();
                            builder.show();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        nonetwork();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

            }
            else{

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.charge_8)
                        .setPositiveButton(R.string.charge_9, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The top-up button opens chargeList; the other button only closes
                                // the prompt.
                                Intent intent = new Intent(marketPayment.this, chargeList.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton(R.string.charge_10, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setTitle(R.string.charge_7)
                        .create();
                builder.show();

            }

        } catch (NumberFormatException ignored) {
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the qfpay web view with the URL from the payment type entry and both order id forms.
     * Any status change is picked up by onResume's poll when the user returns.
     */
    private void qfpayAction (String pURL) {
        Intent intent = new Intent(this, marketPayment_qfwebview.class);
        intent.putExtra("qrURL",pURL);
        intent.putExtra("comeInOrderID",orderIDcompleted);
        intent.putExtra("comeInOrderIDShow",comeInOrderIDShow);

        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }


/**
 * Runs after onCreate and again on return from each payment activity. That makes it the single
 * place where a completed order is noticed.
 */
@Override
public void onResume() {  // After a pause OR at startup


    super.onResume();
    checkOrderCompleteOrnot();
}


/**
 * Polls only when the result dialog is hidden and an order id is present. While the success or
 * not-complete alert is up, repeated resumes send no requests.
 */
private void checkOrderCompleteOrnot() {
    if(alertDialog_result!=null && orderIDcompleted.length()>0) {
        if(!alertDialog_result.isShowing()) {
            realSendToCheckStatusAction(false);
        }
    }
}


/**
 * GET to order_checkStatus.php without credentials. Result "done" shows successAlert. Other
 * results show the not-complete alert only when showFailMsg is true; onResume passes false, so its
 * checks stay silent. Network failures and JSON errors are dropped.
 */
private void realSendToCheckStatusAction(Boolean showFailMsg) {

    String severLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "");

    String url = severLink + "order_checkStatus.php?orderID=" + orderIDcompleted + "&type=notimportant";

    AsyncHttpClient client = new AsyncHttpClient();
    client.get(url, new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {


            String string = new String(response, StandardCharsets.UTF_8);

            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(string);

                if (Objects.equals(jsonObject.getString("result"), "done")) {
                    successAlert(comeInOrderIDShow);

                }
                else {
                    if(showFailMsg){
                        AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
                        builder.setTitle("尚未完成支付 Payment Not Complete");
                        builder.setMessage("請選擇付款方法，如無法完成付款，請與我們聯絡。Please select a payment method, if the payment cannot be completed, Please contact us.");
                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                            }
                        });
                        // Stored in alertDialog_result so the showing check in
                        // checkOrderCompleteOrnot suppresses further polls.
                        alertDialog_result = builder.create();
                        alertDialog_result.setCancelable(false);
                        alertDialog_result.show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRetry(int retryNo) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        }
    });

}
/**
 * Non-cancellable success alert kept in alertDialog_result. Its button opens marketPaymentDone
 * with "yyyyMMdd/" plus the display order id. Once the button dismisses it, returning to this
 * screen polls again and can show it again.
 */
private void successAlert(String orderCodeGo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(marketPayment.this);
            builder.setTitle("完成支付 Payment Complete");
            builder.setMessage("感謝您的訂單！ Thank You For Your Order！");
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                    String strDate2= sdf2.format(currentTime);
                    strDate2= strDate2+"/"+orderCodeGo;

                    Intent intent = new Intent(marketPayment.this, marketPaymentDone.class);
                    intent.putExtra("orderCode",strDate2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            });
            alertDialog_result = builder.create();
            alertDialog_result.setCancelable(false);
            alertDialog_result.show();
        }

/**
 * Has a View parameter so the layout can bind it as a click handler. It behaves like system back.
 */
public void backAction(View v){
    onBackPressed();
}

/**
 * Returns true without inflating a menu, so the menu has no items.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    return true;
}

/**
 * Consumes every selection without acting on it.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {

    return true;
}


/**
 * AsyncResponse callback, left empty; nothing in this activity relies on it.
 */
@Override public void processFinish(StringBuilder output, String fn)
{
}
}
