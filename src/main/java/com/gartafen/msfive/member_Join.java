/*
 * Runs the sign-up and sign-in screen. It finds a reachable server, loads the app's remote
 * settings, then takes the user from an SMS or email identifier through a six-digit code check and
 * an optional run of profile questions, and finally opens the home screen. A normal launch goes
 * onCreate → openingCheck → serverSelect → getopenMsgAction → openingCheck2, while a launch for
 * login goes straight to openingCheck2. The "Login" SharedPreferences file is the shared state: it
 * holds the server base URL (severLink), login type, language, stored credentials (Unm/Psw) and
 * feature settings that makeAppVeraible writes and the rest of the class reads back as JSON.
 * Registration runs readRegAction → verifyAction → handleQuestionMove/submitName →
 * updateNameAction → goHomeView, and processFinish repeats the same response handling for results
 * that arrive with a tag. Panels move on and off screen through translate animations combined with
 * padding offsets sized from the screen height and width.
 */
package com.gartafen.msfive;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements AsyncResponse so that processFinish can receive tagged reply bodies. The
 * fields below are all view references and flow state that live for the whole screen and are
 * shared by the HTTP handlers, listeners and animation callbacks.
 */
public class member_Join extends AppCompatActivity implements AsyncResponse {

    private static final String TAG = "memberjoin";
    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_picture = "com.newthinktank.myfristapp.message";
    ProgressBar bar;
    ListView list;
    /**
     * Dial prefix chosen from the SMS place list, without the plus sign. It stays empty until
     * smsSetting defaults it to the first entry or the user taps a row. Every login-type change
     * resets it to empty, so smsSetting picks the default again.
     */
    String selectedPlaceNumber = "";
    /**
     * Parsed copy of the stored placeSelect list. Row positions in the place ListView index
     * straight into it, so it must be rebuilt together with newsListSearchOption1 whenever the
     * list changes.
     */
    JSONArray jArraySearchOption1;
    member_Join_sms_Adapter adapterSearch;
    member_Join_loginType_Adapter adapterLoginTypeh;
    ArrayList<News> newsListSearchOption1;
    ArrayList<News> adapterLoginTypeArray;
    ArrayList<News> newsList;
    ListView seachOptionlist1;
    ListView loginTypelist;
    JSONArray jArray;
    MenuItem searchItem;
    SearchView user_search;
    /**
     * Screen size in pixels, taken in onCreate. The height sets the vertical slides and the
     * off-screen padding of panels; the width sets the horizontal slides between the code page and
     * the question page.
     */
    float height, width;
    TextView textCartItemCount;
    int joinCount = 0;
    int mCartItemCount = 0;
    private BottomNavigationView bottomNavigationView;
    int row_NowPicking;
    int section_NowPicking;

    RelativeLayout  searchOptionView;
    Button goButton, getCodebutton;

    //輸入電話号码或者email欄
    ConstraintLayout phoneINputParent1, phoneINputParent2, picktypeCon;
    ConstraintLayout smsHeadParentView;
    //背景圖
    ImageView backgroundimage;
    //輸入電話号码或者email欄輸入位置
    EditText tf1;
    //背景名稱tex
    TextView headText1, headText2;
    //headIcon
    ImageView headIcon;

    //英文
    ImageButton langEng, langEng_inBoth;
    //繁體
    ImageButton langChi, langChi_inBoth;
    //简体
    ImageButton langChiCi;
    TextView langChiCiLB;

    //button
    Button reOpenPickerButtonLB;

    //6位數輸入
    EditText tfcode1, tfcode2, tfcode3, tfcode4, tfcode5, tfcode6;
    /**
     * Guard for the backspace jump, one per box from 2 to 6. It is false while that box's text is
     * changing and goes back to true 100 ms after the change. A delete key that arrives right
     * after the box's own edit therefore does not also clear the previous box.
     */
    Boolean tfcode2empty = true, tfcode3empty = true, tfcode4empty = true, tfcode5empty = true, tfcode6empty = true;
    /**
     * The six digits joined in box order. They are sent to the server for checking and, on
     * success, stored as the Psw credential.
     */
    String verifyCodeInput;

    //手机地區輸入
    Button smsPickBtn;
    TextView smsPlaceSelectedLB;

    int pageNum = 1;
    /**
     * True while the code page is on screen. onBackPressed checks it first and slides that page
     * away before any other layer.
     */
    Boolean verifyViewIndex = false;
    Boolean nameINputIndex = false;

    //兩種LOGIN 選根
    ConstraintLayout loginTypeParent;
    TextView clickToChangeLoginTypeLB;
    ImageButton clickToChangeLoginTypeBtn;

    //驗證碼頁
    ConstraintLayout verifyView;
    TextView verifyresult;

    //輸入姓名頁
    ConstraintLayout nameINputView;
    ConstraintLayout nameINputTextParent;
    EditText nameINputtext1;
    TextView nameINputtext2;
    ImageButton goSubmitNamebutton;

    //picktype 欄
    TextView pickTypeLB1, pickTypeLB2;
    ImageButton pickBtn1, pickBtn2;

    /**
     * The logInRequest flag from the remote config. When it is "Yes", goHomeView with checking on
     * asks the server for admin approval before leaving. openingCheck2 also receives it to decide
     * whether the sign-in form is needed.
     */
    String notisLogInRequest;

    //keyboard
    boolean keyBoardShow;

    //寄出code request json
    JSONArray jsonRegQuestion;

    //user handle
    String unm, pass;
    /**
     * Name returned by the code check. "user" or an empty value means the account must answer the
     * profile questions; any other name is greeted and sent home.
     */
    String memberName = "";
    ProgressDialog dialog;

    /**
     * The loginOrOpen extra. The value "login" skips server selection and the remote config and
     * goes straight to openingCheck2.
     */
    String comeToLogInOrOpening, comeInString;

    //以註冊user 回答的問題
    ArrayList regQuestionAns;
    /**
     * Index into jsonRegQuestion of the question on screen. submitName moves it forward, and the
     * picker handlers read it to find the current question's options.
     */
    int questionCount;

    //select sub type
    Array selectedStaff;
    String selectedStaffID;
    /**
     * Answer held for a two-choice picker question, taken from varStdString1 or varStdString2. It
     * is reset to empty on each question change, so submitName refuses to advance until one choice
     * is tapped.
     */
    String selectedTypeWord;
    /**
     * Type the user chose when the server login type is "Both", either "Email" or "SMS". When
     * non-empty it overrides the stored loginType in every check that reads both; empty means no
     * choice has been made yet.
     */
    String loginTypeSelectedInBoth = "";
    JSONArray jsonShippingOption;
    /**
     * Set when the user touches the identifier field. The keyboard listener moves the input panel
     * only while this is true, and readRegAction and back presses clear it.
     */
    boolean whichTFupKeyboard;

    //開關SMS搜索欄
    boolean smsShowingOrNot;

    //picker
    ListView mcPicker;
    ConstraintLayout pickerParent, pickerBigParent;
    /**
     * Rows for the multiple-choice picker, rebuilt from the comma-separated list of each mcpicker
     * question.
     */
    ArrayList<News> newsListPicker;
    //picker for date
    ConstraintLayout datePickerParent;
    DatePicker datePicker;
    //picker for time
    ConstraintLayout timePickerParent;
    TimePicker timePicker;
    //picker for datetime
    ConstraintLayout datetimePickerParent;
    /**
     * Date and time pickers of the combined panel. Each picker's listener reads the other picker's
     * current value, so the answer text always holds both the date part and the time part.
     */
    DatePicker datetime_datePicker;
    TimePicker datetime_timePicker;



    /**
     * Binds every view and hides the panels that animate in later. It then sets up the code boxes
     * and keyboard tracking, and starts either the startup checks or the direct login path,
     * depending on how the screen was opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen metrics are read before super.onCreate; only the display size is needed here, not
        // the layout.
        Display display = getWindowManager().getDefaultDisplay();

        //抓屏幕寬度
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member);

        phoneINputParent1 = findViewById(R.id.phoneParent);
        phoneINputParent2 = findViewById(R.id.lenCon);

        nameINputView = findViewById(R.id.nameINputView);
        nameINputtext1 = findViewById(R.id.codeinput7);

        reOpenPickerButtonLB = findViewById(R.id.button49forhide);
        // The picker reopen button appears only once a picker-type question is on screen.
        reOpenPickerButtonLB.setVisibility(View.GONE);

        nameINputtext2 = findViewById(R.id.verifiresult2);
        nameINputTextParent = findViewById(R.id.verInput77);

        verifyView = findViewById(R.id.verifiView);
        verifyresult = findViewById(R.id.verifiresult);

        bar = (ProgressBar) findViewById(R.id.progressBar2);
        //語言選擇
        langEng = findViewById(R.id.imageButton5);
        langChi = findViewById(R.id.imageButton6);
        langChiCi = findViewById(R.id.imageButton19);
        langChiCiLB = findViewById(R.id.textView36);

        tf1 = findViewById(R.id.namrtftf);
        getCodebutton = findViewById(R.id.gecodebuton);

        tfcode1 = findViewById(R.id.codeinput1);
        tfcode2 = findViewById(R.id.codeinput2);
        tfcode3 = findViewById(R.id.codeinput3);
        tfcode4 = findViewById(R.id.codeinput4);
        tfcode5 = findViewById(R.id.codeinput5);
        tfcode6 = findViewById(R.id.codeinput6);
        goSubmitNamebutton = findViewById(R.id.imageButton7);

        //picktype 欄
        picktypeCon = findViewById(R.id.picktypeCon);
        pickBtn1 = findViewById(R.id.imageButton52);
        pickBtn2 = findViewById(R.id.imageButton62);
        pickTypeLB1 = findViewById(R.id.textView252);
        pickTypeLB2 = findViewById(R.id.textView262);

        smsPlaceSelectedLB = findViewById(R.id.smsplaceSelected);
        smsPickBtn = findViewById(R.id.smsPickBtn);
        smsHeadParentView = findViewById(R.id.smsHeadParentView);
        loginTypeParent = findViewById(R.id.loginTypeParentView);

        langEng_inBoth = findViewById(R.id.imageButton5_2);
        langChi_inBoth = findViewById(R.id.imageButton6_2);
        backgroundimage = findViewById(R.id.imageView19);
        loginTypeParent.setVisibility(View.GONE);

        clickToChangeLoginTypeLB = findViewById(R.id.textView9);
        clickToChangeLoginTypeBtn = findViewById(R.id.imageButton14);

        TextView tempTextView = findViewById(R.id.textView8_temp);

        // Only for one specific app ID are the fixed contact text and the Email/SMS toggle shown.
        // Every other build hides the toggle, its label and the contact text.
        if (getResources().getString(R.string.appID).equals("032")) {
            tempTextView.setText("Tel: 5555 0100 WhatsApp: 5555 0199");
        } else {
            clickToChangeLoginTypeLB.setVisibility(View.GONE);
            clickToChangeLoginTypeBtn.setVisibility(View.GONE);
            tempTextView.setVisibility(View.GONE);
        }

        langChiCi.setVisibility(View.GONE);
        langChiCiLB.setVisibility(View.GONE);
        // The Simplified Chinese button is hidden unless the showSimChiBtn setting holds a
        // non-empty JSON object. makeAppVeraible stores an empty string when the feature is
        // closed; that string fails to parse and lands in the catch, so the button stays hidden.
        SharedPreferences motherSettings = getSharedPreferences("Login", MODE_PRIVATE);
        try {
            JSONObject jsonObject = new JSONObject(motherSettings.getString("showSimChiBtn", ""));
            int count =  jsonObject.length();
            if (count > 0) {
                langChiCi.setVisibility(View.VISIBLE);
                langChiCiLB.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Every text field starts without focus and cannot take it, so no keyboard appears when
        // the screen opens. Touching tf1 later makes all of them focusable at once.
        tf1.clearFocus();
        tfcode1.clearFocus();
        tfcode2.clearFocus();
        tfcode3.clearFocus();
        tfcode4.clearFocus();
        tfcode5.clearFocus();
        tfcode6.clearFocus();
        nameINputtext1.clearFocus();

        tf1.setFocusable(false);
        tfcode1.setFocusable(false);
        tfcode2.setFocusable(false);
        tfcode3.setFocusable(false);
        tfcode4.setFocusable(false);
        tfcode5.setFocusable(false);
        tfcode6.setFocusable(false);
        nameINputtext1.setFocusable(false);

        initKeyBoardListener();

        //SMS 選地點
        seachOptionlist1 = (ListView) findViewById(R.id.smsplacelist);
        //兩種登入模式
        loginTypelist = (ListView) findViewById(R.id.loginTypelist);

        jArraySearchOption1 = new JSONArray();
        newsListSearchOption1 = new ArrayList<News>();

        getCodebutton.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        regQuestionAns = new ArrayList();

        // Turns focus back on for the identifier field, the six code boxes and the answer field in
        // one step. Returning false lets the touch still reach the field, so it places the cursor
        // and opens the keyboard.
        tf1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                whichTFupKeyboard = true;
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                tfcode1.setFocusable(true);
                tfcode1.setFocusableInTouchMode(true);

                tfcode2.setFocusable(true);
                tfcode2.setFocusableInTouchMode(true);

                tfcode3.setFocusable(true);
                tfcode3.setFocusableInTouchMode(true);

                tfcode4.setFocusable(true);
                tfcode4.setFocusableInTouchMode(true);

                tfcode5.setFocusable(true);
                tfcode5.setFocusableInTouchMode(true);

                tfcode6.setFocusable(true);
                tfcode6.setFocusableInTouchMode(true);

                nameINputtext1.setFocusable(true);
                nameINputtext1.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Shows the get-code button only for an acceptable identifier. For SMS the text must have
        // at least 8 characters: 7 digits keep the button hidden and the eighth shows it. For
        // Email the text must match the pattern below.
        tf1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences motherSettings = getSharedPreferences("Login", MODE_PRIVATE);
                String loginType = "";
                // A choice made under "Both" overrides the stored login type, so the stored type
                // is read only while no choice exists.
                if (loginTypeSelectedInBoth.length() == 0) {
                    loginType = motherSettings.getString("loginType", "");
                }

                if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
                    if (s.length() >= 8) {
                        getCodebutton.setVisibility(View.VISIBLE);
                    } else {
                        getCodebutton.setVisibility(View.GONE);
                    }
                }

                if (Objects.equals(loginType, "Email") || loginTypeSelectedInBoth.equals("Email")) {
                    Pattern regax = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = regax.matcher(s);
                    if (matcher.matches()) {
                        getCodebutton.setVisibility(View.VISIBLE);
                    } else {
                        getCodebutton.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard's Go key requests a code only for 8 or more characters, the same length
        // rule as the SMS button. It still consumes the Go action for shorter input, so nothing
        // else reacts to it.
        tf1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (v.length()>=8) {
                        getCodeAction();
                    }
                    return true;
                }
                return false;
            }
        });


        // Each code box holds one character. This lets each box's text watcher treat length 1 as
        // "filled" and move focus on.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(1);
        tfcode1.setFilters(FilterArray);
        tfcode2.setFilters(FilterArray);
        tfcode3.setFilters(FilterArray);
        tfcode4.setFilters(FilterArray);
        tfcode5.setFilters(FilterArray);
        tfcode6.setFilters(FilterArray);

        // Adds the focus-advance and backspace listeners for the six boxes.
        tfAddlisten();

        // After the action bar is hidden, the code page, the question page and the place list are
        // parked below the screen with zero-length slides. scheduleShow brings each of them back
        // later.
        getSupportActionBar().hide();

        //6位數驗證碼
        scheduleHide(verifyView);
        //輸入姓名
        scheduleHide(nameINputView);
        //地區選單
        scheduleHide(smsHeadParentView);

        // Only the exact value "login" takes the direct path; a missing extra gives null, which
        // Objects.equals handles without failing.
        comeToLogInOrOpening = getIntent().getStringExtra("loginOrOpen");
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Makes sure the shopSubType key exists, writing it as empty when it is missing.
        if (settings.getString("shopSubType", "").equals("")) {
            editor.putString("shopSubType", "");
            editor.commit();
        }

        // Applies the stored login background colour before any network reply arrives.
        // getopenMsgAction applies it again after refreshing the settings.
        makeAppVeraibleInThisView();

        // A login launch uses the config already stored and goes straight to the account check.
        // Otherwise the full startup runs: language, server choice, then the remote config.
        if (Objects.equals(comeToLogInOrOpening, "login")) {
            openingCheck2("Yes");
        } else {
            openingCheck();
        }


        // The picker panels must be bound before handleQuestionMove can show mcpicker, DATE, TIME
        // or DATETIME questions.
        makepicker();

        try {
            // Default background opacity is 0.3. The loginBackImageAlpha setting replaces it with
            // its varVar1 value, for example "0.6", when varVar4 is "yes". A value that is not a
            // number keeps 0.3.
            backgroundimage.setAlpha(0.3F);
            JSONObject jsonObject = new JSONObject(settings.getString("loginBackImageAlpha", ""));
            int count = jsonObject.length();
            if (count > 0) {
                String varVar4 = jsonObject.getString("varVar4");
                if (varVar4.equals("yes")) {
                    try {
                        float varVar1 = Float.parseFloat(jsonObject.getString("varVar1"));
                        backgroundimage.setAlpha(varVar1);
                    } catch (NumberFormatException e) {

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Startup path for a normal launch. It settles the language: the saved choice if any, else
     * "zh" for a Chinese device locale and "en" for anything else. It marks the matching language
     * button, applies the locale, hides the identifier inputs until the config decides the form,
     * and starts server selection with the first link. It always returns false.
     */
    private Boolean openingCheck() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A first launch has no saved language, so the device locale decides and the choice is
        // saved at once.
        if (settings.getString("lang", "").equals("")) {
            String lang2 = Locale.getDefault().getLanguage();
            if (Objects.equals(lang2, "zh")) {
                editor.putString("lang", "zh");
                editor.commit();
            } else {
                editor.putString("lang", "en");
                editor.commit();
            }
        }
        //确认
        if (settings.getString("lang", "").equals("zh")) {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
        } else if (settings.getString("lang", "").equals("zh_cn")) {
            // For "zh_cn" both the English and the Traditional buttons show the unselected icon;
            // only changelang marks the Simplified button.
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        } else {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        }

        // A stored "zh_cn" is split back into language and region, because setLocale needs the
        // region on its own to build a Locale with a region and joins the parts again when saving.
        if (settings.getString("lang", "").equals("zh_cn")) {
            setLocale("zh","cn");
        } else {
            setLocale(settings.getString("lang", "en"),"");
        }

        String unm = settings.getString("Unm", "");
        String psw = settings.getString("Psw", "");

        // The inputs stay hidden during the network startup; openingCheck2 shows them later if
        // they are needed.
        phoneINputParent1.setVisibility(View.GONE);
        phoneINputParent2.setVisibility(View.GONE);

        // Startup continues asynchronously from here. serverSelect probes the first server with
        // tag "6" and falls back to the second server.
        serverSelect(getString(R.string.link1), "6");

        return false;
    }

    /**
     * Decides where the user lands once the config is known. With "Yes" and no stored username or
     * password, it shows the sign-in form, or the Email/SMS chooser when the type is "Both". With
     * stored credentials, or with any value other than "Yes", it calls goHomeView with checking
     * on; that call asks for admin approval only when notisLogInRequest is "Yes". It always
     * returns false.
     */
    private Boolean openingCheck2(String getLogInRequest) {
        if (getLogInRequest.equals("Yes")) {
            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
            String unm = settings.getString("Unm", "");
            String psw = settings.getString("Psw", "");
            String loginType = settings.getString("loginType", "");
            // Sets the identifier hint and keyboard type for the current login type before the
            // form is shown. For "Both" with no choice yet, this builds the chooser list.
            handLogInTypeWord();
            //未填的帳戶
            if (unm.equals("") || psw.equals("")) {
                // Type "Both" shows the chooser first; the inputs appear only after a choice is
                // made in loginTypeSetting.
                if (loginType.equals("Both")) {
                    loginTypeParent.setVisibility(View.VISIBLE);
                    phoneINputParent1.setVisibility(View.GONE);
                    phoneINputParent2.setVisibility(View.GONE);
                } else {
                    phoneINputParent1.setVisibility(View.VISIBLE);
                    phoneINputParent2.setVisibility(View.VISIBLE);
                }
            } else {
                // Stored credentials skip the form entirely.
                phoneINputParent1.setVisibility(View.GONE);
                phoneINputParent2.setVisibility(View.GONE);
                goHomeView(true);
            }
        } else {
            goHomeView(true);
        }
        return false;
    }

    public void submitName(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        String stringType = null;
        //指定問題 輸入字樣
        try {
            // A question without a "type" key leaves stringType null, and that question then takes
            // the text-answer branch.
            stringType = String.valueOf(jsonRegQuestion.getJSONObject(questionCount).getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any non-empty reminder blocks advancing; it is cleared only when an answer is actually
        // stored.
        String reminder = "Not to Go";
        // Picker questions take their answer only from the tapped choice. For every other type the
        // answer field is read, including the types whose field is filled by a picker.
        if (Objects.equals(stringType, "picker")) {
            if (selectedTypeWord.length() > 0) {
                regQuestionAns.add(selectedTypeWord);
                reminder = "";
            }
        } else {
            if (nameINputtext1.getText().toString().length() > 0) {
                regQuestionAns.add(nameINputtext1.getText().toString());
                reminder = "";
            }
        }

        // Here questionCount has already moved past the answered question, so reaching the array
        // length means every question has an answer.
        if (reminder.length()==0) {
            questionCount = questionCount +1;
            if (questionCount>=jsonRegQuestion.length()) {
                //leave last question, submit.
                if (regQuestionAns.size()==jsonRegQuestion.length()) {
                    // The answers are sent only when their count matches the question count, for
                    // example 3 questions need exactly 3 stored answers. Otherwise the submit does
                    // nothing further.
                    updateNameAction();
                }
            } else {
                //go animation
                handleQuestionMove();
            }

        } else {
            //待填资料
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.please_fill_requested_information)
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setTitle(R.string.Reminder);

            builder.create();
            builder.show();
        }
    }

    /**
     * Chains the six code boxes together. A character typed into box n moves focus to box n+1, and
     * a filled sixth box triggers verifyAction. Delete on an empty box n clears box n−1 and moves
     * focus there. Box one has no delete handler because there is no box before it.
     */
    private void tfAddlisten(){
        tfcode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length 1 is the filled state, since the filter caps each box at one character.
                if (s.length() == 1) {
                    tfcode2.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tfcode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit of box 2 disarms its delete jump until the delayed reset below runs.
                tfcode2empty = false;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    tfcode3.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Re-arms the delete jump 100 ms after the edit. Until then, tfcode2empty stays
                // false from beforeTextChanged.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tfcode2empty = true;
                    }
                }, 100);
            }
        });

        tfcode2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Jumps back only when this box is already empty and the guard is re-armed.
                // Returning false lets the key event go on to the field as usual.
                if(tfcode2.getText().toString().length() == 0 && tfcode2empty==true && keyCode == KeyEvent.KEYCODE_DEL){
                    // The previous box is cleared too, so one delete both moves back and removes
                    // that digit.
                    tfcode1.setText("");
                    tfcode1.requestFocus();
                }
                return false;
            }
        });

        tfcode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tfcode3empty = false;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    tfcode4.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tfcode3empty = true;
                    }
                }, 100);
            }
        });

        tfcode3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode3.getText().toString().length() == 0 && tfcode3empty==true && keyCode == KeyEvent.KEYCODE_DEL){
                    tfcode2.setText("");
                    tfcode2.requestFocus();
                }
                return false;
            }
        });

        tfcode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tfcode4empty = false;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    tfcode5.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tfcode4empty = true;
                    }
                }, 100);
            }
        });

        tfcode4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode4.getText().toString().length() == 0 && tfcode4empty==true && keyCode == KeyEvent.KEYCODE_DEL){
                    tfcode3.setText("");
                    tfcode3.requestFocus();
                }
                return false;
            }
        });

        tfcode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tfcode5empty = false;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    tfcode6.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tfcode5empty = true;
                    }
                }, 100);
            }
        });

        tfcode5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode5.getText().toString().length() == 0 && tfcode5empty==true && keyCode == KeyEvent.KEYCODE_DEL){
                    tfcode4.setText("");
                    tfcode4.requestFocus();
                }
                return false;
            }
        });

        tfcode6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tfcode6empty = false;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The sixth box has nowhere to move focus, so filling it submits. verifyAction
                // itself checks that all six boxes hold a character.
                if (s.length() == 1) {
                    verifyAction();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tfcode6empty = true;
                    }
                }, 100);
            }
        });

        tfcode6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode6.getText().toString().length() == 0 && tfcode6empty==true && keyCode == KeyEvent.KEYCODE_DEL){
                    tfcode5.setText("");
                    tfcode5.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Sends the six-digit code and the identifier to memVerify.php. On a JSON reply it saves the
     * identifier and code as Unm/Psw and registers for push messages. It then either starts the
     * profile questions (name "user" or empty) or shows a welcome with the name and leads home. A
     * reply that is not JSON is shown as the error message, with the boxes cleared for another
     * try.
     */
    private void verifyAction() {

        // Does nothing until every box holds one character, so a call from the sixth box while an
        // earlier box is empty is ignored.
        if (tfcode1.getText().toString().length()==1 &&
            tfcode2.getText().toString().length()==1 &&
            tfcode3.getText().toString().length()==1 &&
            tfcode4.getText().toString().length()==1&&
            tfcode5.getText().toString().length()==1&&
            tfcode6.getText().toString().length()==1) {

            // Boxes 1 to 6 joined in order, for example 1,2,3,4,5,6 give "123456".
            verifyCodeInput = tfcode1.getText().toString()+tfcode2.getText().toString()+tfcode3.getText().toString()+tfcode4.getText().toString()+tfcode5.getText().toString()+tfcode6.getText().toString();

            bar.setVisibility(View.VISIBLE);

            String lang = "";
            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
            // Language key for server messages: "zh" gets stringChi, and anything else, including
            // "zh_cn", gets stringEng.
            if (settings.getString("lang", "").equals("zh")) {
                lang = "stringChi";
            } else {
                lang = "stringEng";
            }
            // The device's ANDROID_ID is sent along as memberPhoneId.
            String tPhoneID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"memVerify.php";
            RequestParams params = new RequestParams();
            // For SMS this is the place prefix plus the typed number (see
            // handPlaceAndPHoneNumber). readRegAction sends those two parts separately.
            params.put("memberName", handPlaceAndPHoneNumber());
            params.put("verfyCode", verifyCodeInput);
            params.put("languge", lang);
            params.put("memberPhoneId", String.valueOf(tPhoneID));
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    bar.setVisibility(View.GONE);
                    String result = new String(response, StandardCharsets.UTF_8);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = new JSONObject();
                            // Only the first element of the reply is used. A reply without a
                            // "name" key also lands in the catch and is treated like a wrong code.
                            jsonObject = jsonArray.getJSONObject(0);
                            memberName = jsonObject.getString("name");

                            verifyresult.setText(getString(R.string.Verification_is_completed));
                            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                            // The same identifier and code become the stored login.
                            // updateNameAction, checkAdminApproveToGo and regNotification later
                            // send them as memberName and loginPW.
                            SharedPreferences.Editor editor = settings.edit();
                            //存帳
                            editor.putString("Unm", handPlaceAndPHoneNumber());
                            //存密
                            editor.putString("Psw", verifyCodeInput);
                            // The credentials are committed before regNotification runs, because
                            // that method reads Unm and Psw from preferences and sends
                            // "noAccountUser" while both are empty.
                            editor.commit();

                            //記錄手機推送權
                            regNotification("", member_Join.this);
                            // For a new account, the question flow starts at question 0, which
                            // slides the question page in over the code page.
                            if (memberName.equals("user") || memberName.length() == 0)
                            {
                                tf1.setFocusable(false);
                                questionCount = 0;

                                handleQuestionMove();

                            } else {

                                final View view = getCurrentFocus();
                                // hide the keyboard
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                // hide pick type btn
                                picktypeCon.setVisibility(View.GONE);
                                goSubmitNamebutton.setVisibility(View.GONE);

                                //show name input view
                                nameINputtext1.setText(memberName);
                                nameINputtext1.setFocusable(false);
                                nameINputtext1.setTextColor(Color.WHITE);
                                nameINputTextParent.setBackgroundColor(Color.TRANSPARENT);
                                nameINputtext2.setText(getString(R.string.Welcome));

                                // Short pause before the welcome page slides in. nameShow then
                                // goes home 800 ms after its slide, because memberName here is a
                                // real name.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        nameINputIndex = true;
                                        nameShow(nameINputView, verifyView, 500);
                                    }
                                }, 300);
                            }
                        } catch (JSONException e) {
                            // The boxes are cleared in order and focus returns to the first box
                            // for a new attempt. Clearing fires the watchers with length 0, so
                            // focus does not jump forward.
                            tfcode1.setText("");
                            tfcode2.setText("");
                            tfcode3.setText("");
                            tfcode4.setText("");
                            tfcode5.setText("");
                            tfcode6.setText("");
                            tfcode1.requestFocus();
                            // The server's text is shown with every run of two spaces removed, for
                            // example "Wrong  code" becomes "Wrongcode".
                            result = result.replaceAll("  ", "");
                            verifyresult.setText(result);
                        }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failed request shows the no-network dialog and hides the progress bar; the
                    // boxes keep their digits.
                    nonetwork();
                    bar.setVisibility(View.GONE);
                }

                @Override
                public void onRetry(int retryNo) {

                }


            });

        }
    }

    /**
     * Asks the user to accept the terms before a code is requested. Agreeing calls readRegAction.
     * The other button opens profile_TermsView and sends nothing, so the user has to press
     * get-code again afterwards.
     */
    private void getCodeAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.understand_servie)
        .setPositiveButton(R.string.view_toc_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //同意使用条款
                readRegAction();

            }
        })
        .setNegativeButton(R.string.view_toc, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
                //查看使用条款
                Intent intent = new Intent(member_Join.this, profile_TermsView.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }).setTitle(R.string.view_toc_topic);

        // Create the AlertDialog
        builder.create();
        builder.show();
    }

    /**
     * Requests a verification code for the typed identifier with a GET to memregister2.php. The
     * two success texts, "Registration is completed!" and "done resent", carry the question list
     * under "var"; it is kept in jsonRegQuestion for use after verification. The code page then
     * slides up with cleared boxes and a sent message for SMS or email. Any other result text is
     * shown in a failure dialog, and a reply that is not JSON gives the generic failure message.
     */
    private void readRegAction() {
        // Stops the keyboard listener from moving the input panel while the code page takes over
        // the screen.
        whichTFupKeyboard=false;
        bar.setVisibility(View.VISIBLE);
        String tPhoneID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String lang = "";
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        if (settings.getString("lang", "").equals("zh")) {
            lang = "stringChi";
        } else {
            lang = "stringEng";
        }

        String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"memregister2.php";
        RequestParams params = new RequestParams();
        // The raw typed text is sent. The chosen dial prefix goes separately as smsplace and is
        // empty for email.
        params.put("memberName", tf1.getText().toString());
        params.put("memberPhoneId", String.valueOf(tPhoneID));
        params.put("languge", lang);
        params.put("smsplace", String.valueOf(selectedPlaceNumber));

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    bar.setVisibility(View.GONE);
                    String result = new String(response, StandardCharsets.UTF_8);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        result = jsonArray.getJSONObject(0).getString("result");
                        // Both texts are exact matches. Any other wording, even a near one, shows
                        // the server text as a failure.
                        if (result.equals("Registration is completed!") || result.equals("done resent")) {
                            // The question list arrives with the code request, long before the
                            // questions are shown. A reply without "var" throws here and shows the
                            // generic failure instead of the code page.
                            jsonRegQuestion = new JSONArray();
                            jsonRegQuestion = jsonArray.getJSONObject(0).getJSONArray("var");
                            verifyViewIndex = true;
                            // verifyViewIndex is set in the same step, so a back press can slide
                            // the code page away again.
                            scheduleShow(verifyView, 500);

                            //clear tf
                            tfcode1.setText("");
                            tfcode2.setText("");
                            tfcode3.setText("");
                            tfcode4.setText("");
                            tfcode5.setText("");
                            tfcode6.setText("");
                            tfcode1.requestFocus();

                            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                            String loginType ="";
                            // The same override rule as the identifier watcher decides which sent
                            // message is shown; a type that is neither SMS nor Email shows "-".
                            if (loginTypeSelectedInBoth.length()==0) {
                                loginType = settings.getString("loginType", "");
                            }
                            if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
                                verifyresult.setText(getString(R.string.SMSsent));
                            } else if (Objects.equals(loginType, "Email") || loginTypeSelectedInBoth.equals("Email")) {
                                verifyresult.setText(getString(R.string.SMSsent_email));
                            } else {
                                verifyresult.setText("-");
                            }
                        } else {
                            // The server's own result text becomes the dialog message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                            builder.setMessage(result)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setTitle(R.string.FAIL);

                            builder.create();
                            builder.show();
                        }
                    } catch (JSONException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                        builder.setMessage(R.string.fail_to_reg_with_unknown_reason)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setTitle(R.string.FAIL);

                        builder.create();
                        builder.show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    bar.setVisibility(View.GONE);
                    nonetwork();
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }


            });

    }

    /**
     * Sends the collected answers to changeProfile.php with first=Yes, authenticated by the stored
     * Unm/Psw. The first answer goes as var1 and the rest as otherInfo, joined by "*^^*". For
     * example, answers ["Ann", "F", "07:30"] give var1 "Ann" and otherInfo "F*^^*07:30"; with a
     * single answer, otherInfo is empty. A reply containing "done" leads home after 300 ms;
     * anything else shows a cannot-update dialog.
     */
    private void updateNameAction() {
        final View view = getCurrentFocus();
        // hide the keyboard
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String otherValue = "";
        // The loop starts at 1 because answer 0 is sent on its own as var1. The first joined value
        // gets no leading separator.
        for (int i = 1; i < regQuestionAns.size(); i++) {
            if (i == 1) {
                otherValue = regQuestionAns.get(i).toString();
            } else {
                otherValue = otherValue+"*^^*"+regQuestionAns.get(i).toString();
            }
        }

        bar.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);

        // These are the credentials verifyAction saved, so this call must come after a successful
        // code check.
        String unm = settings.getString("Unm", "");
        String psw = settings.getString("Psw", "");
        String updateProfile="changeProfile.php?first=Yes";
        RequestParams params = new RequestParams();
        // String.valueOf sends whatever the first answer holds: text, a picker's stored value, or
        // a picker-written date or time.
        params.put("var1", String.valueOf(regQuestionAns.get(0)));
        params.put("otherInfo", otherValue);
        params.put("memberName", unm);
        params.put("loginPW", psw);

        String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+updateProfile;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                bar.setVisibility(View.GONE);
                String result = new String(response, StandardCharsets.UTF_8);
                // Any reply that contains "done" anywhere counts as success. The tag "3" path in
                // processFinish instead needs an exact match.
                if (result.contains("done")) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            nameINputIndex = true;
                            // Going home with checking on can still ask for admin approval when
                            // notisLogInRequest is "Yes".
                            goHomeView(true);
                        }
                    }, 300);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);

                    builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setTitle(R.string.Profile_cannot_update);

                    builder.create();
                    builder.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                nonetwork();
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

        });
    }

    /**
     * Loads the remote app config from Notis_get.php on the chosen server, passing the OS and the
     * built-in version. Element 0 of the reply holds flags and texts, element 1 the SMS place
     * list, and element 2 optional feature settings. A newer server version blocks with an update
     * dialog that cannot be cancelled. Otherwise the config is stored and the settings applied;
     * the app then shows an optional notice, continues to openingCheck2, or, when appOpen is not
     * "Yes", shows a closed message that finishes the screen.
     */
    private void getopenMsgAction() {

        bar.setVisibility(View.VISIBLE);

        // The server base comes from severLink, which serverSelect has just saved. The OS and the
        // built-in version go as query parameters.
        String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "Notis_get.php?1=1&os="+"android"+"&version="+"3.6.9";

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                bar.setVisibility(View.GONE);
                String result = new String(response, StandardCharsets.UTF_8);

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    result = "";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = jsonArray.getJSONObject(0);
                    String notisShow = jsonObject.getString("notisShow");
                    String appOpen = jsonObject.getString("appOpen");
                    // Kept in a field because the notice dialog's button and goHomeView need it
                    // after this handler has returned.
                    notisLogInRequest = jsonObject.getString("logInRequest");
                    String appHomeType = jsonObject.getString("appOtherInfo1");
                    String newappversion = jsonObject.getString("appOtherInfo3");
                    // Versions are compared as the integers left after removing the dots. "3.7.0"
                    // becomes 370, which beats the built-in "3.6.9" (369) and forces the update;
                    // an equal "3.6.9" ties and passes. An unparsable value becomes 0 and never
                    // forces an update.
                    newappversion = newappversion.replace(".", "");
                    String oldappversion = "3.6.9";
                    oldappversion=oldappversion.replace(".", "");
                    int newVav, oldVar;

                    try {
                        newVav = Integer.parseInt(newappversion);
                    } catch (NumberFormatException e) {
                        newVav = 0;
                    }
                    try {
                        oldVar = Integer.parseInt(oldappversion);
                    } catch (NumberFormatException e) {
                        oldVar = 0;
                    }
                    //檢查APP版本
                    if (newVav>oldVar) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                        builder.setMessage(getString(R.string.newer_version_availabe_must))
                                .setPositiveButton(R.string.update_go_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            // Opens the store app's listing through the market
                                            // scheme, and falls back to the web listing when no
                                            // app handles that scheme.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                        }
                                                dialog.dismiss();
                                            }
                                        }).setTitle(getString(R.string.update));


                        builder.create();

                        // The dialog cannot be cancelled, so back or a tap outside does not
                        // dismiss it; its only button leaves for the store.
                        builder.setCancelable(false);
                        builder.show();
                    } else {



                        String appLogInType = jsonObject.getString("appLogInType");
                        // The SMS place list is stored as its JSON text. smsSetting, called just
                        // below, parses it again to rebuild the place list.
                        String smsplace = jsonArray.getJSONArray(1).toString();

                        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("homeViewType", appHomeType);
                        editor.putString("loginType", appLogInType);
                        editor.putString("placeSelect", smsplace);
                        editor.commit();
                        // smsSetting runs only after the new loginType and placeSelect are
                        // committed, because it reads both from preferences.
                        smsSetting();



                        // Element 2 is optional. A missing array throws and is ignored, leaving
                        // the earlier settings as they were stored.
                        try {
                            //for other veraibles
                            makeAppVeraible(jsonArray.getJSONArray(2));
                            makeAppVeraibleInThisView();
                        } catch (JSONException e){

                        }

                        // An appOpen value other than "Yes" shows the closed message, and its
                        // button finishes this screen.
                        if (appOpen.equals("Yes")) {
                            if (notisShow.equals("Yes")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                                builder.setMessage(jsonObject.getString("notisDetail"))
                                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Accepting the notice registers for push messages
                                                // first, then continues to the account check.
                                                regNotification("", member_Join.this);
                                                openingCheck2(notisLogInRequest);
                                                dialog.dismiss();
                                            }
                                        }).setTitle(jsonObject.getString("notisTopic"));

                                builder.create();

                                builder.setCancelable(false);
                                builder.show();

                            } else {
                                openingCheck2(notisLogInRequest);
                            }
                            // show notis
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                            builder.setMessage(getString(R.string.app_close_msg_detail))
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).setTitle(getString(R.string.app_close_msg_topic));

                            builder.create();

                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                bar.setVisibility(View.GONE);
                nonetwork();
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                bar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Callback of the AsyncResponse interface; it handles a reply body delivered with a tag. The
     * tags map to the same steps as this class's HTTP handlers: "1" code request (as
     * readRegAction), "2" code check (as verifyAction), "3" profile update, "4" remote config (as
     * getopenMsgAction), "5" admin approval (as checkAdminApproveToGo), "6" and "7" server probes
     * for the first and second link. A null body means the request failed: tag "6" falls back to
     * the second server, and every other tag shows the no-network dialog.
     */
    @Override
    public void processFinish(StringBuilder output, String tag) {
        bar.setVisibility(View.GONE);
        // The progress bar is hidden before any branch, so every tag ends with it gone.
        if (output==null) {
            if (tag.equals("6")) {
                serverSelect(getString(R.string.link2), "7");
            } else {
                nonetwork();
            }
        } else {
            // Tag "1" is handled exactly like readRegAction's success handler, including the two
            // exact success texts.
            if (tag.equals("1")) {
                //送出驗證碼action
                try{
                    JSONArray jsonArray = new JSONArray(output.toString());
                    String result;
                    result = jsonArray.getJSONObject(0).getString("result");
                    if (result.equals("Registration is completed!") || result.equals("done resent")) {
                        jsonRegQuestion = new JSONArray();
                        jsonRegQuestion = jsonArray.getJSONObject(0).getJSONArray("var");
                        verifyViewIndex = true;
                        scheduleShow(verifyView, 500);

                        //clear tf
                        tfcode1.setText("");
                        tfcode2.setText("");
                        tfcode3.setText("");
                        tfcode4.setText("");
                        tfcode5.setText("");
                        tfcode6.setText("");
                        tfcode1.requestFocus();

                        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                        String loginType ="";
                        if (loginTypeSelectedInBoth.length()==0) {
                            loginType = settings.getString("loginType", "");
                        }
                        if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
                            verifyresult.setText(getString(R.string.SMSsent));
                        } else if (Objects.equals(loginType, "Email") || loginTypeSelectedInBoth.equals("Email")) {
                            verifyresult.setText(getString(R.string.SMSsent_email));
                        } else {
                            verifyresult.setText("-");
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                        builder.setMessage(result)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setTitle(R.string.FAIL);

                        builder.create();
                        builder.show();
                    }

                } catch (JSONException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                    builder.setMessage(R.string.fail_to_reg_with_unknown_reason)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setTitle(R.string.FAIL);

                    builder.create();
                    builder.show();

                } //送出驗證碼finioshed

            } else if (tag.equals("2")) {
                //送出驗證碼action
                try{
                    JSONArray jsonArray = new JSONArray(output.toString());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject = jsonArray.getJSONObject(0);
                    // As in verifyAction, a missing "name" key lands in the catch and clears the
                    // code boxes.
                    memberName = jsonObject.getString("name");

                    verifyresult.setText(getString(R.string.Verification_is_completed));
                    SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    //存帳
                    editor.putString("Unm", handPlaceAndPHoneNumber());
                    //存密
                    editor.putString("Psw", verifyCodeInput);
                    editor.commit();

                    //記錄手機推送權
                    regNotification("", member_Join.this);
                    if (memberName.equals("user") || memberName.length() == 0)
                    {
                        tf1.setFocusable(false);
                        questionCount = 0;

                        handleQuestionMove();

                    } else {

                        final View view = getCurrentFocus();
                        // hide the keyboard
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // hide pick type btn
                        picktypeCon.setVisibility(View.GONE);
                        goSubmitNamebutton.setVisibility(View.GONE);

                        //show name input view
                        nameINputtext1.setText(memberName);
                        nameINputtext1.setFocusable(false);
                        nameINputtext1.setTextColor(Color.WHITE);
                        nameINputTextParent.setBackgroundColor(Color.TRANSPARENT);
                        nameINputtext2.setText(getString(R.string.Welcome));

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                nameINputIndex = true;
                                nameShow(nameINputView, verifyView, 500);
                            }
                        }, 300);
                    }
                } catch (JSONException e) {
                    //驗證碼錯
                    tfcode1.setText("");
                    tfcode2.setText("");
                    tfcode3.setText("");
                    tfcode4.setText("");
                    tfcode5.setText("");
                    tfcode6.setText("");
                    tfcode1.requestFocus();
                    String result = output.toString().replaceAll("  ", "");
                    verifyresult.setText(result);

                } //送出驗證碼finioshed
            } else if (tag.equals("3")) {
                //輸入名字 variable
                String result = output.toString().replaceAll("  ", "");

                // Success needs the whole body to equal "done" after double spaces are removed, so
                // for example "done\n" fails. updateNameAction only checks whether the reply
                // contains "done".
                if (result.equals("done")) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            nameINputIndex = true;
                            goHomeView(true);
                        }
                    }, 300);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);

                    builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setTitle(R.string.Profile_cannot_update);

                    builder.create();
                    builder.show();
                }
                // finished 輸入名字 variable finished

            } else if (tag.equals("4")) {
                //開啟APP action
                try{
                    JSONArray jsonArray = new JSONArray(output.toString());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject = jsonArray.getJSONObject(0);
                    String notisShow = jsonObject.getString("notisShow");
                    String appOpen = jsonObject.getString("appOpen");
                    notisLogInRequest = jsonObject.getString("logInRequest");
                    String appHomeType = jsonObject.getString("appOtherInfo1");

                    String newappversion = jsonObject.getString("appOtherInfo3");
                    newappversion = newappversion.replace(".", "");
                    String oldappversion = "3.6.9";
                    oldappversion=oldappversion.replace(".", "");
                    int newVav, oldVar;

                    try {
                        newVav = Integer.parseInt(newappversion);
                    } catch (NumberFormatException e) {
                        newVav = 0;
                    }
                    try {
                        oldVar = Integer.parseInt(oldappversion);
                    } catch (NumberFormatException e) {
                        oldVar = 0;
                    }
                    //檢查APP版本
                    if (newVav>oldVar) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                        builder.setMessage(getString(R.string.newer_version_availabe_must))
                                .setPositiveButton(R.string.update_go_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                        }
                                        dialog.dismiss();
                                    }
                                }).setTitle(getString(R.string.update));


                        builder.create();

                        builder.setCancelable(false);
                        builder.show();
                    } else {


                        String appLogInType = jsonObject.getString("appLogInType");
                        String smsplace = jsonArray.getJSONArray(1).toString();

                        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("homeViewType", appHomeType);
                        editor.putString("loginType", appLogInType);
                        editor.putString("placeSelect", smsplace);
                        editor.commit();
                        smsSetting();


                        try {
                            //for other veraibles
                            makeAppVeraible(jsonArray.getJSONArray(2));
                            makeAppVeraibleInThisView();
                        } catch (JSONException e){

                        }

                        if (appOpen.equals("Yes")) {
                            if (notisShow.equals("Yes")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                                builder.setMessage(jsonObject.getString("notisDetail"))
                                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                regNotification("", member_Join.this);
                                                openingCheck2(notisLogInRequest);
                                                dialog.dismiss();
                                            }
                                        }).setTitle(jsonObject.getString("notisTopic"));

                                builder.create();

                                builder.setCancelable(false);
                                builder.show();

                            } else {
                                openingCheck2(notisLogInRequest);
                            }
                            // show notis
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                            builder.setMessage(getString(R.string.app_close_msg_detail))
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).setTitle(getString(R.string.app_close_msg_topic));

                            builder.create();

                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                } //開啟APP finished

            } else if (tag.equals("5")) {
                //授權APP
                try{
                    JSONObject jsonObject;
                    // The approval reply is a single JSON object, not an array. A result of "done"
                    // goes home without repeating the check.
                    jsonObject = new JSONObject(output.toString());
                    String result = jsonObject.getString("result");
                    if (Objects.equals(result, "done")) {
                        goHomeView(false);
                    } else {
                        //未授權
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.login_need_admin_msg)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                }).setTitle(R.string.login_need_admin_topic);

                        builder.create();
                        builder.show();
                    }

                } catch (JSONException e) {
                    //授權失败
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.login_need_admin_msg)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            }).setTitle(R.string.login_need_admin_topic);

                    builder.create();
                    builder.show();
                } //授權finished

            } else if (tag.equals("6")) {
                //選擇服务器
                try{
                    // A non-empty array from the first server saves it as severLink. An empty
                    // array or a body that is not JSON moves on to the second server.
                    JSONArray jsonArray = new JSONArray(output.toString());
                    if (jsonArray.length()>0) {
                        String newAppUrl = getString(R.string.link1) + "/booking" + getString(R.string.appID) + "/";
                        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("severLink", newAppUrl);
                        editor.commit();
                        getopenMsgAction();
                    } else {
                        serverSelect(getString(R.string.link2), "7");
                    }

                } catch (JSONException e) {
                    serverSelect(getString(R.string.link2), "7");

                }
            } else if (tag.equals("7")) {
                //選擇服务器
                try{
                    // The second server is the last option: an empty or invalid reply ends here
                    // with no message.
                    JSONArray jsonArray = new JSONArray(output.toString());
                    if (jsonArray.length()>0) {
                        String newAppUrl = getString(R.string.link2) + "/booking"+getString(R.string.appID)+"/";
                        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("severLink", newAppUrl);
                        editor.commit();
                        getopenMsgAction();
                    }

                } catch (JSONException e) {

                }

            }

        }

    }

    /**
     * Shows the question at questionCount from jsonRegQuestion. Question 0 appears without a
     * slide-out, and the whole question page then slides in over the code page. Each later
     * question slides the answer widgets out to the left, is set up when that slide ends, and
     * slides back in from the right, 500 ms each way. "picker" shows two choice buttons;
     * "mcpicker", "DATE", "TIME" and "DATETIME" open a picker panel and lock the text field; any
     * other type is typed, with "number" giving a numeric keyboard. For question 0, only "picker"
     * gets its own layout.
     */
    private void handleQuestionMove() {
        // Clears the previous two-choice answer and both choice marks, so a new picker question
        // starts unanswered.
        selectedTypeWord = "";
        pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        // Question 0 is set up in place, because the question page itself is still off screen and
        // arrives through nameShow.
        if (questionCount==0) {
            try {
                String stringType = String.valueOf(jsonRegQuestion.getJSONObject(questionCount).getString("type"));
                nameINputtext1.setText("");
                // Each question supplies its prompt under "string". "var1" is the hint for typed
                // questions, the first choice's label for pickers, and the comma-separated list
                // for mcpicker.
                nameINputtext2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("string"));
                // A picker question swaps the text box for the two choice buttons and hides the
                // keyboard, since its answer comes from a tap.
                if (Objects.equals(stringType, "picker")) {
                    //指定問題
                    pickTypeLB1.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                    pickTypeLB2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var2"));
                    picktypeCon.setVisibility(View.VISIBLE);
                    nameINputTextParent.setVisibility(View.INVISIBLE);
                    View view = this.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    //一般問題
                    if (Objects.equals(stringType, "string")) {
                        nameINputtext1.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    } else if (Objects.equals(stringType, "number")) {
                        nameINputtext1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    nameINputtext1.setHint(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                    nameINputTextParent.setVisibility(View.VISIBLE);
                    picktypeCon.setVisibility(View.INVISIBLE);
                    View view = this.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                    nameINputtext1.requestFocus();
                }

                // The same 300 ms lead-in as the welcome path. nameShow slides the question page
                // in and the code page out.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        nameINputIndex = true;
                        nameShow(nameINputView, verifyView, 500);
                    }
                }, 300);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Slides the answer field, the prompt and the submit button off to the left by one
            // screen width. The next question is set up only in onAnimationEnd, so it never
            // appears before the old one has left.
            TranslateAnimation slide = new TranslateAnimation(0, -width, 0, 0);

            slide.setDuration(500);

            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // By the time this runs, questionCount already points at the next
                        // question.
                        String stringType = String.valueOf(jsonRegQuestion.getJSONObject(questionCount).getString("type"));
                        nameINputtext1.setText("");
                        nameINputtext2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("string"));
                        // the answer box again, in place of the two choices a picker question before left showing
                        nameINputTextParent.setVisibility(View.VISIBLE);
                        picktypeCon.setVisibility(View.INVISIBLE);
                        if (Objects.equals(stringType, "picker")) {
                            //指定問題
                            pickTypeLB1.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                            pickTypeLB2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var2"));
                            picktypeCon.setVisibility(View.VISIBLE);
                            nameINputTextParent.setVisibility(View.INVISIBLE);
                            View view = member_Join.this.getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Unlike the question-0 path, this checks for a focused view first, so
                            // the keyboard is hidden only when one exists.
                            if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        } else if (Objects.equals(stringType, "mcpicker")) {
                            //指定問題
                            String[] options = jsonRegQuestion.getJSONObject(questionCount).getString("var1").split(",");
                            // var1 is split at commas, for example "Red,Green,Blue" gives three
                            // rows. The tap handler splits the same string again and takes the
                            // tapped position, so rows and options stay aligned.
                            newsListPicker = new ArrayList<News>();
                            for (int i = 0; i < options.length; i++){
                                News news = new News();
                                news.setItemDetail1(options[i]);
                                newsListPicker.add(news);
                            }
                            // The adapter shows each row's item detail, which holds one option
                            // text.
                            picker_Adapter adapter = new picker_Adapter(getApplicationContext(), R.layout.row7, newsListPicker);
                            mcPicker.setAdapter(adapter);
                            mcPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    try{
                                        String[] options = jsonRegQuestion.getJSONObject(questionCount).getString("var1").split(",");
                                        nameINputtext1.setText(options[position].toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Only the list panel of the picker overlay is shown; the date, time
                            // and combined panels stay hidden.
                            timePickerParent.setVisibility(View.GONE);
                            datePickerParent.setVisibility(View.GONE);
                            pickerParent.setVisibility(View.VISIBLE);
                            datetimePickerParent.setVisibility(View.GONE);
                            pickerBigParent.setVisibility(View.VISIBLE);
                            // The reopen button lets the user bring the overlay back after
                            // closePicker has hidden it.
                            reOpenPickerButtonLB.setVisibility(View.VISIBLE);
                            try {
                                View view = member_Join.this.getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The field is locked for picker types, so the answer comes only from
                            // the picker listeners set in makepicker. The typed branch below
                            // unlocks it again.
                            nameINputtext1.setEnabled(false);
                            nameINputtext1.setHint("");
                        } else if (Objects.equals(stringType, "DATE")) {
                            // A DATE question shows only the date panel; its picker writes
                            // year/month/day into the answer field as the date changes.
                            pickerBigParent.setVisibility(View.VISIBLE);
                            datePickerParent.setVisibility(View.VISIBLE);
                            pickerParent.setVisibility(View.GONE);
                            timePickerParent.setVisibility(View.GONE);
                            datetimePickerParent.setVisibility(View.GONE);
                            reOpenPickerButtonLB.setVisibility(View.VISIBLE);

                            try {
                                View view = member_Join.this.getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            nameINputtext1.setEnabled(false);
                            nameINputtext1.setHint("");
                        } else if (Objects.equals(stringType, "TIME")) {
                            pickerBigParent.setVisibility(View.VISIBLE);
                            datePickerParent.setVisibility(View.GONE);
                            pickerParent.setVisibility(View.GONE);
                            timePickerParent.setVisibility(View.VISIBLE);
                            datetimePickerParent.setVisibility(View.GONE);
                            reOpenPickerButtonLB.setVisibility(View.VISIBLE);
                            try {
                                View view = member_Join.this.getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            nameINputtext1.setEnabled(false);
                            nameINputtext1.setHint("");
                        } else if (Objects.equals(stringType, "DATETIME")) {
                            pickerBigParent.setVisibility(View.VISIBLE);
                            datePickerParent.setVisibility(View.GONE);
                            pickerParent.setVisibility(View.GONE);
                            timePickerParent.setVisibility(View.GONE);
                            datetimePickerParent.setVisibility(View.VISIBLE);
                            reOpenPickerButtonLB.setVisibility(View.VISIBLE);
                            try {
                                View view = member_Join.this.getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            nameINputtext1.setEnabled(false);
                            nameINputtext1.setHint("");
                        } else {
                            // A typed question hides the reopen button and unlocks the field,
                            // undoing what an earlier picker question set.
                            reOpenPickerButtonLB.setVisibility(View.GONE);
                            nameINputtext1.setEnabled(true);
                            //一般問題
                            if (Objects.equals(stringType, "string")) {
                                nameINputtext1.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                            } else if (Objects.equals(stringType, "number")) {
                                nameINputtext1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            nameINputtext1.setHint(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                            nameINputTextParent.setVisibility(View.VISIBLE);
                            picktypeCon.setVisibility(View.INVISIBLE);
                            try {
                                View view = member_Join.this.getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(view, 0);
                                nameINputtext1.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Slides the same three widgets back in from the right edge to their normal
                    // place.
                    TranslateAnimation slide2 = new TranslateAnimation(width, 0, 0, 0);

                    slide2.setDuration(500);

                    slide2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // The three widgets slide together, so the prompt, field and button stay lined
                    // up.
                    nameINputtext1.startAnimation(slide2);
                    nameINputtext2.startAnimation(slide2);
                    goSubmitNamebutton.startAnimation(slide2);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            nameINputtext1.startAnimation(slide);
            nameINputtext2.startAnimation(slide);
            goSubmitNamebutton.startAnimation(slide);
        }

        // The keyboard's Done key submits a non-empty answer as if the submit button were pressed.
        // The listener is set again on each question move.
        nameINputtext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length()>0) {
                        submitName(goSubmitNamebutton);
                    }
                    return true;
                }
                return false;
            }
        });



    }

    /**
     * Parks a panel below the screen at once. A zero-duration slide by the screen height is kept
     * after it ends, and the content is then padded down by the same amount (top height, bottom
     * −height), for example 2000 and −2000 on a 2000 px screen.
     */
    private void scheduleHide(final ConstraintLayout view) {

        TranslateAnimation slide = new TranslateAnimation(0, 0, height, height);
        slide.setDuration(0);
        slide.setFillAfter(true);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The padding keeps the content off screen once the kept animation no longer
                // applies; scheduleShow clears it again.
                view.setPadding(0, Math.round(height), 0, Math.round(-height));
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(slide);
    }

    /**
     * Brings back a panel hidden by scheduleHide or scheduleBack. The animator's first update
     * clears all padding, and the view slides up from one screen height below to its place over
     * time ms.
     */
    private void scheduleShow(final ConstraintLayout view, int time) {

        // The animated values themselves are not used; the animator only serves to reset the
        // padding to zero on its updates.
        ValueAnimator animator = ValueAnimator.ofInt(view.getPaddingRight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                view.setPadding(0, 0, 0, 0);
            }
        });

        animator.setDuration(time);
        animator.start();

        // Starts one full screen height below and ends at the panel's own place.
        TranslateAnimation slide = new TranslateAnimation(0, 0, height, 0);
        slide.setDuration(time);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(slide);
    }

    /**
     * Swaps view2 out for view1 horizontally. view1 slides in from the right while view2 slides
     * out to the left, both over time ms. After the exit, view2 is padded one screen width to the
     * right so it stays hidden. An existing member (name neither "user" nor empty) goes home after
     * 800 ms; a new member stays on the questions.
     */
    private void nameShow(final ConstraintLayout view1, final ConstraintLayout view2, int time){

        //name view show
        ValueAnimator animator = ValueAnimator.ofInt(view1.getPaddingRight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                view1.setPadding(0, 0, 0, 0);
            }
        });

        animator.setDuration(time);
        animator.start();

        // Starts one screen width to the right and ends in place.
        TranslateAnimation slide = new TranslateAnimation(width, 0, 0, 0);

        slide.setDuration(time);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view1.startAnimation(slide);


        //verify view hide
        TranslateAnimation slide2 = new TranslateAnimation(0, -width, 0, 0);
        slide2.setDuration(time);

        slide2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //名字show
                view2.setPadding((int) width, 0, (int) -width, 0);
                // In the question flow memberName is "user" or empty, so this automatic exit
                // applies only to the welcome path.
                if (!memberName.equals("user") && memberName.length() != 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            goHomeView(true);
                        }
                    }, 800);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view2.startAnimation(slide2);
    }

    /**
     * Asks checkLoginApprove.php whether the stored account is approved. A result of "done" goes
     * home with checking off, so goHomeView does not come back here. Any other result, or a reply
     * that cannot be parsed, shows a dialog whose button finishes the screen.
     */
    private void checkAdminApproveToGo() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = settings.getString("Unm", "");
        String psw = settings.getString("Psw", "");

        if (unm.length() == 0 || psw.length() == 0) {

        }
        String tPhoneID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses severLink and the credentials saved after verification.
        String url = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "")+"checkLoginApprove.php";
        RequestParams params = new RequestParams();
        params.put("memberName", unm);
        params.put("loginPW", psw);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String result = new String(response, StandardCharsets.UTF_8);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    result = jsonObject.getString("result");
                    // Checking off on the way home stops goHomeView from calling this method
                    // again.
                    if (Objects.equals(result, "done")) {
                        goHomeView(false);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                        builder.setMessage(R.string.login_need_admin_msg)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                }).setTitle(R.string.login_need_admin_topic);

                        builder.create();
                        builder.show();
                    }
                } catch (JSONException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
                    builder.setMessage(R.string.login_need_admin_msg)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            }).setTitle(R.string.login_need_admin_topic);

                    builder.create();
                    builder.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                nonetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Leaves for the next screen. With needCheck and notisLogInRequest "Yes", it hands over to
     * checkAdminApproveToGo, which calls back with needCheck false. Otherwise the first match
     * wins: twoBrand on opens the brand list (or subshopTypeSelect when varVar6 is set); else
     * twoSubShop on opens pickSubTypeList; else homeViewType "2" opens homeView2, and any other
     * value opens homeView. finish() is not called here.
     */
    private void goHomeView(boolean needCheck) {
        // A null notisLogInRequest, as on the direct login launch, never requires the check.
        if (needCheck && Objects.equals(notisLogInRequest, "Yes") ) {
            checkAdminApproveToGo();
        } else {
            Boolean appSubType = false;
            // Default screen when twoBrand is on.
            Class<?> brandView = pickSubBrandList.class;
            try {
                SharedPreferences motherSettings = getSharedPreferences("Login", MODE_PRIVATE);
                // A setting stored as an empty string fails to parse and leaves the flag false.
                JSONObject jsonObject = new JSONObject(motherSettings.getString("twoBrand", ""));
                int count = jsonObject.length();
                if (count > 0) {
                    String varVar1 = jsonObject.getString("varVar1");
                    if (varVar1.equals("yes")) {
                        appSubType = true;
                        // the two brands' shopSubType values given in the setting: the two-brand choice
                        if (jsonObject.optString("varVar6").length() > 0) brandView = subshopTypeSelect.class;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean appSubTypeSub = false;
            try {
                SharedPreferences motherSettings = getSharedPreferences("Login", MODE_PRIVATE);
                // twoSubShop is read even when twoBrand is on, but twoBrand wins in the choice
                // below.
                JSONObject jsonObject = new JSONObject(motherSettings.getString("twoSubShop", ""));
                int count = jsonObject.length();
                if (count > 0) {
                    String varVar1 = jsonObject.getString("varVar1");
                    if (varVar1.equals("yes")) {
                        appSubTypeSub = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Order of priority: brand list, then sub-type list, then one of the two home screens.
            if (appSubType) {
                Intent intent = new Intent(member_Join.this, brandView);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (appSubTypeSub) {
                Intent intent = new Intent(member_Join.this, pickSubTypeList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                String homeViewType = settings.getString("homeViewType", "");
                // Only the exact value "2" selects homeView2; an empty or other value selects
                // homeView.
                if (Objects.equals(homeViewType, "2")) {
                    Intent intent = new Intent(member_Join.this, homeView2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Intent intent = new Intent(member_Join.this, homeView.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        }
    }

    private void scheduleBack(final ConstraintLayout view, int time, final Boolean isContinue ) {

        // Slides down from the panel's place to one screen height below over time ms, and the
        // panel stays there.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, height);
        slide.setDuration(time);
        slide.setFillAfter(true);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same off-screen padding as scheduleHide, so scheduleShow can bring the panel
                // back.
                view.setPadding(0, Math.round(height), 0, Math.round(-height));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(slide);
    }

    /**
     * Keeps the newest intent as the activity's intent before handling it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only a search action is recognized; the query is read and nothing else is done with it.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * Back closes the top layer first, in this order: the code page; then the SMS place list,
     * restoring the identifier inputs; then a login type chosen under "Both", returning to the
     * chooser. Only when none of these is open does it leave the screen with the reverse
     * transition.
     */
    @Override
    public void onBackPressed() {
        whichTFupKeyboard = false;
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String loginType = settings.getString("loginType", "");

        nameINputIndex = true;
        if (verifyViewIndex) {
            scheduleBack(verifyView, 300, false);
            verifyViewIndex = false;
        } else {
            // The place list is open, so back restores the identifier inputs it covered.
            if (smsShowingOrNot) {
                smsShowingOrNot = false;
                scheduleBack(smsHeadParentView, 500, false);
                scheduleShow(phoneINputParent1, 500);
                scheduleShow(phoneINputParent2, 500);
            } else {
                // Applies only when the server type is "Both" and a choice has been made. Clearing
                // the choice returns the chooser to the screen.
                if (loginTypeSelectedInBoth.length()>0 && Objects.equals(loginType, "Both")) {
                    loginTypeSelectedInBoth = "";
                    scheduleBack(phoneINputParent1, 500, false);
                    scheduleBack(phoneINputParent2, 500, false);
                    scheduleShow(loginTypeParent, 500);

                } else {
                    // The left-to-right transition is the reverse of the forward screen change.
                    super.onBackPressed();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }
        }

    }

    /**
     * Shared no-network dialog used by every request failure; its button only dismisses it.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(member_Join.this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title);

        builder.create();
        builder.show();
    }

    /**
     * Layout click handler that switches to English.
     */
    public void englishClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        changelang("en");
    }

    /**
     * Layout click handler that switches to Traditional Chinese ("zh").
     */
    public void chineseClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        changelang("zh");
    }
    /**
     * Layout click handler that switches to Simplified Chinese ("zh_cn").
     */
    public void chineseSiClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        changelang("zh_cn");
    }

    /**
     * Marks the chosen language button and applies the locale. The duplicate buttons on the "Both"
     * chooser are updated too; Simplified has no duplicate, so for "zh_cn" both duplicates show as
     * unselected.
     */
    private void changelang(String lang) {
        if (lang.equals("zh_cn")) {
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChiCi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));


            langChi_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langEng_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));

            setLocale("zh","cn");

        } else if (lang.equals("zh")) {
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChiCi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));


            langChi_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langEng_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            setLocale(lang,"");
        } else {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChiCi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));

            langEng_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            setLocale("en","");
        }

    }

    /**
     * Saves the language code (the language alone, or language_region, for example ("zh","cn")
     * gives "zh_cn") and switches the app resources to that locale. It then refreshes the texts
     * set in code: the identifier hint, the SMS place names and the get-code button label.
     */
    public void setLocale(String lang, String region) {
        String referLang;
        // An empty region stores and uses the language alone.
        if (region.equals("")) {
            referLang = lang;
        } else {
            referLang = lang+"_"+region;
        }
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Committed before the refresh calls below, because smsSetting reads "lang" to pick the
        // place-name key.
        editor.putString("lang",referLang);
        editor.commit();

        Locale myLocale;
        if (region.equals("")) {
            myLocale = new Locale(lang);
        } else {
            myLocale = new Locale(lang, region);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Rebuilds the texts that come from string resources so they use the new locale.
        handLogInTypeWord();
        smsSetting();
        getCodebutton.setText(getString(R.string.getVerifiCode));
    }



    /**
     * Handler of the get-code button. The terms dialog opens for any input length; focus is
     * cleared only for 8 or more characters.
     */
    public void updatebuttonclink(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        //輸入電話号码的button
        if (tf1.getText().toString().length() >= 8) {
            tf1.clearFocus();
        }
        getCodeAction();
    }

    /**
     * Registers this device for push messages with memRegPN.php on the stored server. It sends the
     * Firebase token, the device ID and the stored credentials, with statusSB and statusNews set
     * to active. With no stored username and no password, the function is "noAccountUser";
     * otherwise it is empty. The reply is ignored. The method is static, so it needs only a
     * Context.
     */
    public static void regNotification(String statusS, Context context) {
        String unm;
        String psw;
        String functionVar;
        SharedPreferences  settings = context.getSharedPreferences("Login", MODE_PRIVATE);
        unm = settings.getString("Unm", "");
        psw = settings.getString("Psw", "");
        // Both values must be empty for "noAccountUser"; a stored username alone counts as an
        // account.
        if (unm.length()==0 && psw.length()==0) {
            functionVar="noAccountUser";
        } else {
            functionVar = "";
        }
        // Firebase is initialized before the token is requested.
        FirebaseApp.initializeApp(context);
        // String.valueOf below turns a null token into the text "null".
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        String tPhoneID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = context.getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "memRegPN.php";
        RequestParams params = new RequestParams();
        params.put("memberName", unm);
        params.put("loginPW", psw);
        params.put("deviceToken", String.valueOf(refreshedToken));
        params.put("deviceModel", "Android");
        params.put("statusSB", "active");
        params.put("statusNews", "active");
        params.put("function", functionVar);
        params.put("devicePhoneID", String.valueOf(tPhoneID));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onRetry(int retryNo) {
            }


        });
    }

    /**
     * Sets up the identifier field for the active login type. SMS gets the phone hint, a numeric
     * keyboard and the place list. Email gets the email hint and keyboard, and the place label is
     * blanked. "Both" with no choice yet builds the Email/SMS chooser. Anything else shows "-".
     */
    private void handLogInTypeWord() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String loginType ="";
        if (loginTypeSelectedInBoth.length()==0) {
            loginType = settings.getString("loginType", "");
        }
        // A choice made under "Both" takes precedence here, so the SMS or Email branch applies
        // after a choice even though the stored type is "Both".
        if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
            tf1.setHint(getString(R.string.Inputphone));
            tf1.setInputType(InputType.TYPE_CLASS_NUMBER);
            smsSetting();
        } else if (Objects.equals(loginType, "Email") || loginTypeSelectedInBoth.equals("Email")) {
            tf1.setHint(getString(R.string.Inputemail));
            tf1.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            smsPlaceSelectedLB.setText("");
        } else if (Objects.equals(loginType, "Both")) {
            loginTypeSetting();
        } else {
            tf1.setHint("-");
        }
    }

    /**
     * First choice of a two-choice question. It stores the question's varStdString1 value as the
     * answer, not the label shown, and marks the first button. A question without that key leaves
     * the previous answer and marks unchanged.
     */
    public void pickTypeClick1(View view){
        try{
            selectedTypeWord = jsonRegQuestion.getJSONObject(questionCount).getString("varStdString1");
            pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second choice: the same as the first, using varStdString2 and marking the second button.
     */
    public void pickTypeClick2(View view){
        try{
            selectedTypeWord = jsonRegQuestion.getJSONObject(questionCount).getString("varStdString2");
            pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the SMS place list over the identifier inputs, only when SMS is the active type.
     * smsShowingOrNot tells the back handler and the keyboard listener that the list is open.
     */
    public void selectedSmsPlaceAction(View view){
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String loginType = "";
        if (loginTypeSelectedInBoth.length()==0) {
            loginType = settings.getString("loginType", "");
        }
        //手機地區選項
        if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
            // Set before the slides so the keyboard listener does not restore the input panel
            // while the list is open.
            smsShowingOrNot = true;
            scheduleShow(smsHeadParentView, 500);
            scheduleBack(phoneINputParent1, 500, false);
            scheduleBack(phoneINputParent2, 500, false);

            final View viewV = getCurrentFocus();
            // hide the keyboard
            if (viewV != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The field loses focusability so the keyboard stays closed while the list is open;
            // touching the field later turns focus back on.
            tf1.setFocusable(false);
        }
    }

    /**
     * Builds the identifier that is sent to the code check and stored as Unm. For SMS the dial
     * prefix goes in front of the typed number, for example prefix "44" and "12345678" give
     * "4412345678"; the prefix "852" leaves the number as typed. Email and other types use the
     * text unchanged.
     */
    private String handPlaceAndPHoneNumber() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String number ="";
        String loginType ="";
        if (loginTypeSelectedInBoth.length()==0) {
            loginType = settings.getString("loginType", "");
        }
        if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
            // With no prefix chosen the prefix is empty, so the typed number is used alone.
            if (Objects.equals(selectedPlaceNumber, "852")) {
                number = String.valueOf(tf1.getText());
            } else {
                number = selectedPlaceNumber + tf1.getText();
            }
        } else {
            number = String.valueOf(tf1.getText());
        }
        return number;
    }

    /**
     * Rebuilds the SMS place list from the stored placeSelect JSON when SMS is the active type;
     * for other types it does nothing. Each row reads "<name> +<prefix>", with the name from
     * stringChi for "zh" and from stringEng otherwise. With no prefix chosen yet, the first entry
     * becomes the default. Tapping a row selects its prefix and slides the list away to bring the
     * inputs back.
     */
    private void smsSetting() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        //兩種登入模式 不開選項
        String loginType ="";
        if (loginTypeSelectedInBoth.length()==0) {
            loginType = settings.getString("loginType", "");
        }

        if (Objects.equals(loginType, "SMS") || loginTypeSelectedInBoth.equals("SMS")) {
            try {
                String nameKey = "stringChi";
                // "zh_cn" is not "zh", so Simplified Chinese uses the stringEng names.
                if (settings.getString("lang", "").equals("zh")) {
                    nameKey = "stringChi";
                } else {
                    nameKey = "stringEng";
                }

                jArraySearchOption1 = new JSONArray(settings.getString("placeSelect", ""));
                // A prefix already chosen is kept when the list is rebuilt, for example after a
                // language change.
                if (jArraySearchOption1.length() > 0 && selectedPlaceNumber.length() == 0) {
                    selectedPlaceNumber = jArraySearchOption1.getJSONObject(0).getString("smsPlaceNoHead");
                    smsPlaceSelectedLB.setText("+" + jArraySearchOption1.getJSONObject(0).getString("smsPlaceNoHead"));
                }
                newsListSearchOption1 = new ArrayList<News>();
                for (int i = 0; i < jArraySearchOption1.length(); i++) {
                    News news = new News();
                    // For example, an entry named "Place A" with prefix "44" shows "Place A +44".
                    news.setKey1(jArraySearchOption1.getJSONObject(i).getString(nameKey) + " +" + jArraySearchOption1.getJSONObject(i).getString("smsPlaceNoHead"));
                    newsListSearchOption1.add(news);
                }
                adapterSearch = new member_Join_sms_Adapter(getApplicationContext(), R.layout.row_smsplace, newsListSearchOption1);
                seachOptionlist1.setAdapter(adapterSearch);
                seachOptionlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        try {
                            // The tapped position indexes jArraySearchOption1, which the adapter
                            // rows were built from in the same order.
                            selectedPlaceNumber = jArraySearchOption1.getJSONObject(position).getString("smsPlaceNoHead");
                            smsPlaceSelectedLB.setText("+" + jArraySearchOption1.getJSONObject(position).getString("smsPlaceNoHead"));
                        } catch (JSONException e) {
                            // A row that cannot be read falls back to the prefix "852".
                            selectedPlaceNumber = "852";
                        }
                        // Cleared before the slides, so back and the keyboard listener treat the
                        // list as closed.
                        smsShowingOrNot = false;
                        scheduleBack(smsHeadParentView, 500, false);
                        scheduleShow(phoneINputParent1, 500);
                        scheduleShow(phoneINputParent2, 500);
                    }
                });
            } catch (JSONException e) {

            }

        }
    }
    /**
     * Fills the chooser shown when the login type is "Both" with two fixed rows: Email at position
     * 0 and SMS at position 1. A tap clears the field and prefix, records the choice, and swaps
     * the chooser for the identifier inputs.
     */
    private void loginTypeSetting() {
        adapterLoginTypeArray = new ArrayList<News>();
        for (int i = 0; i < 2; i++) {
            News news = new News();
            if (i==0) {
                news.setKey1(getString(R.string.Inputemail));
                news.setItemID1("Email");
            } else if (i==1) {
                news.setKey1(getString(R.string.Inputphone));
                news.setItemID1("SMS");
            }
            adapterLoginTypeArray.add(news);
        }
        adapterLoginTypeh = new member_Join_loginType_Adapter(getApplicationContext(), R.layout.row_smsplace, adapterLoginTypeArray);
        loginTypelist.setAdapter(adapterLoginTypeh);
        loginTypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                tf1.setText("");
                // The positions match the fixed row order built above.
                if (position==0) {
                    loginTypeSelectedInBoth = "Email";
                    selectedPlaceNumber = "";
                    handLogInTypeWord();
                }
                if (position==1) {
                    loginTypeSelectedInBoth = "SMS";
                    selectedPlaceNumber = "";
                    handLogInTypeWord();
                    smsShowingOrNot = false;
                }

                // The chooser slides away while the inputs slide in, both over 500 ms.
                scheduleBack(loginTypeParent, 500, false);
                // openingCheck2 may have set the inputs to GONE, so they are made visible before
                // they slide in.
                phoneINputParent1.setVisibility(View.VISIBLE);
                phoneINputParent2.setVisibility(View.VISIBLE);
                scheduleShow(phoneINputParent1, 500);
                scheduleShow(phoneINputParent2, 500);

            }
        });
    }

    /**
     * Detects the soft keyboard from changes in the window's visible height on each layout pass. A
     * drop of more than 150 px counts as shown, a rise of more than 150 px as hidden, and smaller
     * changes are ignored. Shown pads the input panel by height/2.5, for example 800 px on a 2000
     * px screen; hidden restores it unless the SMS place list is open.
     */
    private void initKeyBoardListener() {
        final View decorView = getWindow().getDecorView();

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused for each layout pass, so no rectangle is allocated per callback.
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;
            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                // The first pass only records the height, because there is nothing to compare it
                // with yet.
                if (lastVisibleDecorViewHeight != 0) {
                    // Only a drop of more than 150 px counts, for example 1800 → 1000 shows the
                    // keyboard, while 1800 → 1700 is ignored.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                        // keyboard shown
                        keyBoardShow = true;
                        // height/2.5 is padding in pixels, for example 2000 / 2.5 = 800.
                        keyBoardShowAction(phoneINputParent1,"show",(float)(height/2.5));
                    } else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                        // keyboard hidden
                        keyBoardShow = false;
                        // While the place list is open, the input panel is off screen and must not
                        // be moved back.
                        if (!smsShowingOrNot) {
                            keyBoardShowAction(phoneINputParent1,"back",(float)(height/2.5));
                        }
                    }
                }
                // Updated on every pass, so each comparison is against the previous layout.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Moves the view for the keyboard only when the identifier field started the input
     * (whichTFupKeyboard). The zero-distance slide works as a 300 ms timer; when it ends, "show"
     * sets equal top and bottom padding of heightmove and "back" clears the padding.
     */
    private void keyBoardShowAction(final View view, final String type, final float heightmove) {

        if (Objects.equals(type, "show")) {
            // Keyboards opened by the code boxes or the answer field leave the panel where it is.
            if (whichTFupKeyboard) {
                TranslateAnimation slide = new TranslateAnimation(0, 0, 0, 0);

                slide.setDuration(300);
                slide.setFillAfter(true);

                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Equal top and bottom padding push the panel's content up while the
                        // keyboard is open.
                        view.setPadding(0, Math.round(heightmove), 0, Math.round(heightmove));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                view.startAnimation(slide);
            }
        }
        if (Objects.equals(type, "back")) {
            if (whichTFupKeyboard) {
                TranslateAnimation slide = new TranslateAnimation(0, 0, 0, 0);

                slide.setDuration(300);
                slide.setFillAfter(true);

                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                view.startAnimation(slide);
            }
        }
    }

    /**
     * Toggle shown for one specific app ID; it switches between Email and SMS. With no choice made
     * yet, it picks Email, because only an existing "Email" choice flips to SMS. The field and
     * prefix are cleared so smsSetting picks the default prefix again.
     */
    public void changeTypeClick(View v) {
        tf1.setText("");
        //切换登入模式
        if (loginTypeSelectedInBoth.equals("Email")) {
            // The label names the mode the next tap will switch to.
            loginTypeSelectedInBoth = "SMS";
            clickToChangeLoginTypeLB.setText("HK Register");
        } else {
            loginTypeSelectedInBoth = "Email";
            clickToChangeLoginTypeLB.setText("Oversea Register");
        }
        selectedPlaceNumber = "";
        handLogInTypeWord();
    }

    private boolean serverSelect(String serverLink, String returnIndex) {

        // The probe URL is the link plus /booking<appID>/; the same base becomes severLink when
        // the probe succeeds.
        String url = serverLink + "/booking"+getString(R.string.appID)+"/"+"Notis_get.php?1=1";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response, StandardCharsets.UTF_8);
                // Tag "6" is the first link. A non-empty JSON array saves it as severLink and
                // loads the config; an empty array, a body that is not JSON, or a failed request
                // moves on to the second link with tag "7". With "7", a good reply does the same,
                // a failed request shows the no-network dialog, and an empty or invalid reply
                // stops silently. The method always returns false.
                if (returnIndex.equals("6")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            String newAppUrl = getString(R.string.link1) + "/booking" + getString(R.string.appID) + "/";
                            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("severLink", newAppUrl);
                            editor.commit();
                            getopenMsgAction();
                        } else {
                            serverSelect(getString(R.string.link2), "7");
                        }

                    } catch (JSONException e) {
                        serverSelect(getString(R.string.link2), "7");

                    }
                } else if (returnIndex.equals("7")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            String newAppUrl = getString(R.string.link2) + "/booking"+getString(R.string.appID)+"/";
                            SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("severLink", newAppUrl);
                            editor.commit();
                            getopenMsgAction();
                        }

                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Only the first probe falls back; a failure of the second probe shows the
                // no-network dialog.
                if (returnIndex.equals("6")) {
                    serverSelect(getString(R.string.link2), "7");
                } else {
                    nonetwork();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
        return false;
    }

    /**
     * Stores each remote feature setting in preferences under its varName. An entry with status
     * "open" keeps its whole JSON object text; any other status stores an empty string, which
     * readers fail to parse and treat as off. An entry missing varStatus or varName is skipped and
     * the loop continues.
     */
    private void makeAppVeraible(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++){
            try{
                JSONObject jsonObjekt = jsonArray.getJSONObject(i);
                String check = jsonObjekt.getString("varStatus");
                String name = jsonObjekt.getString("varName");
                if (check.equals("open")) {
                    SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The whole object is kept, so readers can pick out varVar1, varVar4 and
                    // similar fields themselves.
                    editor.putString(name, String.valueOf(jsonObjekt));
                    editor.commit();
                } else {
                    SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(name, "");
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies loginBackColor when varVar4 is "yes". varVar1 to varVar3 are the red, green and blue
     * parts, for example "10", "20", "30" give rgb(10, 20, 30). A setting stored as an empty
     * string leaves the colour unchanged.
     */
    private void makeAppVeraibleInThisView() {
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);

        try {
            JSONObject jsonObject = new JSONObject(settings.getString("loginBackColor", ""));
            int count = jsonObject.length();
            if (count > 0) {
                String varVar4 = jsonObject.getString("varVar4");
                if (varVar4.equals("yes")) {
                    ImageView backBackground = findViewById(R.id.imageView85);
                    backBackground.setBackgroundColor(Color.rgb(Integer.parseInt(jsonObject.getString("varVar1")), Integer.parseInt(jsonObject.getString("varVar2")), Integer.parseInt(jsonObject.getString("varVar3"))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Shows the progress bar before a background step and hides it afterwards. The background step
     * does nothing.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {

            bar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

    }

    /**
     * Binds the picker panels, hides them, and writes each picker change into the answer field,
     * where submitName reads it later. The date and combined pickers start at the current day.
     */
    protected void makepicker() {
        pickerBigParent = findViewById(R.id.pickerBigParent);

        pickerBigParent.setVisibility(View.GONE);

        pickerParent = findViewById(R.id.pickerParent);
        pickerParent.setVisibility(View.GONE);

        mcPicker = findViewById(R.id.mcPicker);

        datePickerParent = findViewById(R.id.datePickerParent);
        datePickerParent.setVisibility(View.GONE);
        datePicker = findViewById(R.id.datePicker);

        // The current time in the default time zone sets the starting day for both date pickers.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());

        //DatePicker will start with today's date
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, so month index 2 is written as 3; day and month
                // get no leading zero.
                String valueNow = year + "/" + (monthOfYear+1) + "/" + dayOfMonth;
                nameINputtext1.setText(valueNow);

            }
        });

        timePickerParent = findViewById(R.id.timePickerParent);
        timePickerParent.setVisibility(View.GONE);
        timePicker = findViewById(R.id.timePicker1);
        // Shows the 24-hour clock, matching the 24-hour text written below.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            //What should happen when the time changed
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute)
            {
                // 24-hour time with two-digit fields, for example hour 9 and minute 5 give
                // "09:05".
                String valueNow = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                nameINputtext1.setText(valueNow);
            }
        });

        datetimePickerParent = findViewById(R.id.datetimePickerParent);
        datetimePickerParent.setVisibility(View.GONE);
        datetime_timePicker = findViewById(R.id.timePicker12);
        datetime_datePicker = findViewById(R.id.datePicker2);
        datetime_timePicker.setIs24HourView(true);
        datetime_timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            //What should happen when the time changed
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute)
            {
                String valueNow = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                // The combined value is the date part, a space and the time part, for example the
                // date picker's year/month/day followed by " 09:05".
                String valueNowD = datetime_datePicker.getYear()+ "/" + (datetime_datePicker.getMonth()+1) + "/" + datetime_datePicker.getDayOfMonth()+ " " + valueNow;
                nameINputtext1.setText(valueNowD);
            }
        });

        datetime_datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A date change reads the time picker's current hour and minute, so the combined
                // text keeps the time already chosen.
                String valueNow = String.format("%02d", datetime_timePicker.getHour()) + ":" + String.format("%02d", datetime_timePicker.getMinute());
                String valueNowD = year + "/" + (monthOfYear+1) + "/" + dayOfMonth + " " + valueNow;
                nameINputtext1.setText(valueNowD);

            }
        });

    }

    /**
     * Hides the picker overlay. The answer already written stays in the field, and
     * reOpenPickerAction can show the overlay again.
     */
    public void closePicker(View view) {
        if (pickerBigParent.getVisibility()==View.VISIBLE) {
            pickerBigParent.setVisibility(View.GONE);
        }
    }


    /**
     * Reopens the picker overlay, only for the four picker question types. The inner panel that
     * handleQuestionMove chose is still set, so the same picker returns.
     */
    public void reOpenPickerAction(View view) {
        try {
            // The type is read again from the current question, so the button has no effect on
            // typed or two-choice questions.
            String stringType = String.valueOf(jsonRegQuestion.getJSONObject(questionCount).getString("type"));
            if (Objects.equals(stringType, "mcpicker")) {
                //指定問題
                pickerBigParent.setVisibility(View.VISIBLE);
            } else if (Objects.equals(stringType, "DATE")) {
                pickerBigParent.setVisibility(View.VISIBLE);
            } else if (Objects.equals(stringType, "TIME")) {
                pickerBigParent.setVisibility(View.VISIBLE);
            } else if (Objects.equals(stringType, "DATETIME")) {
                pickerBigParent.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false.
     */
    public boolean onClose() {
        return false;
    }

}
