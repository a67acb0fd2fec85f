/*
 * Builds a home screen from one JSON array fetched from the server, then routes the user's taps to
 * other screens. The array becomes a sectioned list, a slide-in side menu, an optional ad panel
 * and a booking reminder. onCreate binds the views, applies stored colours through
 * makeAppVeraible, and then calls getSchedule. Its success handler fills the shared JSON fields
 * and calls makeHome2List, showHomeAds, makeMenu, loopToRegLocalNotic and
 * checkNotificationPermission in that order. Taps arrive through the adapter callback, the menu
 * list and layout click handlers, and most of them end in goclass. Several choices live in the
 * "Login" shared preferences, which this screen and getSchedule's request URL both read and write.
 */
package com.gartafen.msfive;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the list adapter's button listener, so every tap
 * inside a list row comes back through onButtonClickListner with the row position.
 */
public class homeView2 extends AppCompatActivity implements AsyncResponse, homeView2Adapter.customButtonListener, View.OnTouchListener {
    homeView2Adapter customAdapter;
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    ProgressDialog dialog;
    /**
     * Rows of the main list in display order: one header row, one row per server section, then one
     * footer row. The adapter built in makeHome2List reads them.
     */
    ArrayList<News> homeList;
    /**
     * Rows of the side menu, one per jArrayMenu entry and at the same index, so a clicked menu
     * position can be looked up directly in jArrayMenu.
     */
    ArrayList<News> newsList;
    /**
     * Static, so it is shared by every instance of this activity. It holds the server's section
     * array, and a list row index minus one gives the matching section.
     */
    static JSONArray jArrayMidInfor;
    JSONObject jArrayMemberInfo;
    /**
     * The whole parsed response. Index 0 holds member info, 1 the menu, 2 the booking times, 3 the
     * contact details, 4 the sections, 5 the ad (optional) and 6 the reminders (optional).
     */
    JSONArray jArray;
    JSONArray jArrayMenu;
    JSONArray jArrayPhoto;
    TextView topic;
    /**
     * Screen size in pixels from the display metrics. width is the distance the side menu is moved
     * to sit off screen to the left.
     */
    float width,height;
    ListView home2List;
    /**
     * Icon theme: 1 selects the gray menu and scan icons, and any other value selects the white
     * ones. makeAppVeraible sets it before any icon is chosen.
     */
    int style;
    TextView headText1;
    TextView headText2;
    ConstraintLayout menuView;
    ImageView headIcon;
    ImageButton menuButton;
    ImageButton scanQrButton;
    Button goButton;
    String comeInString;
    String unm;
    String pass;
    String selectedStaffID;
    SearchView user_search;
    MenuItem searchItem;
    RelativeLayout searchOptionView;
    int joinCount=0;
    int mCartItemCount = 0;
    TextView textCartItemCount;
    ImageView naviBackfround;
    ConstraintLayout motherView;
    /**
     * True while the side menu is shown. menuShow sets it and menuBack clears it, and callers
     * check it so the menu is not slid in twice.
     */
    boolean menuOpen=false;
    /**
     * Whether the top bar background is faded in. This lets the scroll listener fade once per
     * crossing of the first row instead of on every scroll callback.
     */
    boolean naviOpen=false;
    private static final String TAG = "home2List";
    ImageView menuheadIcon;
    TextView menuheadText1;
    TextView menuheadText2;
    Boolean openWhatsapp;
    int pageNum=1;
    JSONObject jsonContact;
    ConstraintLayout adsParentView;
    ImageView adsImage;
    JSONObject jsonHomeAds;
    ListView list;
    ConstraintLayout actionNowParentView;
    ConstraintLayout actionNowView1;
    ConstraintLayout actionNowView2;
    TextView actionNowLB1;
    TextView actionNowLB2;
    ConstraintLayout bkReminderParent;
    TextView bkReminderLB1;
    TextView bkReminderLB2;
    /**
     * Becomes true when any section is of type shop or shopsmall. The right-hand top button then
     * shows a cart icon and opens the cart instead of the scanner.
     */
    boolean haveShop=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Empty JSON values are set before any request, so code that runs before the response
        // arrives (for example the showqrview route, which serialises jArrayMemberInfo) has an
        // object to work with.
        jArrayPhoto = new JSONArray();
        jArrayMemberInfo = new JSONObject();
        jArrayMidInfor = new JSONArray();
        jsonContact = new JSONObject();
        // The display size is read before the content view is set. width must be known before
        // menuHide runs at the end of onCreate, because that call parks the menu at -width.
        Display display = getWindowManager().getDefaultDisplay(); DisplayMetrics outMetrics = new DisplayMetrics();display.getMetrics(outMetrics); float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2_view);

        actionNowParentView=(ConstraintLayout) findViewById(R.id.actionNowParentView);
        actionNowLB1=(TextView) findViewById(R.id.textView552);
        actionNowLB2=(TextView) findViewById(R.id.textView55);
        actionNowView1=(ConstraintLayout)findViewById(R.id.actionNowView11);
        actionNowView2=(ConstraintLayout)findViewById(R.id.actionNowView22);
        // Both panels start hidden. makeAppVeraible may show the action panel from stored
        // settings, and a non-empty reminder array in the response shows the reminder panel.
        actionNowParentView.setVisibility(View.GONE);


        bkReminderParent=(ConstraintLayout) findViewById(R.id.bkReminderParent);
        bkReminderLB1=(TextView) findViewById(R.id.textView20);
        bkReminderLB2=(TextView) findViewById(R.id.textView21);
        bkReminderParent.setVisibility(View.GONE);


        menuheadIcon = (ImageView) findViewById(R.id.headiconimage);
        menuheadText1 = (TextView) findViewById(R.id.tvmenu1);
        menuheadText2 = (TextView) findViewById(R.id.tvmenu2);
        menuView = (ConstraintLayout)findViewById(R.id.menuView);
        menuButton=(ImageButton)findViewById(R.id.imageButton2);
        scanQrButton=(ImageButton)findViewById(R.id.imageButton13);
        naviBackfround = (ImageView) findViewById(R.id.imageView58);
        motherView = (ConstraintLayout) findViewById(R.id.motherView);
        adsParentView = (ConstraintLayout)  findViewById(R.id.adsParentView1);
        adsParentView.setVisibility(View.GONE);
        adsImage = (ImageView)  findViewById(R.id.imageView82);
        home2List=(ListView)findViewById(R.id.infoListView);
        // Must run after the findViewById calls above, because it colours those views. It also
        // sets style, which the icon choice directly below reads.
        makeAppVeraible();

        if(style==1) {
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
        } else {
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_white));
            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_white));
        }

        // The scroll listener does two jobs: it fades the booking reminder while the list is
        // dragged, and it fades the top bar background in or out as the header row leaves or
        // returns.
        home2List.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the reminder is visible, a finger drag fades it to transparent and the
                // list coming to rest fades it back. setFillAfter keeps the last alpha between the
                // two animations.
                if(bkReminderParent.getVisibility()==View.VISIBLE) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        bkReminderParent.startAnimation(animation);
                    }
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        bkReminderParent.startAnimation(animation);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the header row has scrolled away and row 1 is the first visible row, the
                // bar background fades in and the icons switch to gray to contrast with it. The
                // cart icon is used instead of the scan icon when haveShop is set. naviOpen stops
                // this from repeating on every later onScroll call.
                if (firstVisibleItem == 1 && naviOpen == false) {
                    naviBackfround.setAlpha(1f);
                    naviOpen = true;
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    naviBackfround.startAnimation(animation);
                    menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
                    if(haveShop) {
                        scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.shopcart_home_gary));
                    } else {
                        scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
                    }
                }
                // Back at the top the bar fades out and the icons return to the same
                // style-and-haveShop choice that was made at startup and in makeHome2List.
                if (firstVisibleItem == 0 && naviOpen == true) {
                    naviOpen = false;
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    naviBackfround.startAnimation(animation);
                    if(style==1) {
                        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
                        if(haveShop) {
                            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.shopcart_home_gary));
                        } else {
                            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
                        }
                    } else {
                        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_white));
                        if(haveShop) {
                            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.shopcart_home_white));
                        } else {
                            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_white));
                        }
                    }
                }

            }
        });

        // Starts the load. The list, the menu and the member header stay empty until the response
        // handler fills them.
        getSchedule(null);


        setProgressBarIndeterminateVisibility(true);

        getSupportActionBar().hide();


        list = (ListView)findViewById(R.id.menuList);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Menu positions map one to one onto jArrayMenu entries, because makeMenu builds
                // exactly one row per entry. The length check guards against a click landing
                // outside the current array.
                arg1.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                if(jArrayMenu.length() > position) {
                    String menuType = "";
                    try {
                        menuType = jArrayMenu.getJSONObject(position).getString("menuType").toString();
                        // Shop and blog menu entries store their sub-type from menuVar1 before
                        // navigating. The shop value is then sent as subShop in the next
                        // getSchedule request.
                        if(menuType.equals("shopview") || menuType.equals("shopviewsmall")) {
                            try{
                                saveSubSHop(jArrayMenu.getJSONObject(position).getString("menuVar1"));
                            } catch(NumberFormatException nfe) {

                            }
                        }
                        if(menuType.equals("newfeedview")) {
                            try{
                                saveSubBlog(jArrayMenu.getJSONObject(position).getString("menuVar1"));
                            } catch(NumberFormatException nfe) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs even when reading the entry failed. In that case menuType is still
                    // empty, matches no branch in goclass, and nothing opens.
                    goclass(menuType,"");
                }
            }
        });

        // Parks the menu off screen immediately, with no visible motion, so the screen first
        // appears with the menu closed.
        menuHide(menuView);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
    }

    /**
     * Rebuilds the side menu rows from jArrayMenu, taking each row's text from menuName. A new row
     * list is only created when the menu array has entries.
     */
    private void makeMenu() {
        if(jArrayMenu.length() > 0 ){
            newsList = new ArrayList<News>();
        }
        for(int i=0; i < jArrayMenu.length(); i++){
            News newItem = new News();
            try {
                newItem.setItemDetail1(jArrayMenu.getJSONObject(i).getString("menuName").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newsList.add(newItem);
        }
        // The adapter is given the application context and the row_homemenu layout, and it
        // replaces whatever menu adapter was set before.
        menuAdapter ma=new menuAdapter(getApplicationContext(), R.layout.row_homemenu, newsList);
        list.setAdapter(ma);
    }

    /**
     * Turns jArrayMidInfor into list rows: row 0 is the header, rows 1 to n are the sections and
     * row n+1 is the footer. For example, 3 sections give rows 0 to 4, row 2 shows section 1, and
     * row 4 is the footer. Each section row stores its type number and its title, plus its item
     * array as a JSON string.
     */
    private void makeHome2List() {
        // With no sections the list is left untouched, so any earlier adapter and its rows stay on
        // screen.
        if(jArrayMidInfor.length() > 0 ){
            try {
                homeList = new ArrayList<News>();
                for (int i = 0; i < jArrayMidInfor.length() + 2; i++) {
                    News newItem = new News();
                    if (i == 0) {
                        newItem.setTypeNum(0);
                        // By default the header is a plain banner (type 0) built from the contact
                        // object's home2topic, home2text and home2image fields. It becomes a
                        // member card (type 10) only when the stored homeShowMemberCard JSON has
                        // varVar1 equal to "yes". A missing or empty preference makes the
                        // JSONObject constructor throw, which is caught, and the row stays a
                        // banner.
                        newItem.setItemDetail1(jsonContact.getString("home2topic"));
                        newItem.setItemDetail2(jsonContact.getString("home2text"));
                        newItem.setItemDetail13(jsonContact.getString("home2image"));
                        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
                        try {
                            JSONObject varObj = new JSONObject(pref.getString("homeShowMemberCard", ""));
                            if (varObj.length() > 0) {
                                if (varObj.getString("varVar1").equals("yes")) {
                                    newItem.setItemDetail1(jArrayMemberInfo.getString("memberNickName"));
                                    newItem.setItemDetail2(jArrayMemberInfo.getString("memTitle"));
                                    // "top" marks this card as the header copy. The memcard
                                    // section below builds the same card but marks it "nottop".
                                    newItem.setItemDetail23("top");
                                    String memPoint = jArrayMemberInfo.getString("memRemPoint").toString();
                                    int memPoint_i = 0;
                                    try {
                                        // Points that are not a number count as 0. A value of 0 or
                                        // below shows "- ", and for example "120" shows "120"
                                        // followed by the point-unit string.
                                        memPoint_i = Integer.parseInt(memPoint);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    if (memPoint_i <= 0) {
                                        newItem.setItemDetail13("- ");
                                    } else {
                                        newItem.setItemDetail13(memPoint + getString(R.string.profile_mem_point_unit));
                                    }
                                    int memID_i = 0;
                                    try {
                                        memID_i = Integer.parseInt(jArrayMemberInfo.getString("memberId"));
                                    } catch (NumberFormatException nfe) {
                                    }
                                    // The member ID is zero-padded to eight digits, so "123"
                                    // becomes "00000123". A non-numeric ID parses as 0 and shows
                                    // "00000000".
                                    newItem.setItemDetail12(String.format("%08d", memID_i));
                                    newItem.setItemDetail22(jArrayMemberInfo.getString("memCardID"));
                                    newItem.setTypeNum(10);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (i == jArrayMidInfor.length() + 1) {
                        newItem.setTypeNum(5);
                        newItem.setItemDetail2(jsonContact.toString());
                    } else {
                        // Section type to row type: shop 1, shopsmall 8, book 2, booksmall 9,
                        // mypackage 13, mypackagesmall 14, event 11, eventsmall 12, blog 3, coupon
                        // 4, cirle 7, stamp 6, memcard 10, shoprecordview 15, chargeview 16. Any
                        // other type gets 0 and no content.
                        if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "shop") || Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "shopsmall")) {
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "shop")) {
                                newItem.setTypeNum(1);
                            }
                            // Finding a shop section also swaps the right-hand icon to the cart at
                            // once, in the colour that matches style.
                            haveShop = true;
                            if(style==1) {
                                scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.shopcart_home_gary));
                            } else {
                                scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.shopcart_home_white));
                            }
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "shopsmall")) {
                                newItem.setTypeNum(8);
                            }
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            // positionNum is the row index. The adapter passes it back on taps,
                            // and onButtonClickListner subtracts one to find the section.
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "book") || Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "booksmall")) {
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "book")) {
                                newItem.setTypeNum(2);
                            }
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "booksmall")) {
                                newItem.setTypeNum(9);
                            }
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "mypackage") || Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "mypackagesmall")) {
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "mypackage")) {
                                newItem.setTypeNum(13);
                            }
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "mypackagesmall")) {
                                newItem.setTypeNum(14);
                            }
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "event") || Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "eventsmall")) {
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "event")) {
                                newItem.setTypeNum(11);
                            }
                            if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "eventsmall")) {
                                newItem.setTypeNum(12);
                            }
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "blog")) {
                            newItem.setTypeNum(3);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "coupon")) {
                            newItem.setTypeNum(4);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        }  else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "cirle")) {
                            newItem.setTypeNum(7);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "stamp")) {
                            newItem.setTypeNum(6);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        }else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "memcard")) {
                            // The memcard section uses the same member fields and the same
                            // formatting rules as the header card.
                            newItem.setItemDetail1(jArrayMemberInfo.getString("memberNickName"));
                            newItem.setItemDetail2(jArrayMemberInfo.getString("memTitle"));
                            newItem.setItemDetail23("nottop");
                            String memPoint = jArrayMemberInfo.getString("memRemPoint").toString();
                            int memPoint_i = 0;
                            try {
                                memPoint_i = Integer.parseInt(memPoint);
                            } catch (NumberFormatException nfe) {
                            }
                            if (memPoint_i <= 0) {
                                newItem.setItemDetail13("- ");
                            } else {
                                newItem.setItemDetail13(memPoint + getString(R.string.profile_mem_point_unit));
                            }
                            int memID_i = 0;
                            try {
                                memID_i = Integer.parseInt(jArrayMemberInfo.getString("memberId"));
                            } catch (NumberFormatException nfe) {

                            }
                            newItem.setItemDetail12(String.format("%08d", memID_i));
                            newItem.setItemDetail22(jArrayMemberInfo.getString("memCardID"));
                            newItem.setTypeNum(10);
                        }else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "shoprecordview")) {
                            newItem.setTypeNum(15);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        }else if (Objects.equals(jArrayMidInfor.getJSONObject(i - 1).getString("type"), "chargeview")) {
                            newItem.setTypeNum(16);
                            newItem.setItemDetail1(jArrayMidInfor.getJSONObject(i - 1).getJSONArray("array").toString());
                            newItem.setItemDetail2(jArrayMidInfor.getJSONObject(i - 1).getString("title"));
                            newItem.setPositionNum(i);
                        } else {
                            newItem.setTypeNum(0);
                        }
                    }
                    homeList.add(newItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            customAdapter = new homeView2Adapter(this, R.id.text, homeList);
            // Registering this activity as the listener is what routes row taps to
            // onButtonClickListner.
            customAdapter.setCustomButtonListner(this);
            home2List.setAdapter(customAdapter);

        }
    }

    /**
     * Schedules booking reminders from the object at response index 2. Its keys are day strings in
     * yyyyMMdd form, and each key maps to an array whose first entry is a start time written as
     * hours followed by two minute digits. For example, key K with time "930" is parsed as "K
     * 9:30", and "1415" as "K 14:15". Each alarm is set 60 minutes before the start, and only if
     * that moment is still in the future.
     */
    private void loopToRegLocalNotic() throws JSONException {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        JSONObject jObj = new JSONObject();
        // Reading index 2 throws when it is absent. The exception propagates to the response
        // handler, which then skips the reminder panel step that follows this call.
        jObj = jArray.getJSONObject(2);
        if(jObj.names() != null && jObj.names().length() > 0 ){
            for(int p=0; p < jObj.names().length(); p++){
                String time_yyyyMMdd = jObj.names().getString(p);
                String time_Time = jObj.getJSONArray(jObj.names().getString(p)).getString(0);
                Date time;
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMdd H:mm");
                SimpleDateFormat sdfindata = new SimpleDateFormat("Hmm");
                String time_Time_mm = "00";
                // The last two characters are the minutes and everything before them is the hour,
                // which the "H:mm" pattern accepts as one or two digits.
                time_Time_mm = time_Time.substring(time_Time.length() - 2);
                String time_yyyyMMdd_Time = time_yyyyMMdd+" "+time_Time.substring(0, time_Time.length() - 2)+":"+time_Time_mm;
                try{
                    time = curFormater.parse(time_yyyyMMdd_Time);
                } catch (ParseException e) {
                    time = null;
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(time);
                cal.add(Calendar.MINUTE, -60);
                Calendar cal_n = Calendar.getInstance();
                if(cal.getTimeInMillis() > cal_n.getTimeInMillis()) {
                    //register

                    String notic = getString(R.string.Your_booking_will_be_started)+" 1 "+getString(R.string.hour_later_Look_forward_to_serving_you);
                    alarmIntent.putExtra("topic", getString(R.string.Reminder));
                    alarmIntent.putExtra("msg", notic);
                    alarmIntent.putExtra("id", Integer.toString(p));
                    // The request code is the key's index p, so the alarms of different keys are
                    // kept apart instead of replacing one another.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, p, alarmIntent,  PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // An exact wake-up alarm is used below API 31, or when the app may schedule
                    // exact alarms. Otherwise the system is given an inexact alarm that may fire
                    // later than the hour-before mark.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                    }
                }

            }
        }
    }

    /**
     * Maps a keyword to a screen. The checks are separate if statements, not an else-if chain.
     * Routes that need passCode start their intent inside the branch, and the others only set
     * toClass, which is launched once at the end. A keyword that matches no branch opens nothing.
     */
    private void goclass(String targetClass, String passCode) {
        // "homeview" only slides the side menu closed, because this screen is the home view.
        if(Objects.equals(targetClass, "homeview")) {
            menuBack(menuView,500);
        }
        Class<?> toClass=null;
        if(Objects.equals(targetClass, "newfeedview")) {
            // An empty passCode opens the plain feed list. A non-empty one is passed as
            // comeInBlogID so the feed list opens at that entry.
            if(passCode.length() <= 0 ) {
                toClass = feedsList.class;
            }else {
                Intent i = new Intent(this, feedsList.class);
                i.putExtra("comeInBlogID", passCode);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
        if(Objects.equals(targetClass, "shopview") || Objects.equals(targetClass, "shopviewsmall")) {
            toClass=marketList.class;
        }
        if(Objects.equals(targetClass, "bookingview") || Objects.equals(targetClass, "bookingviewsmall")) {
            // A non-empty passCode opens the schedule directly for that ID. An empty one opens the
            // staff list.
            if(passCode.length() > 0) {
                Intent i = new Intent(this, scheduleList.class);
                i.putExtra("selectedIndex2ID", passCode);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }else {
                toClass=staffList.class;
            }
        }
        if(Objects.equals(targetClass, "eventbookview") || Objects.equals(targetClass, "eventbookviewsmall")) {
            toClass=eventList.class;
        }
        if(Objects.equals(targetClass, "couponview2")) {
            toClass=coupon2.class;
        }
        if(Objects.equals(targetClass, "couponviewaddnew")) {
            toClass=couponList_Add.class;
        }
        // The QR member card needs a stored user name. Without one the login screen opens with
        // loginOrOpen set to "login".
        if(Objects.equals(targetClass, "showqrview")) {
            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
            String Unm = pref.getString("Unm", "");
            if (Unm.length() > 0) {
                Intent i = new Intent(this, qr_code_gen_memcard.class);
                i.putExtra("memberinfo", jArrayMemberInfo.toString());
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }else {
                Intent i = new Intent(this, member_Join.class);
                i.putExtra("loginOrOpen","login");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
        if(Objects.equals(targetClass, "scanqrview")) {
            toClass=qr_code_scan.class;

        }
        if(Objects.equals(targetClass, "profileview")) {
            toClass=profile_setting.class;
        }
        if(Objects.equals(targetClass, "aboutusview")) {
            toClass=about_us.class;
        }
        if(Objects.equals(targetClass, "aboutusview")) {
            toClass=about_us.class;
        }
        if(Objects.equals(targetClass, "depositview")) {
            toClass=marketPayment_customAmount.class;
        }
        if(Objects.equals(targetClass, "paymentsub")) {
            toClass=marketPayment_subList.class;
        }
        if(Objects.equals(targetClass, "shoprecordview")) {
            toClass=marketRecordList.class;
        }
        if(Objects.equals(targetClass, "chargeview")) {
            toClass=chargeList.class;
        }
        // The product and category routes need a non-empty passCode. An empty one opens nothing.
        if(Objects.equals(targetClass, "shopproductview")) {
            if(passCode.length() > 0) {
                Intent i = new Intent(this, marketItemDetail.class);
                i.putExtra("name1", passCode);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
        if(Objects.equals(targetClass, "shoplist_withcat")) {
            if(passCode.length() > 0) {
                Intent i = new Intent(this, marketList.class);
                i.putExtra("comeInCat", passCode);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
        if(Objects.equals(targetClass, "mcquestionview")) {
            toClass=mcQuestionList.class;
        }
        if(Objects.equals(targetClass, "couponview")) {
            // A coupon ID opens the coupon list at that coupon as comeInCouponID. Without one the
            // plain coupon list opens through toClass.
            if(passCode.length() > 0) {
                Intent i = new Intent(this, couponList.class);
                i.putExtra("comeInCouponID", passCode);
                startActivity(i);
            }else {
                toClass=couponList.class;
            }
        }
        if(Objects.equals(targetClass, "home2view")) {
            toClass=homeView2.class;

        }
        if(Objects.equals(targetClass, "restart")) {
            toClass=member_Join.class;
        }
        if(Objects.equals(targetClass, "referview")) {
            toClass=memberReferList.class;
        }
        if(Objects.equals(targetClass, "chargeview")) {
            toClass=chargeList.class;
        }
        if(toClass != null) {
            Intent i = new Intent(this, toClass);
            startActivity(i);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float X = event.getRawX();
        float Y = event.getRawY();
        if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_UP   ) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {

            }
            if(event.getAction() == MotionEvent.ACTION_UP   ) {

            }
        }
        return true;
    }

    private void sendWhatapp(String whatappNumber) {
        try {
            Boolean ask = whatsappInstalledOrNot("com.whatsapp");
            if(ask) {
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setComponent(new ComponentName("com.whatsapp","com.whatsapp.Conversation"));
                sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatappNumber) + "@s.whatsapp.net");
                startActivity(sendIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }else {
                goclass("aboutusview",null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for the package. NameNotFoundException means it is not installed,
     * and that is the only case that returns false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }

        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * If the CALL_PHONE permission is not already granted, the about-us screen opens instead and
     * no permission request is made.
     */
    private void phonecall(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber ));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            goclass("aboutusview",null);
        }else {
            startActivity(callIntent);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the subject and body
     * come from the contact fields.
     */
    private void sendEmail(String address,String topic, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, topic);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the side menu, and it is consumed even when the menu is already open.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            if(menuOpen == false) {
                menuShow(menuView, 500);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the menu without visible motion. A zero-length translation from -width to -width, with
     * fillAfter, draws the view off screen to the left at once. When it ends, padding shifts the
     * content by width as well, and the hardware layer is used only while the animation runs.
     */
    private void menuHide ( final ConstraintLayout v) {
        TranslateAnimation animate = new TranslateAnimation(-width,
                -width,
                0,
                0);
        animate.setDuration(0);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setLayerType(View.LAYER_TYPE_NONE,null);
                v.setPadding(Math.round(width),0, Math.round(-width),0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animate);
    }

    public void showmenubutton(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if(menuOpen == false) {
            menuShow(menuView, 500);
        }
    }

    /**
     * Slides the menu in from -width to 0 over duration milliseconds. The value animator is used
     * only to reset the padding to zero on every frame, undoing the offset that menuHide or
     * menuBack left, so the menu lays out in place as it arrives. menuOpen is set first so that
     * further open requests are ignored.
     */
    private void menuShow(final ConstraintLayout v, int duration) {
        menuOpen = true;
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(v.getPaddingRight(), 0);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setPadding(0,0,0,0);
            }
        });
        slideAnimator.setDuration(duration);
        slideAnimator.start();

        TranslateAnimation animate = new TranslateAnimation(-width,
                0,
                0,
                0);
        animate.setDuration(duration);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setLayerType(View.LAYER_TYPE_NONE,null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animate);
    }

    /**
     * Slides the menu out to -width. The animation has no fillAfter, so the view would jump back
     * when it ends; the end listener sets padding to keep the content out of view. Back press,
     * hidemenuclick and the "homeview" route all call this.
     */
    private void menuBack ( final ConstraintLayout v,int duration) {
        menuOpen = false;
        TranslateAnimation animate = new TranslateAnimation(0,
                -width,
                0,
                0);
        animate.setDuration(duration);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationEnd(Animation animation) {
                v.setPadding((int) -width,0,(int) width,0);
            }
            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        v.startAnimation(animate);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * Loads the whole screen. It shows a spinner and reads the stored credentials and language,
     * then posts to the stored server link plus getHomeType2.php. A language of "zh" requests
     * stringChi, and anything else, including no setting, requests stringEng. subShop carries the
     * stored shopSubType.
     */
    public void getSchedule(String section1ID) {
        dialog= new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String Unm = pref.getString("Unm", "");
        String Psw = pref.getString("Psw", "");
        String langName = pref.getString("lang", "");
        String filenName="stringEng";
        if(langName.equals("zh")) {
            filenName="stringChi";
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"getHomeType2.php?languge="+filenName+"&subShop="+pref.getString("shopSubType", "");
        // Clears reloadHome, so onResume does not reload again until another screen sets it back
        // to "yes".
        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.putString("reloadHome", "");
        editor.commit();
        client.post(url, new RequestParams("memberName", Unm, "loginPW", Psw), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    String retStr = new String(response, StandardCharsets.UTF_8);
                    // The steps run in order inside one try. A JSON error at any index skips the
                    // remaining steps, but checkNotificationPermission below still runs.
                    jArray = new JSONArray(retStr);
                    jArrayMidInfor = new JSONArray();
                    jArrayMemberInfo = jArray.getJSONArray(0).getJSONObject(0);
                    jsonContact = jArray.getJSONObject(3);
                    jArrayMidInfor = jArray.getJSONArray(4);
                    makeHome2List();
                    // The ad at index 5 is optional: a missing entry only skips the ad panel.
                    try {
                        jsonHomeAds = jArray.getJSONObject(5);
                        showHomeAds();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jArrayMenu = new JSONArray();
                    jArrayMenu = jArray.getJSONArray(1);
                    makeMenu();
                    // Avatar URL: the stored server link, then "image/", the app ID, "_memicon_",
                    // the member ID and ".png".
                    String urlPhoto = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"image/"+getString(R.string.appID)+"_memicon_"+jArrayMemberInfo.getString("memberId").toString()+".png";
                    new LoadPhoto(menuheadIcon).execute(urlPhoto);
                    String memberName = jArrayMemberInfo.getString("memberNickName").toString();
                    // An empty nickname shows the login prompt text in the menu header instead.
                    if(memberName.length() > 0) {
                        menuheadText1.setText(memberName);
                    }else {
                        menuheadText1.setText(getString(R.string.profile_login));
                    }
                    String memPoint = jArrayMemberInfo.getString("memRemPoint").toString();
                    int memPoint_i=0;
                    try{
                        memPoint_i = Integer.parseInt(memPoint);
                    } catch (NumberFormatException nfe) {
                    }
                    // Same point rule as the cards, but with parentheses: "120" shows "(120" plus
                    // the unit string plus ")", and 0 or a non-number shows the no-points text.
                    if(memPoint_i <= 0) {
                        menuheadText2.setText(getString(R.string.profile_no_point));
                    } else {
                        menuheadText2.setText("("+memPoint+getString(R.string.profile_mem_point_unit)+")");
                    }
                    loopToRegLocalNotic();
                    try {
                        // A non-empty reminder array shows the panel with the first entry's
                        // bookService. goBkReminderAction opens that same first entry.
                        if(jArray.getJSONArray(6).length() > 0 ){
                            bkReminderParent.setVisibility(View.VISIBLE);
                            bkReminderLB1.setText(jArray.getJSONArray(6).getJSONObject(0).getString("bookService"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, whatever the parsing result, so the
                // permission prompt can appear on each load until permission is granted.
                checkNotificationPermission();
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                dialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request shows the no-network alert and leaves the list and menu as they
                // were.
                nonetwork();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        menuBack(menuView,500);
    }

    /**
     * Shows a one-button alert with the no-network title and message, which the Close button
     * dismisses.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
        ;
        AlertDialog dialog = builder.create();
        builder.show();
    }

    public void goProfile(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String Unm = pref.getString("Unm", "");
        String Psw = pref.getString("Psw", "");
        // Both the stored name and the stored password must be non-empty to open the profile.
        // Otherwise the login screen opens.
        if(Unm.length() == 0 || Psw.length() == 0) {
            Intent i = new Intent(this, member_Join.class);
            i.putExtra("loginOrOpen","login");
            startActivity(i);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            goclass("profileview",""); //profileview
        }
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // The receiver is registered only while the screen is resumed and is removed in onPause.
        // Broadcasts sent while the screen is paused are not shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String status = pref.getString("reloadHome", "");
        // Another screen can set reloadHome to "yes" to force a full reload here. getSchedule
        // clears the flag again.
        if("yes".equals(status)) {
            getSchedule(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Shows an in-app alert for each local "myFunction" broadcast. value2 becomes the title and
     * value1 the message.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            try {
                String topic = intent.getStringExtra("value1");
                String body = intent.getStringExtra("value2");
                AlertDialog.Builder builder = new AlertDialog.Builder(homeView2.this);
                builder.setPositiveButton(R.string.Close,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                        .setTitle(body)
                        .setMessage(topic)
                        .create();
                builder.show();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onButtonClickListner(int position, String value,String value2,View view, int subPostion) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if(value2.length() != 0) {
            if(Objects.equals(value2, "reload")) {
                getSchedule(null);
            }
            if(Objects.equals(value2, "cardclickqr")) {
                goclass("showqrview","");
            }
            if(Objects.equals(value2, "myorder")) {
                goclass("shoprecordview","");
            }
            if(Objects.equals(value2, "recharge")) {
                goclass("chargeview","");
            }

            if(Objects.equals(value2, "cardclicklogin")) {
                Intent i = new Intent(this, member_Join.class);
                i.putExtra("loginOrOpen","login");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            // position - 1 turns the row index into the section index. The section's var1 is
            // stored as the shop sub-type before the shop list opens.
            if(Objects.equals(value2, "shop")) {
                try {
                    saveSubSHop(jArrayMidInfor.getJSONObject(position-1).getString("var1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goclass("shopview","");
            }
            if(Objects.equals(value2, "book")) {
                goclass("bookingview","");
            }
            if(Objects.equals(value2, "event")) {
                goclass("eventbookview","");
            }
            if(Objects.equals(value2, "blog")) {
                try {
                    saveSubBlog(jArrayMidInfor.getJSONObject(position-1).getString("var1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goclass("newfeedview","");
            }
            if(Objects.equals(value2, "coupon")) {
                goclass("couponview","");
            }

            // Footer actions: value names which one was tapped, and the phone, email and message
            // targets are read from jsonContact.
            if(Objects.equals(value2, "end")) {
                if(Objects.equals(value, "goqr")) {
                    //showqrview
                    goclass("showqrview","");
                }
                if(Objects.equals(value, "morefunction")) {
                    if(menuOpen == false) {
                        menuShow(menuView, 500);
                    }
                }
                if(Objects.equals(value, "phone")) {
                    try {
                        phonecall(jsonContact.getString("phoneNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(Objects.equals(value, "email")) {
                    try {
                        sendEmail(jsonContact.getString("emailAddress"),jsonContact.getString("emailTopic"),jsonContact.getString("emailText"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(Objects.equals(value, "whatsapp")) {
                    try {
                        sendWhatapp(jsonContact.getString("whatsappNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // A cirle item is routed by its cirleType. "shop" opens the category list for a
                // non-empty catName, and "book" opens the staff list with bkIndexID as
                // comeInToIndex2ID.
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "cirle")) {
                    String cirleType = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("cirleType");
                    if(cirleType.equals("shop")) {
                        String catName = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("catName");
                        if(catName.length() > 0) {
                            goclass("shoplist_withcat",catName);
                        }
                    }

                    if(cirleType.equals("book")) {
                        String subNum = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("bkIndexID");
                        if(subNum.length() > 0) {
                            Intent i = new Intent(this, staffList.class);
                            i.putExtra("comeInToIndex2ID",subNum);
                            startActivity(i);
                        }
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "shop") || Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "shopsmall")) {
                    String subNum = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("itemID");
                    if(subNum.length() > 0) {
                        goclass("shopproductview",subNum);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "book") || Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "booksmall")) {
                    String subNum = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("bkIndexID");
                    if(subNum.length() > 0) {
                        Intent i = new Intent(this, staffList.class);
                        i.putExtra("comeInToIndex2ID",subNum);
                        startActivity(i);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "event") || Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "eventsmall")) {
                    String subNum = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("bkItemID");
                    if(subNum.length() > 0) {
                        Intent i = new Intent(this, eventList.class);
                        i.putExtra("comeInToIndex2ID",subNum);
                        startActivity(i);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "mypackage")  || Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "mypackagesmall")) {
                    // Package, order and charge items all read their target ID from var6, and an
                    // empty value opens nothing.
                    String checkOutID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("var6");
                    if(checkOutID.length() > 0) {
                        Intent i = new Intent(this, myPackageList.class);
                        i.putExtra("comeInCheckOutIDforPackage",checkOutID);
                        startActivity(i);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "shoprecordview")) {
                    String orderID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("var6");
                    if(orderID.length() > 0) {
                        Intent i = new Intent(this, marketRecordDetail.class);
                        i.putExtra("orderID",orderID);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "chargeview")) {
                    String orderID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("var6");
                    if(orderID.length() > 0) {
                        Intent i = new Intent(this, chargeList.class);
                        i.putExtra("comeInCouponID",orderID);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }


                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "blog") ) {
                    String blogID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("blogID");
                    String linkText = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("blogVideoLink");
                    // A blog item with a video link opens the video screen with that link. Without
                    // a link, a blog ID stores blogGoSubNum as the blog sub-type and opens the
                    // feed at that blog.
                    if(blogID.length() > 0 && linkText.length() > 0) {
                        Intent intent = new Intent(this, feedsYoutube.class);
                        intent.putExtra("videoID", linkText);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        if (blogID.length() > 0) {
                            saveSubBlog(jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("blogGoSubNum"));
                            goclass("newfeedview",blogID);
                        }
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "coupon") ) {
                    String cpID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("cpID");
                    if(cpID.length() > 0) {
                        goclass("couponview",cpID);
                    }
                }
                if(Objects.equals(jArrayMidInfor.getJSONObject(position-1).getString("type"), "stamp") ) {
                    // go ends as 0 if any entry in stampWording has get equal to "no". For
                    // example, entries "yes" and "no" give 0, and the scanner opens to collect
                    // more. When all are "yes", a QR payload is shown instead.
                    int go=1;
                    JSONArray stampItemArray = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getJSONArray("stampWording");
                    for(int y=0; y < stampItemArray.length(); y++ ) {
                        String getc = stampItemArray.getJSONObject(y).getString("get");
                        if(getc.equals("no")) {
                            go=0;
                        }
                     }
                    if(go == 0 ) {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        goclass("scanqrview","");
                    }else {
                        //putqr_complete_stamp
                        JSONObject singleObj = new JSONObject();
                        try {
                            String stampID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("stampID");
                            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
                            String Unm = pref.getString("Unm", "");
////for qr scan
                            singleObj.put("var2", "getallstamp");
                            singleObj.put("var3", Unm);
                            singleObj.put("var4", stampID);
                            singleObj.put("var1", getResources().getString(R.string.appID));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray doubleArray = new JSONArray();
                        doubleArray.put(singleObj);
                        String qrWord = doubleArray.toString();
                        Intent i = new Intent(this, qr_code_gen.class);
                        i.putExtra("qrcodeword", qrWord);
                        i.putExtra("topic", jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("stampDetail1"));
                        startActivity(i);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a shop section present this opens the cart, and only when MainActivity.checklogIn
     * approves. Otherwise it opens the QR scanner.
     */
    public void goScenQrCodeAction(View view) {
        if(haveShop) {
            if (MainActivity.checklogIn(this)) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                Intent i = new Intent(this, marketCart.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        } else {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            goclass("scanqrview", "");
        }
    }

    /**
     * Stores the shop sub-type that getSchedule sends as subShop. "5" is stored as "5", while "0"
     * or a non-number clears it. A negative value such as "-2" writes nothing, so the previous
     * value stays.
     */
    public void saveSubSHop(String subNumstr) {
        int subNum = 0;
        try {
            subNum = Integer.parseInt(subNumstr);
        } catch(NumberFormatException nfe) {

        }
        if(subNum == 0) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            editor.putString("shopSubType","");
            editor.commit();
        }else  if(subNum > 0) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            editor.putString("shopSubType", subNumstr);
            editor.commit();
        }
    }

    /**
     * Same rule for blogSubType: positive values are stored, 0 or a non-number clears the value,
     * and negative values leave it unchanged.
     */
    public void saveSubBlog(String subNumstr) {
        int subNum = 0;
        try {
            subNum = Integer.parseInt(subNumstr);
        } catch(NumberFormatException nfe) {

        }
        if(subNum == 0) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            editor.putString("blogSubType","");
            editor.commit();
        }else  if(subNum > 0) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            editor.putString("blogSubType", subNumstr);
            editor.commit();
        }
    }

    /**
     * An empty ad object leaves the panel hidden. Otherwise the image URL is built from the server
     * link, the app ID and the ad's blogID with "_1.png", and the panel is shown while the image
     * loads.
     */
    private void showHomeAds() {
        if(jsonHomeAds.length() > 0) {
            try {
                String urlPhoto = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"image/"+getString(R.string.appID)+"_blog_"+jsonHomeAds.getString("blogID")+"_1.png";
                if (urlPhoto != null) {
                    new LoadPhoto(adsImage).execute(urlPhoto);
                    adsParentView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void ads_close(View view) {
        adsParentView.setVisibility(View.GONE);
    }

    /**
     * Opens the target named by the ad's blogGoViewName, with blogGoViewVar as its argument. This
     * is a smaller set of routes than goclass, and a name with no branch that sets a target opens
     * nothing.
     */
    public void ads_seedetail(View view) {
        try {
            String blogGoViewName = jsonHomeAds.getString("blogGoViewName");
            String blogGoViewVar = jsonHomeAds.getString("blogGoViewVar");
            Class<?> toClass=null;
            if(Objects.equals(blogGoViewName, "homeview")) {
            }
            if(Objects.equals(blogGoViewName, "newfeedview")) {
                try {
                    saveSubBlog(blogGoViewVar);
                } catch(NumberFormatException nfe) {

                }
                toClass = feedsList.class;
            }
            // The ad's argument is stored as the shop sub-type first, so the shop list and the
            // next home request both use it.
            if(Objects.equals(blogGoViewName, "shopview")) {
                try {
                    saveSubSHop(blogGoViewVar);
                } catch(NumberFormatException nfe) {

                }
                toClass=marketList.class;
            }
            if(Objects.equals(blogGoViewName, "bookingview")) {
                if(blogGoViewVar.length() > 0) {
                    Intent i = new Intent(this, scheduleList.class);
                    i.putExtra("selectedIndex2ID", blogGoViewVar);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else {
                    toClass=staffList.class;
                }
            }
            if(Objects.equals(blogGoViewName, "showqrview")) {
                SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
                String Unm = pref.getString("Unm", "");
                if (Unm.length() > 0) {
                    Intent i = new Intent(this, qr_code_gen_memcard.class);
                    i.putExtra("memberinfo", jArrayMemberInfo.toString());
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else {
                    Intent i = new Intent(this, member_Join.class);
                    i.putExtra("loginOrOpen","login");
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
            if(Objects.equals(blogGoViewName, "scanqrview")) {

            }
            if(Objects.equals(blogGoViewName, "profileview")) {
                toClass=profile_setting.class;
            }
            if(Objects.equals(blogGoViewName, "aboutusview")) {
                toClass=about_us.class;
            }
            if(Objects.equals(blogGoViewName, "depositview")) {

            }
            if(Objects.equals(blogGoViewName, "shopproductview")) {
                if(blogGoViewVar.length() > 0) {
                    Intent i = new Intent(this, marketItemDetail.class);
                    i.putExtra("name1", blogGoViewVar);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
            // "goWebsite" hands the argument to ACTION_VIEW as a URI, so any app that handles it
            // can open it.
            if(Objects.equals(blogGoViewName, "goWebsite")) {
                if(blogGoViewVar.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(blogGoViewVar));
                    startActivity(i);
                }
            }
            if(toClass != null) {
                Intent i = new Intent(this, toClass);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies stored appearance settings. Each preference holds a JSON object with fields varVar1
     * and up, and colours are three number strings for red, green and blue. Each setting is in its
     * own try, so a missing or empty preference, which makes the JSONObject constructor throw,
     * skips only that setting.
     */
    private void makeAppVeraible() {
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        try {
            JSONObject varObj = new JSONObject(pref.getString("home2ActionNowShow", ""));
            if(varObj.length() > 0) {
                // When varVar1 is "yes" the action panel is shown. The "zh" language uses varVar2
                // and varVar3 for its labels, and any other language uses varVar4 and varVar5.
                if(varObj.getString("varVar1").equals("yes")) {
                    actionNowParentView.setVisibility(View.VISIBLE);
                    if(pref.getString("lang","").equals("zh")) {
                        actionNowLB1.setText(varObj.getString("varVar2"));
                        actionNowLB2.setText(varObj.getString("varVar3"));
                    } else {
                        actionNowLB1.setText(varObj.getString("varVar4"));
                        actionNowLB2.setText(varObj.getString("varVar5"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject varObj = new JSONObject(pref.getString("home2ActionNowColor", ""));
            if(varObj.length() > 0) {
                // For example, "255", "128" and "0" give Color.rgb(255, 128, 0). Both action views
                // get the same colour and full opacity.
                int color = Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3")));
                actionNowView1.setAlpha(1.0f);
                actionNowView2.setAlpha(1.0f);
                actionNowView1.setBackgroundColor(color);
                actionNowView2.setBackgroundColor(color);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject varObj = new JSONObject(pref.getString("home2backcolor", ""));
            if(varObj.length() > 0) {
                home2List.setBackgroundColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject varObj = new JSONObject(pref.getString("topNaviColor", ""));
            if(varObj.length() > 0) {
                naviBackfround.setBackgroundColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject varObj = new JSONObject(pref.getString("home2menucolor2", ""));
            if(varObj.length() > 0) {
                ((CircleImageView)findViewById(R.id.headicon3)).setBorderColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject varObj = new JSONObject(pref.getString("home2menucolor1", ""));
            if(varObj.length() > 0) {
                ((ConstraintLayout)findViewById(R.id.menuparent)).setBackgroundColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject varObj = new JSONObject(pref.getString("home2menucolor3", ""));
            if(varObj.length() > 0) {
                ((ImageView)findViewById(R.id.imageView12)).setBackgroundColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject varObj = new JSONObject(pref.getString("home2menutextcolor1", ""));
            if(varObj.length() > 0) {
                menuheadText1.setTextColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
                menuheadText2.setTextColor(Color.rgb(Integer.parseInt(varObj.getString("varVar1")),Integer.parseInt(varObj.getString("varVar2")),Integer.parseInt(varObj.getString("varVar3"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The default comes from a string resource and is assigned before the preference is
            // parsed, so it stays in effect when home2style is missing.
            style = Integer.parseInt(getResources().getString(R.string.home2TextColoe));
            JSONObject varObj = new JSONObject(pref.getString("home2style", ""));
            if(varObj.length() > 0) {
                style = Integer.parseInt(varObj.getString("varVar1"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the schedule for the first reminder entry. It passes that entry's staffID and the
     * whole entry as JSON, the same entry whose bookService the reminder panel shows.
     */
    public void goBkReminderAction(View view) {
        try {
            Intent i = new Intent(this, scheduleList.class);
            i.putExtra("selectedIndex2ID", jArray.getJSONArray(6).getJSONObject(0).getString("staffID"));
            i.putExtra("comeInOpenTakeAttend", jArray.getJSONArray(6).getJSONObject(0).toString());
            startActivity(i);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void hidemenuclick(View view) {
        menuBack(menuView,500);
    }


    @Override
    public void processFinish(StringBuilder output, String tag) {

    }

    /**
     * Opens the shop list from the action panel.
     */
    public void actionNowBtnAction1(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Intent i = new Intent(this, marketList.class);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    /**
     * Hides the action panel only until the screen is next created, when makeAppVeraible applies
     * the stored setting again.
     */
    public void actionNowBtnAction2(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        actionNowParentView.setVisibility(View.GONE);
    }

    public static final int MY_PERMISSIONS_REQUEST_NOTIFICATION = 22;
    /**
     * On API 33 and up without notification permission, this shows an explanation dialog whose OK
     * button requests the permission with code 22, and returns false. Registration then waits for
     * onRequestPermissionsResult. In every other case it registers for notifications at once and
     * returns true.
     */
    public boolean checkNotificationPermission() {
        String permission = "android.permission.POST_NOTIFICATIONS";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android is 13 (API 33) or newer

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.pn_request_1)
                        .setMessage(R.string.pn_request_2)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(homeView2.this, new String[]{permission}, MY_PERMISSIONS_REQUEST_NOTIFICATION);
                            }
                        })
                        .create().show();
                return false;
            }
            member_Join.regNotification("",this);
            return true;
        }
        member_Join.regNotification("",this);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_NOTIFICATION: {
                // Registration happens only when the first result is granted and a fresh check
                // agrees. A denial leaves it unregistered until a later load asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        member_Join.regNotification("",this);

                    }
                }
                break;
            }
        }
    }

    /**
     * Returns true without adding any items, so the options menu has nothing to show. The side
     * menu is opened by the menu key instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
