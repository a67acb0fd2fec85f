/*
 * Shows a member card: reads the member JSON and display extras from the launching intent, fills
 * four labels and a card picture, and draws a QR code. onCreate stores the extras and applies the
 * optional card colour. onStart, which must run after onCreate, binds the labels, parses the
 * member JSON, builds the picture URL and posts the QR drawing 100 ms later. loadTableView later
 * refreshes three of the same labels from the server, so it relies on onStart having bound them.
 * While the activity is resumed, a local broadcast receiver turns incoming "myFunction" messages
 * into dialogs.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class qr_code_gen_memcard extends AppCompatActivity {
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    private static final String TAG = "qr code gen";
    /**
     * Opaque ARGB colours used for dark and light QR modules in both bitmap builders.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    ImageView headIcon;
    TextView LB1, LB2, LB3, LB4, botMsg, topic;
    /**
     * comeInString1 (QR text), comeInString3 (bottom message) and comeInStringMemInfo (member
     * JSON) are set from intent extras in onCreate; onStart reads comeInString1 and
     * comeInStringMemInfo.
     */
    String comeInString, comeInString1, unm, pass, comeInString2, comeInString3, comeInStringMemInfo;
    JSONArray jArray;
    Button goButton;
    RelativeLayout searchOptionView;
    SearchView user_search;
    String selectedStaffID;
    Array selectedStaff;
    ImageView imageview1;
    ArrayList<News> newsList;
    /**
     * Screen size in pixels, captured in onCreate; the animations use width as their horizontal
     * distance.
     */
    float height, width;
    MenuItem searchItem;
    /**
     * Shared between loadTableView, which creates and shows it, and the HTTP callbacks, which
     * dismiss it.
     */
    ProgressDialog dialog;
    TextView textCartItemCount;
    private BottomNavigationView bottomNavigationView;
    ListView list;
    int joinCount = 0;
    int mCartItemCount = 0;

    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the full display size in pixels so later translations can be expressed as
        // fractions of the screen width.
        Display display = getWindowManager().getDefaultDisplay();
        android.util.DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_gen_memcard);
        botMsg = (TextView) findViewById(R.id.midTF4);
        // Must come after setContentView, because it looks up a view in the inflated layout.
        makeAppVeraible();
        getSupportActionBar().hide();
        Intent intent = getIntent();
        comeInString1 = intent.getStringExtra("qrcodeword");
        comeInString2 = intent.getStringExtra("topic");
        comeInString3 = intent.getStringExtra("msg");
        comeInStringMemInfo = intent.getStringExtra("memberinfo");

        // The layout's default text stays unless the "msg" extra was supplied.
        if(comeInString3 != null){
            botMsg.setText(comeInString3);
        }
    }

    @Override
    protected void onStart() {
        // Views are bound here rather than in onCreate; loadTableView's success callback writes to
        // LB1–LB3 and depends on this having run.
        LB1 = (TextView) findViewById(R.id.textView37);
        LB2 = (TextView) findViewById(R.id.textView372);
        LB3 = (TextView) findViewById(R.id.textView373);
        LB4 = (TextView) findViewById(R.id.textView374);
        imageview1 = (ImageView) findViewById(R.id.imageView91);
        try {
            // Any key missing below throws JSONException, which jumps to the catch. Labels not yet
            // set stay unchanged and the photo is not requested.
            JSONObject jo = new JSONObject(comeInStringMemInfo);
            String comeInString4 = jo.getString("memberNickName");
            String comeInString5 = jo.getString("memTitle");
            String pictureCode = jo.getString("memCardID");

            String memPointString = jo.getString("memRemPoint").toString();
            int memPoint;
            // Non-numeric points count as 0. For example, "120" becomes "120" plus the point unit,
            // while "0", "-5" or "abc" all display "- ".
            try { memPoint = Integer.parseInt(memPointString); } catch (NumberFormatException nfe) { memPoint = 0; }
            if (memPoint <= 0){
                memPointString = "- ";
            }else{
                memPointString = memPointString + getString(R.string.profile_mem_point_unit);
            }

            String comeInString6 = jo.getString("memberId");
            int memberID;
            // A non-numeric id falls back to 0. With the padding below, "42" shows as "00000042"
            // and "x" shows as "00000000".
            try { memberID = Integer.parseInt(comeInString6); } catch (NumberFormatException nfe) { memberID = 0; }
            // member id padded with zeros to 8 digits
            comeInString6 = String.format("%08d", memberID);
            LB1.setText(comeInString4);
            LB2.setText(comeInString5);
            LB3.setText(memPointString);
            LB4.setText(comeInString6);

            SharedPreferences preflogin = getSharedPreferences("Login", MODE_PRIVATE);
            String serverLink = preflogin.getString("severLink","");
            // The URL is serverLink + "image/" + app ID + "_memcard_" + card ID + ".png". If no
            // "severLink" was saved, the "" default leaves a path with no host.
            String photoLink = serverLink + "image/" + getResources().getString(R.string.appID) + "_memcard_" + pictureCode+ ".png";

            // Passes the built URL and the target image view to LoadPhoto.
            new LoadPhoto(imageview1).execute(photoLink);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onStart();

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = pref.getString("Unm", "");
        // The QR is drawn on the main thread 100 ms after onStart. unm is captured here from the
        // stored login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String messagReceiv;
                // An explicit "qrcodeword" extra wins. Otherwise the code encodes a one-element
                // JSON array holding an object with var1 = app ID, var2 = "myqr", var3 = "0" and
                // var4 = the stored username.
                if(comeInString1 != null){
                    messagReceiv = comeInString1;
                }else{
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("var2", "myqr");
                        payload.put("var3", "0");
                        payload.put("var4", unm);
                        payload.put("var1", getResources().getString(R.string.appID));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    JSONArray jsonArr = new JSONArray();
                    jsonArr.put(payload);
                    messagReceiv = jsonArr.toString();
                }

                // generateQRBitMap returns null if encoding fails.
                Bitmap bitmap = generateQRBitMap(messagReceiv);
                ((ImageView) findViewById(R.id.qr_image_view)).setImageBitmap(bitmap);
            }
        }, 100);

    }


    /**
     * Encodes value as a QR code at error-correction level H in a 1024×1024 matrix, then copies it
     * pixel by pixel into an RGB_565 bitmap. It returns null on WriterException. No character-set
     * hint is given, unlike encodeAsBitmap.
     */
    private Bitmap generateQRBitMap(String value) {
        // Make bitmap
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix;
        try {
            bitMatrix = qrCodeWriter.encode(value, BarcodeFormat.QR_CODE, 1024, 1024, hintMap);
            // The size is read back from the matrix instead of assuming 1024, and the loops below
            // cover exactly that size.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? BLACK : WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes contents in any format MultiFormatWriter supports and returns an ARGB_8888 bitmap.
     * It returns null for null contents or when the writer rejects the format with
     * IllegalArgumentException. A WriterException propagates to the caller.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is added only when the text needs UTF-8; otherwise hints stays null
        // and the writer uses its default.
        String encoding = guessAppropriateEncoding(contentsToEncode);

        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The pixel array is filled row by row and written with one setPixels call rather than one
        // setPixel call per pixel.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major index: with width 100, pixel (3, 2) lands at 2*100 + 3 = 203.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any char is above 0xFF and null otherwise. For example, "é"
     * (0xE9) gives null, while any CJK character gives "UTF-8". Empty input returns null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // any character beyond Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    private void Hidebuttom() {
        // With zero duration and fillAfter, goButton is moved instantly to half the screen width
        // to the right and held there. For example, with width 1080 the offset is 540 px.
        TranslateAnimation animation = new TranslateAnimation(width / 2, width / 2, 0, 0);
        animation.setDuration(0);//設置動畫持續時間
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        goButton.startAnimation(animation);
    }

    private void buttomUpAndDown() {
        // Slides goButton from the half-width offset set by Hidebuttom back to its layout position
        // over 500 ms. fillAfter keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(width / 2, 0, 0, 0);
        animation.setDuration(500);//設置動畫持續時間
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        goButton.startAnimation(animation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the app's left/right slide animations; this
        // must follow super.onBackPressed to apply to this exit.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Shows a titled dialog with one close button whose click only dismisses it.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(qr_code_gen_memcard.this);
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


    /**
     * Shows each broadcast as a dialog titled with "value2" and worded with "value1". Any
     * exception while building the dialog is printed and swallowed.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String value1 = intent.getStringExtra("value1");
                String value2 = intent.getStringExtra("value2");
                AlertDialog.Builder builder = new AlertDialog.Builder(qr_code_gen_memcard.this);
                builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        })
                        .setTitle(value2)
                        .setMessage(value1)
                        .create();
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts arrive only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void makeAppVeraible() {
        SharedPreferences pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        try {
            // The saved value must be a JSON object. A missing preference yields "", which throws
            // JSONException and leaves the default background.
            JSONObject jsonObject = new JSONObject(pref.getString("mamberCardBackColor", ""));

            if (jsonObject.length() > 0) {
                // varVar4 = "yes" turns on the colour, and varVar1–3 are the red, green and blue
                // parts as numeric strings. For example,
                // {"varVar1":"255","varVar2":"0","varVar3":"0","varVar4":"yes"} paints the view
                // red.
                String yn = jsonObject.getString("varVar4");
                if (yn.equals("yes")) {
                    ((ImageView) findViewById(R.id.imageView83)).setBackgroundColor(Color.rgb((Integer.parseInt(jsonObject.getString("varVar1"))), (Integer.parseInt(jsonObject.getString("varVar2"))), (Integer.parseInt(jsonObject.getString("varVar3")))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler that refreshes the profile; the clicked view is not used.
     */
    public void reloadMember(View view){
        loadTableView("");
    }

    /**
     * Shows a non-cancellable spinner, then posts the stored "Unm" and "Psw" to serverLink +
     * "getProfile.php". It updates nickname, points and title from the first object of the
     * returned JSON array; the member id label and card image are left as they are. The
     * selectdickey argument is not used.
     */
    public void loadTableView(String selectdickey){
        dialog = new ProgressDialog(qr_code_gen_memcard.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        final String Unm = pref.getString("Unm", "");
        final String Psw = pref.getString("Psw", "");
        String url = getSharedPreferences("Login",MODE_PRIVATE).getString("severLink","")+ "getProfile.php";

        AsyncHttpClient client5 = new AsyncHttpClient();
        client5.post(url, new RequestParams("memberName", Unm, "loginPW", Psw), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The spinner is dismissed before parsing, so a JSON error still leaves the screen
                // usable.
                if(dialog != null ){ dialog.dismiss(); }
                String serverResponse = new String(response, StandardCharsets.UTF_8);
                try {
                    jArray = new JSONArray(serverResponse);
                    JSONObject json_data = jArray.getJSONObject(0);
                    // 2. get needed info
                    String nickName = json_data.getString("memberNickName");
                    LB1.setText(nickName);

                    // 3. 刷新會員剩餘金額
                    String memPoint = json_data.getString("memRemPoint").toString();
                    int memPoint_i;
                    try { memPoint_i = Integer.parseInt(memPoint); } catch (NumberFormatException nfe) { memPoint_i = 0; }
                    // Zero, negative and non-numeric points show the "no point" text. Otherwise
                    // the value shows with a space and the unit, e.g. "50" becomes "50 " + unit.
                    if (memPoint_i <= 0){
                        memPoint = getResources().getString(R.string.profile_no_point);
                    }else{
                        memPoint = json_data.getString("memRemPoint") + " " + getResources().getString(R.string.profile_mem_point_unit);
                    }
                    LB3.setText(memPoint);

                    // 4. 刷新會員的職稱
                    String memRank = json_data.getString("memTitle").toString();
                    // An empty title is shown as "-".
                    if(memRank.length() <= 0){
                        memRank = "-";
                    }
                    LB2.setText(memRank);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // Each retry attempt also dismisses the spinner.
                if(dialog != null ){ dialog.dismiss(); }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the offline dialog is shown and the spinner is closed.
                nonetwork();
                if(dialog != null ){ dialog.dismiss(); }
            }
        });

    }

    public void backAction(View view){
        // go back
        onBackPressed();
    }
}
