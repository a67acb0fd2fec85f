/*
 * Shows the information fields that one shipping method needs, lets the user fill each one by
 * typing or through a pop-up date, time, date-time or list picker, and then builds the
 * order-creation link for the confirm screen. onCreate parses the JSON array passed in the
 * "shipOption" extra, takes the field list from the object at index 3 under the
 * selectedShippingType key and the heading from deliveryHow at index 1, then wires the four picker
 * panels and calls makeShipTable. Row events from the adapter arrive in onButtonClickListner. It
 * records typed text, or it sets row_NowPicking and opens a panel whose listeners write into
 * shippingFillReplay at that index. completeFill reads every row, saves the answers to the "Login"
 * preferences, checks the required rows and, when all pass, starts marketShopConfirm. A
 * global-layout listener watches for the soft keyboard and moves the list's bottom margin.
 */
package com.gartafen.msfive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketShipOptionDetail  extends AppCompatActivity implements AsyncResponse, marketShipOptionDetailAdapter.customButtonListener{

    /**
     * Set to true just before a picker listener calls notifyDataSetChanged, and set back by a
     * Runnable posted to the list. While it is true, onButtonClickListner returns at once, so row
     * callbacks fired by the refresh are ignored.
     */
    Boolean nowRefleshOnly;
    ArrayList<News> newsList;
    static JSONArray jsonTradeResultAllKeys;

    String unm, pass;

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";

    String removingItem = "No";

    ProgressDialog dialog;
    private static final String TAG ="cartList";

    TextView textCartItemCount;

    marketShipOptionDetailAdapter adapter ;

    searchOptionAdapter adapterSearch ;

    JSONObject jsonTradeResult;
    JSONObject jsonTradeWholeList;
    JSONArray jArray, jArrayOrg;

    ListView seachOptionlist1, seachOptionlist2;
    ListView list;
    ArrayList<News> newsListPicker;

    ListView mcPicker;
    DatePicker datePicker;
    TimePicker timePicker, datetime_timePicker;
    DatePicker datetime_datePicker;

    SearchView user_search;
    MenuItem searchItem;

    Toolbar toolbar;

    RelativeLayout searchOptionView;
    private BottomNavigationView bottomNavigationView;

    ConstraintLayout pickerParent, datePickerParent, timePickerParent;
    ConstraintLayout datetimePickerParent;

    ArrayList<News> filteredNewsList = new ArrayList<News>();

    /**
     * Index of the row that a picker panel writes into. onButtonClickListner sets it before any
     * panel becomes visible, and every picker listener reads it when the user changes a value.
     */
    int row_NowPicking, section_NowPicking;

    String comeInArray;

    int joinCount = 0;
    TextView topic;

    int mCartItemCount = 0;

    int pageNum=1;

    String selectedShippingType;

    /**
     * Holds one string per field row, in row order. onCreate resets it, makeShipTable appends one
     * entry per row, and picker and text callbacks overwrite entries by index. Because it is
     * public and static, every instance of this activity shares it, and each onCreate replaces it.
     */
    public static JSONArray shippingFillReplay;
    String comeInCoupon=""; //使用優惠卷
    String comeInPromotionCode=""; //優惠卷
    String paymentRequest; //付款方式;
    String shopName;
    TextView subTotalCurr, subTotalPrice;
    /**
     * True after the keyboard handler has run "Show", so that Show and Hide each run once per
     * keyboard open and close.
     */
    boolean openKeyBoardOrNot=false;

    /**
     * Field definitions for the chosen shipping type. Each object carries inforName, inforMust and
     * shippInfoType; list-type fields also carry shippInfoTypePick.
     */
    JSONArray jsonShippingOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Cleared before any listener exists, so the first row callbacks are not dropped.
        nowRefleshOnly = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_select2);

        jsonShippingOption = new JSONArray();

        shippingFillReplay = new JSONArray();

        Intent intent = getIntent();
        comeInArray = intent.getStringExtra("shipOption");

        selectedShippingType = intent.getStringExtra("selectedShippingType");
        paymentRequest = intent.getStringExtra("paymentRequest");

        comeInCoupon = intent.getStringExtra("comeInCoupon");
        comeInPromotionCode = intent.getStringExtra("comeInPromotionCode");

        try {
            // A JSONException here is only printed. If the array or the keyed field list is
            // missing, jsonShippingOption stays the empty array set above, and the table shows no
            // rows.
            jArrayOrg = new JSONArray( comeInArray);
            jsonShippingOption = jArrayOrg.getJSONObject(3).getJSONArray(selectedShippingType);


            JSONObject jsonShippingType = jArrayOrg.getJSONObject(1);
            String deliveryHow = jsonShippingType.getString("deliveryHow");
            TextView topic = findViewById(R.id.textView46);
            topic.setText(deliveryHow);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setProgressBarIndeterminateVisibility(true);

        getSupportActionBar().hide();

        //collection init
        pickerParent = (ConstraintLayout)findViewById(R.id.pickerParent);
        pickerParent.setVisibility(View.GONE);

        mcPicker =(ListView)findViewById(R.id.mcPicker);

        datePickerParent = (ConstraintLayout)findViewById(R.id.datePickerParent);
        datePickerParent.setVisibility(View.GONE);
        datePicker = (DatePicker)findViewById(R.id.datePicker);

        // The current date and time is the starting value for both date pickers.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at zero, so one is added. For example, picking
                        // the 5th of March gives monthOfYear 2, which is stored as year + "/3/5",
                        // with no zero padding.
                        monthOfYear = monthOfYear + 1;

                        try {
                            // JSONArray.put with an index replaces the entry at that index.
                            // makeShipTable has already added an entry for every row, so this
                            // overwrites the answer of the row being picked.
                            shippingFillReplay.put(row_NowPicking, year + "/" + monthOfYear + "/" + dayOfMonth);

                            // Guards the adapter refresh: the flag stays set until the posted
                            // Runnable runs on the list's message queue, after the refresh has
                            // been queued.
                            nowRefleshOnly = true;
                            adapter.notifyDataSetChanged();
                            list.post(new Runnable() {
                                public void run() {
                                    nowRefleshOnly = false;
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

        timePickerParent = (ConstraintLayout)findViewById(R.id.timePickerParent);
        timePickerParent.setVisibility(View.GONE);
        timePicker = (TimePicker)findViewById(R.id.timePicker1);

        timePicker.setIs24HourView(true);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                try {
                    // Hours and minutes are zero-padded, so 9:05 is stored as "09:05", unlike the
                    // unpadded date parts.
                    String hour = String.format("%02d", hourOfDay);
                    String min = String.format("%02d", minute);
                    shippingFillReplay.put(row_NowPicking, hour + ":" + min);

                    nowRefleshOnly = true;
                    adapter.notifyDataSetChanged();
                    list.post(new Runnable() {
                        public void run() {
                            nowRefleshOnly = false;
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //datetime
        datetimePickerParent = (ConstraintLayout)findViewById(R.id.datetimePickerParent);
        datetimePickerParent.setVisibility(View.GONE);
        datetime_timePicker = (TimePicker)findViewById(R.id.timePicker12);
        datetime_datePicker = (DatePicker)findViewById(R.id.datePicker2);

        datetime_timePicker.setIs24HourView(true);

        datetime_timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                try {
                    String hour = String.format("%02d", hourOfDay);
                    String min = String.format("%02d", minute);
                    // Reads the date from the paired date picker, so a change to either picker
                    // writes the full value "y/m/d HH:mm".
                    int monthOfYear = datetime_datePicker.getMonth() + 1;
                    shippingFillReplay.put(row_NowPicking, datetime_datePicker.getYear() + "/" + monthOfYear + "/" + datetime_datePicker.getDayOfMonth() + " " + hour + ":" + min);

                    nowRefleshOnly = true;
                    adapter.notifyDataSetChanged();
                    list.post(new Runnable() {
                        public void run() {
                            nowRefleshOnly = false;
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        datetime_datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        monthOfYear = monthOfYear + 1;

                        try {

                            // Takes the time from the paired time picker, so a date change keeps
                            // the hour and minute already chosen.
                            String hour = String.format("%02d", datetime_timePicker.getHour());
                            String min = String.format("%02d", datetime_timePicker.getMinute());
                            shippingFillReplay.put(row_NowPicking, year + "/" + monthOfYear + "/" + dayOfMonth + " " + hour + ":" + min);

                            nowRefleshOnly = true;
                            adapter.notifyDataSetChanged();
                            list.post(new Runnable() {
                                public void run() {
                                    nowRefleshOnly = false;
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });


        // Assigned before initKeyBoardListener runs, because the keyboard handler passes this list
        // to keyBoardShowAction.
        list = (ListView)findViewById(R.id.shipOptionList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        initKeyBoardListener();
        makeShipTable();

    }


    /**
     * Builds one News row per field definition and appends that row's saved answer to
     * shippingFillReplay. The preference key is "ship_fill_<type>_<index>", for example
     * "ship_fill_A_2" for row 2 of type "A". This is the key completeFill writes, so earlier
     * answers come back when the screen is opened again.
     */
    private void makeShipTable(){
        newsList = new ArrayList<News>();

        for (int i = 0; i < jsonShippingOption.length(); i++) {

            News news = new News();

            try {

                JSONObject jsonObject = jsonShippingOption.getJSONObject(i);

                news.setItemDetail1(jsonObject.getString("inforName"));
                news.setItemDetail2(jsonObject.getString("inforMust"));
                news.setItemDetail13(jsonObject.getString("shippInfoType"));

                String preferenceKey = "ship_fill_"+selectedShippingType+ "_" +i;

                SharedPreferences prefsString = getSharedPreferences("Login", MODE_PRIVATE);
                String answer = prefsString.getString(preferenceKey, "");

                // Each row gets an entry, either the saved answer or an empty string, so reply
                // indices match row positions.
                if(answer.length()>0){
                    shippingFillReplay.put(answer);
                }else{
                    shippingFillReplay.put("");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            newsList.add(news);

        }

        // The adapter receives the shipping type as well as the rows. Registering this activity as
        // its listener sends row events to onButtonClickListner.
        adapter = new marketShipOptionDetailAdapter(getApplicationContext(), R.layout.row_shipping_option2, newsList, selectedShippingType);
        adapter.setCustomButtonListner(this);
        list.setAdapter(adapter);


    }


    /**
     * Callback for AsyncResponse. It only dismisses the progress dialog; the result string and URL
     * type are not read.
     */
    @Override
    public void processFinish(StringBuilder str, String urlType) {

        dialog.dismiss();

    }

    /**
     * Replaces the stored intent, so later getIntent calls return the new one, before handling it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    /**
     * Returns true without inflating a menu resource, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onClose() {
        return false;
    }



    /**
     * Back first closes any open picker panel. Only when no panel is visible does it leave the
     * activity, using the slide animations.
     */
    @Override
    public void onBackPressed() {

        if(pickerParent.getVisibility()==View.VISIBLE || datePickerParent.getVisibility()==View.VISIBLE ||
                timePickerParent.getVisibility()==View.VISIBLE || datetimePickerParent.getVisibility()==View.VISIBLE ){

            pickerParent.setVisibility(View.GONE);
            datePickerParent.setVisibility(View.GONE);
            timePickerParent.setVisibility(View.GONE);
            datetimePickerParent.setVisibility(View.GONE);

        }else {

            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }


    }

    /**
     * Shows a titled dialog with the no-network message and a single Close button that dismisses
     * it.
     */
    public void nonetwork(){
        AlertDialog.Builder builder = new    AlertDialog.Builder(marketShipOptionDetail.this);

        builder.setMessage(R.string.nonetwork_word) .setPositiveButton( R.string.Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        }).setTitle(R.string.nonetwork_title).create();
        builder.show();
    }



    /**
     * Takes each answer from the row's EditText on screen rather than from shippingFillReplay. It
     * saves every answer to preferences before the required-field check, so answers are kept even
     * when the submission is blocked.
     */
    public void completeFill(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        String checkall = "Yes";

        String getNeed ="";

        for(int i=0; i<jsonShippingOption.length(); i++){

            JSONObject jsonObject = new JSONObject();

            try {

                // Rows scrolled out of view are rebuilt through the adapter, so their text comes
                // from what the adapter binds for that position.
                View view=getViewByPosition(i,list);

                TextView textView = (TextView)view.findViewById(R.id.shipDetail1);

                EditText editText = (EditText)view.findViewById(R.id.shipInput);
                String getAnswer = String.valueOf(editText.getText());
                String preferenceKey = "ship_fill_"+selectedShippingType+ "_" +i;
                SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
                SharedPreferences.Editor editor = login.edit();
                editor.putString(preferenceKey, getAnswer);
                editor.commit();


                String inforMust = jsonShippingOption.getJSONObject(i).getString("inforMust");

                // Each parameter is put in front of the string built so far, so the order ends up
                // reversed. For example, answers a and b give
                // "&orderInforNeeded2=b&orderInforNeeded1=a".
                getNeed = "&orderInforNeeded"+(i+1)+"="+encodeParam(getAnswer)+getNeed;

                // A row is required only when inforMust is exactly "Yes". An empty required row
                // turns its label red and sets checkall to "No", and the loop still goes on
                // through the remaining rows.
                if(Objects.equals(inforMust, "Yes") && getAnswer.length()==0){
                    checkall = "No";
                    int colorCustom2 = getResources().getColor(R.color.red80);
                    textView.setTextColor(colorCustom2);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        SharedPreferences firstLogin = getSharedPreferences("Login", MODE_PRIVATE);


        // The link is built and the confirm screen opened only when every required row has text.
        if(Objects.equals(checkall, "Yes")){


            SharedPreferences option = getSharedPreferences("Login", MODE_PRIVATE);
            String getLangType = option.getString("lang", "");
            // The language parameter is "stringChi" only when the saved "lang" is "zh"; any other
            // value, including none, gives "stringEng".
            String languagePick = "stringEng";
            if (getLangType.equals("zh")) {
                languagePick = "stringChi";
            }

            // plain concatenation: user input may contain '%'
            String madeLink = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"marketOrderCreate.php?payForWhat=shop&languge="+languagePick+"&orderShipID=" + encodeParam(selectedShippingType) + "&subShop=" + encodeParam(firstLogin.getString("shopSubType",""))+ "&coupon=" + encodeParam(comeInCoupon)+ "&promotionCode=" + encodeParam(comeInPromotionCode)+ getNeed;

            // The confirm screen receives the finished link and the payment method that came in
            // with this activity's intent.
            Intent intent = new Intent(this, marketShopConfirm.class);
            intent.putExtra("madeLink", madeLink);
            intent.putExtra("paymentRequest", paymentRequest);

            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);

        }


    }



    /**
     * Encodes a value as a UTF-8 query parameter, for example "a b&c" becomes "a+b%26c".
     * String.valueOf turns a null into the text "null" before encoding. Every Java platform must
     * support UTF-8, so the checked exception is rethrown as an unchecked one.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For a visible position it returns the ListView child at the offset from the first visible
     * row; for example, with first visible row 3, position 5 returns child 2. Any other position
     * is built fresh by the adapter with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    /**
     * Compares the visible window height between layout passes. A drop of more than 150 px counts
     * as the keyboard opening and a rise of more than 150 px counts as it closing; for example,
     * 1800 falling to 1000 triggers Show. The first pass only records a baseline, because the last
     * height starts at zero.
     */
    private void initKeyBoardListener() {
        // 獲取螢幕的高度
        final View decorView = getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //獲取螢幕的高度
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                if (lastVisibleDecorViewHeight != 0) {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                        if(openKeyBoardOrNot==false){

                            openKeyBoardOrNot=true;
                            keyBoardShowAction(list, "Show");

                        }

                    } else if (visibleDecorViewHeight > lastVisibleDecorViewHeight + 150 && openKeyBoardOrNot) {
                        openKeyBoardOrNot=false;
                        keyBoardShowAction(list, "Hide");
                    }
                }

                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }


    /**
     * "Show" animates the bottom margin from 70 dp to 350 dp over one second, converting with the
     * screen density; at density 3 that is 210 px to 1050 px. Any other action puts the margin
     * straight back to 70 dp without animating.
     */
    private void keyBoardShowAction(View view, String action) {


        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();


        if(Objects.equals(action, "Show")){

            PropertyValuesHolder holderOfmarginTop = PropertyValuesHolder.ofInt("botMargin",
                    (int)(70 * getResources().getDisplayMetrics().density),
                    (int)(350 * getResources().getDisplayMetrics().density));

            ValueAnimator animatorBGLeft = ValueAnimator.ofPropertyValuesHolder(holderOfmarginTop);
            animatorBGLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                    params.bottomMargin = (Integer) animation.getAnimatedValue("botMargin");

                    // On each animation frame, the new margin is applied through the container
                    // with id nameINputView.
                    ConstraintLayout parentCollection = findViewById(R.id.nameINputView);
                    parentCollection.updateViewLayout(view, params);

                }
            });

            animatorBGLeft.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }

            });

            animatorBGLeft.setDuration(1000);
            animatorBGLeft.start();


        }else{

            params.bottomMargin = (int)(70 * getResources().getDisplayMetrics().density);
            view.setLayoutParams(params);
        }

    }


    /**
     * A "picker" event opens the panel that matches the row's shippInfoType: DATE, TIME or
     * DATETIME, and any other type opens the list picker. A "tf" event stores the typed input at
     * the row index. Both are skipped while a refresh started by a picker is in progress.
     */
    @Override
    public void onButtonClickListner(int position, String value, String input, View v) {


        if(nowRefleshOnly==true){
            return;
        }

        row_NowPicking = position;


        if(value.equals("picker")){
            try {

                JSONObject jsonObject = jsonShippingOption.getJSONObject(position);

                String shippInfoType = jsonObject.getString("shippInfoType");

                if(Objects.equals(shippInfoType, "DATE")){
                    datePickerParent.setVisibility(View.VISIBLE);
                    pickerParent.setVisibility(View.GONE);
                    timePickerParent.setVisibility(View.GONE);
                    datetimePickerParent.setVisibility(View.GONE);
                }else if(Objects.equals(shippInfoType, "TIME")) {
                    datePickerParent.setVisibility(View.GONE);
                    pickerParent.setVisibility(View.GONE);
                    timePickerParent.setVisibility(View.VISIBLE);
                    datetimePickerParent.setVisibility(View.GONE);
                }else if(Objects.equals(shippInfoType, "DATETIME")) {
                    datePickerParent.setVisibility(View.GONE);
                    pickerParent.setVisibility(View.GONE);
                    timePickerParent.setVisibility(View.GONE);
                    datetimePickerParent.setVisibility(View.VISIBLE);
                }else{

                    //mcPicker init

                    String shippInfoTypePick = jsonObject.getString("shippInfoTypePick");

                    // The choices are a comma-separated list; for example, "Morning,Afternoon"
                    // gives two picker rows in that order.
                    String[] separated = shippInfoTypePick.split(",");

                    newsListPicker = new ArrayList<News>();
                    for (int m = 0; m < separated.length; m++) {
                        News news = new News();

                        news.setItemDetail1(separated[m]);
                        newsListPicker.add(news);
                    }

                    picker_Adapter shipPickerAdapter = new picker_Adapter(getApplicationContext(), R.layout.row7, newsListPicker);

                    mcPicker.setAdapter(shipPickerAdapter);
                    mcPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                            try {

                                // The choices are read again for row_NowPicking at click time, so
                                // the selection goes to the row that last opened the panel. Unlike
                                // the date and time panels, this panel closes after a selection.
                                JSONObject jsonObject = jsonShippingOption.getJSONObject(row_NowPicking);

                                String shippInfoTypePick = jsonObject.getString("shippInfoTypePick");
                                String[] separated = shippInfoTypePick.split(",");

                                shippingFillReplay.put(row_NowPicking,separated[pos]);

                                nowRefleshOnly = true;
                                adapter.notifyDataSetChanged();
                                list.post(new Runnable() {
                                    public void run() {
                                        nowRefleshOnly = false;
                                    }
                                });

                                pickerParent.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }

                    });

                    timePickerParent.setVisibility(View.GONE);
                    datePickerParent.setVisibility(View.GONE);
                    pickerParent.setVisibility(View.VISIBLE);
                    datetimePickerParent.setVisibility(View.GONE);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



        if(value.equals("tf")){
            try {
                shippingFillReplay.put(row_NowPicking,input);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public static boolean isEmailValid(String email)
    {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();

    }


    /**
     * Hides all four picker panels when any of them is visible; otherwise it does nothing.
     */
    public void closePicker(View view){

        if(pickerParent.getVisibility()==View.VISIBLE || datePickerParent.getVisibility()==View.VISIBLE ||
                timePickerParent.getVisibility()==View.VISIBLE || datetimePickerParent.getVisibility()==View.VISIBLE){
            pickerParent.setVisibility(View.GONE);
            datePickerParent.setVisibility(View.GONE);
            timePickerParent.setVisibility(View.GONE);
            datetimePickerParent.setVisibility(View.GONE);
        }

    }


    /**
     * Goes through onBackPressed, so an open picker panel is closed before the activity is left.
     */
    public void backAction(View view){
        onBackPressed();
    }

}
