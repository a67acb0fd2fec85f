/*
 * Shows one market product with its variants, photos, prices and add-ons, and adds the chosen
 * variant to a shopping cart kept on a remote server. onCreate binds the views and calls
 * getSchedule, whose response fills jArray; makeInfo then renders the chosen variant, while a
 * swipeable photo strip and a zoomable full-size overlay show the item's images. Buying runs
 * through addToClickBtn or boyNowBtn, then checkBeforeBuy. That check may first walk the user
 * through each add-on class in addOnViewMove before addToCart posts the item, quantity and encoded
 * add-on choices. Add-on picks live in the static selectedAddOnArray and
 * jsonAddOnOneOptionSelected, which makeInfo resets whenever a variant is chosen.
 */
package com.gartafen.msfive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rd.PageIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own touch listener for the photo strip and the click listener for the
 * variant strip, and rows in both add-on lists report their button taps back to it through
 * onButtonClickListner_addon.
 */
public class marketItemDetail extends AppCompatActivity implements AsyncResponse ,View.OnTouchListener, MyRecyclerViewAdapter.ItemClickListener , marketDetailaddOnAdapter.customButtonListener , marketDetailaddOnOptionAdapter.customButtonListener{
    /**
     * Progress spinner shared by getSchedule and addToCart; each request replaces it with a new
     * one, and the request callbacks dismiss whichever one is current.
     */
    ProgressDialog dialog;
    String pass , unm;
    Array selectedStaff;
    JSONArray  jArray;
    JSONObject  jArrayMemberInfo;
    /**
     * URLs of the current item's photos in display order; photoIndex points into this list and
     * makeImage loads the entry it selects. The list is rebuilt on each successful load.
     */
    ArrayList jArrayPhoto = new ArrayList();
    ListView list;
    /**
     * newsList holds the rows of the add-on class panel; newsListOption holds the rows of the
     * option panel for one add-on.
     */
    ArrayList<News> newsList;
    ArrayList<News> newsListOption;
    String selectedItemID , selectedStaffID;
    private MyRecyclerViewAdapter horiAdapter;

    RecyclerView recyclerView;

    /**
     * Gesture modes for viewTransformation: NONE ignores moves, DRAG moves the big photo with one
     * finger, and ZOOM scales and rotates it with two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Touch bookkeeping for the photo strip, filled by onTouch on ACTION_DOWN. _xOrg and _yOrg
     * hold the raw start point, and _xDelta and _yDelta combine the start X with the left and
     * right margins so that moves shift both margins by the finger's travel.
     */
    private int _xDelta;
    private int _yDelta;
    private int _xOrg;
    private int _yOrg;
    private static final String TAG = "stafftList";
    public  static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public  static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    public  static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public  static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    /**
     * Screen size in pixels, taken in onCreate; the side menu animations slide by width.
     */
    float height;
    float width;
    /**
     * Id of the item to load; onCreate replaces the default with the "name1" intent extra, and
     * getSchedule and goBigPhoto put it into their URLs.
     */
    public String comeInString = "4";
    /**
     * "Yes" when the buy-now button started the cart request, so a successful add opens the cart
     * directly instead of showing a dialog; it is set back to "No" afterwards.
     */
    String buyNowYesOrNot = "No";
    Boolean openWhatsapp;
    /**
     * addOnNow is the index of the add-on class shown in the picker, and addOnMax is the number of
     * classes of the current variant; checkBeforeBuy treats addOnNow >= addOnMax as nothing left
     * to pick.
     */
    int addOnNow,addOnMax;
    JSONArray jsonAddOn,jsonAddOnOneOption,jsonAddOnOneOptionSelecting;
    /**
     * Static "detail" array of the add-on class on screen, which the row callbacks index by
     * position.
     */
    static JSONArray jsonAddOnOneClass;
    /**
     * Allowed ordering window as hour-then-minutes integers from the "orderTime" field, so
     * "900-2130" gives 900 and 2130; when both are zero, ordering is allowed at any time.
     */
    int canOrderStart,canOrderEnd;
    /**
     * Static map from an add-on's aoID to an object that maps an option row position, as a string,
     * to the chosen choice index; addToCart serialises the non-zero entries.
     */
    static JSONObject jsonAddOnOneOptionSelected ;
    /**
     * Static list of chosen aoIDs. An id may appear more than once, and each copy counts as one
     * unit of that add-on.
     */
    static public ArrayList selectedAddOnArray;
    /**
     * aoID and row of the add-on whose option panel is open. The "option" callback sets them, and
     * the arrow callbacks and aoOBackAction use them.
     */
    static String selectedAOOID;
    static int selectedAOOID_row;
    ConstraintLayout aooParent ;
    TextView aoOLabel1;
    ListView aoOptionTable;
    marketDetailaddOnOptionAdapter adapterAdOnOption;


    int joinCount = 0;
    /**
     * Cart count shown on the toolbar badge; setupBadge reads it, and getSchedule and addToCart
     * update it.
     */
    int mCartItemCount = 0;
    TextView textCartItemCount;

    TextView topic;
    TextView headText1,headText2,menuheadText1;
    ImageView headIcon,menuheadIcon,homeImage2,homeImage3,wingIcon;
    ImageButton backBigBtnLB,nextBigBtnLB,closeBigBtnLB;
    private BottomNavigationView bottomNavigationView;

    Toolbar toolbar;
    ConstraintLayout motherView,midView,bigParentView,botView,topView,menuView;
    ScrollView scrollerView;
    RelativeLayout searchOptionView;

    int pageNum=1;
    /**
     * Zero-based index into jArrayPhoto of the photo shown in the strip; bigPhotoNow is the
     * one-based number of the photo in the overlay.
     */
    int photoIndex = 0;
    int bigPhotoNow;
    int totalNoOfImage=0;


    String StaffNumberToBook = "";

    /**
     * itemID of the variant to buy. It stays empty until the user picks a variant, unless the item
     * has only one, and checkBeforeBuy will not continue while it is empty.
     */
    String selectedItemToBuyID = "";

    Button goButton,booknowbuton;
    EditText qtyTF;
    /**
     * Quantity sent with the cart request; qtyTF shows it, and the plus and minus buttons keep it
     * at 1 or more.
     */
    int qtyToSubmit = 1;

    ImageView homeImage1;
    TextView homeText1,homeText2,homeText3,homeText4,homeText5,homeText6,homeText7,homeText8,homeText9,homeText10;
    ConstraintLayout productHideParent1,productHideParent2,shipHideParent1,shipHideParent2;
    ListView addOnList1;
    marketDetailaddOnAdapter adapterAdOn;
    ConstraintLayout selectAddOnParent;
    TextView selectAddOnTopLabel;
    Button addOnNextBtnLB,addOnBacnBtnLB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets the shared add-on state at start, because the static fields otherwise keep values
        // left by an earlier instance of this screen in the same process.
        jsonAddOnOneOption = new JSONArray();
        jsonAddOnOneOptionSelecting = new JSONArray();
        selectedAddOnArray = new  ArrayList<>();
        jArrayMemberInfo = new JSONObject();
        jsonAddOnOneOptionSelected = new JSONObject();
        selectedAOOID = "";
        // The item id comes from the "name1" extra; if the extra is missing this is null, and
        // string concatenation then puts the text "null" into the request URLs.
        comeInString = getIntent().getStringExtra("name1");
        // Pixel size of the default display, used as the slide distance of the side menu.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels ;
        width = outMetrics.widthPixels ;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_detail);


        qtyTF = findViewById(R.id.qtyinputTF);
        qtyTF.setText(String.valueOf(qtyToSubmit));

        homeImage1 = findViewById(R.id.imageView8);
        // The "shopPhotoFull" preference holds a JSON switch: when its varVar1 is "yes" and
        // varStatus is "open", the main photo is fitted whole instead of using the layout's scale
        // type. An empty or missing preference makes the JSONObject constructor throw, which is
        // caught here and leaves the default.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            JSONObject object = new JSONObject(sharedPreferences.getString("shopPhotoFull", ""));
            if ( object.length() > 0) {
                if(object.getString("varVar1").equals("yes") && object.getString("varStatus").equals("open")) {
                    homeImage1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        homeText1 = findViewById(R.id.textView27);
        homeText2 = findViewById(R.id.textView28);
        homeText3 = findViewById(R.id.textView29);
        homeText4 = findViewById(R.id.textView30);
        homeText5 = findViewById(R.id.textView31);
        homeText6 = findViewById(R.id.textView41);
        homeText7 = findViewById(R.id.textView42);
        homeText8 = findViewById(R.id.textView32);
        homeText9 = findViewById(R.id.textView33);
        homeText10 = findViewById(R.id.textView34);
        productHideParent1 = findViewById(R.id.productHideParent1);
        productHideParent2 = findViewById(R.id.productHideParent2);
        shipHideParent1 = findViewById(R.id.shipHideParent1);
        shipHideParent2 = findViewById(R.id.shipHideParent2);
        addOnList1 = findViewById(R.id.addonList);
        selectAddOnParent = findViewById(R.id.selectAddOnParent);
        // The add-on picker and the option panel start hidden; checkBeforeBuy and the "option"
        // callback show them.
        selectAddOnParent.setVisibility(View.GONE);
        selectAddOnTopLabel = findViewById(R.id.textView15);
        addOnNextBtnLB = findViewById(R.id.postToMap2);
        addOnBacnBtnLB = findViewById(R.id.backToMap2);
        scrollerView = findViewById(R.id.scrollOfItemDetail);


        topView = findViewById(R.id.topView);
        recyclerView = findViewById(R.id.rvAnimals);
        // Variants are listed in a horizontal strip, and taps on it reach onItemClick.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        motherView = findViewById(R.id.motherView);


        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        // The dot indicator starts empty and is sized once the photo URLs are known.
        pageIndicatorView.setCount(0);

        aooParent = findViewById(R.id.aooParent);
        aooParent.setVisibility(View.GONE);
        aoOLabel1 = findViewById(R.id.textView152);
        aoOptionTable = findViewById(R.id.addonList2);


        // Starts the item download behind a blocking spinner; the result arrives later in the
        // callback inside getSchedule.
        getSchedule(null);




        // The default action bar is hidden and the layout's toolbar is used instead, with its
        // search and sort items hidden so that only the cart item shows.
        getSupportActionBar().hide();
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));


        toolbar.inflateMenu(R.menu.menu_news_list);
        searchItem = toolbar.getMenu().findItem(R.id.search_id);
        searchItem.setVisible(false);
        toolbar.getMenu().findItem(R.id.action_sort).setVisible(false);

        // The cart menu item uses a custom action view with a badge; tapping it opens the cart
        // only when MainActivity.checklogIn returns true.
        View cartView = MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_cart));
        textCartItemCount = (TextView) cartView.findViewById(R.id.cart_badge);
        setupBadge();
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                Boolean loginYes = MainActivity.checklogIn((marketItemDetail.this));
                if (loginYes) {
                    Intent intent = new Intent(marketItemDetail.this, marketCart.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });



        // Swipes and taps on the photo strip go to onTouch below.
        topView.setOnTouchListener(marketItemDetail.this);
        bigParentView = findViewById(R.id.zoomImageParent);
        bigParentView.setVisibility(View.GONE);
        // maxNoOfImage stays 0 until the load callback reads the photo count, so nextphotoBtn does
        // nothing before that.
        maxNoOfImage = 0;
        photoview2 = findViewById(R.id.imageView788);
        nextBigBtnLB = findViewById(R.id.imageButton22);
        backBigBtnLB = findViewById(R.id.imageButton21);
        closeBigBtnLB = findViewById(R.id.imageButton23);
        // Touches on the overlay photo move, scale and rotate it; returning true keeps the rest of
        // the gesture coming to this listener.
        photoview2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                ImageView img = (ImageView) view;
                img.bringToFront();
                viewTransformation(img, motionevent);
                return true;
            }
        });


    }
    ImageView photoview2;
    /**
     * Turns touch events on the big photo into dragging, pinch zoom and rotation. ACTION_DOWN
     * records the offset between the view and the raw touch, so the view stays under the same spot
     * of the finger. A second finger switches to ZOOM when the fingers are more than 10 px apart
     * and records the starting angle in d. Lifting fingers returns the mode to NONE.
     */
    private void viewTransformation(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The offset satisfies rawX + xCoOrdinate = view x. A view at x 50 touched at raw
                // 200 gives -150, so a move to raw 260 places the view at 110.
                xCoOrdinate = view.getX() - event.getRawX();
                yCoOrdinate = view.getY() - event.getRawY();

                start.set(event.getX(), event.getY());
                isOutSide = false;
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With the fingers 10 px apart or less the mode stays DRAG, so no scaling divides
                // by so small a distance.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // The saved pointer positions act only as a flag here: a non-null lastEvent lets
                // ACTION_MOVE apply rotation.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                d = rotation(event);
                break;
            // This case has no break, so it continues into ACTION_POINTER_UP, which clears the
            // mode again and then breaks.
            case MotionEvent.ACTION_OUTSIDE:
                isOutSide = true;
                mode = NONE;
                lastEvent = null;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            // Setting isOutSide to true here blocks every ACTION_MOVE until the next ACTION_DOWN
            // clears it.
            case MotionEvent.ACTION_UP:
                isZoomAndRotate = false;
                if (mode == DRAG) {
                    float x = event.getX();
                    float y = event.getY();
                }
                isOutSide = true;
                mode = NONE;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isOutSide) {
                    if (mode == DRAG) {
                        isZoomAndRotate = false;
                        // A zero-duration animation moves the view at once to the finger position
                        // plus the saved offset.
                        view.animate().x(event.getRawX() + xCoOrdinate).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                    }
                    if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // The new scale is the current finger spread divided by the spread
                            // when the second finger went down, times the view's current scale.
                            // With oldDist 100 and newDist 150, a view at scale 1 becomes 1.5.
                            float scale = (newDist / oldDist) * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        if (lastEvent != null) {
                            // Rotation adds the change in the fingers' angle since the second
                            // finger went down (newRot - d) to the view's current rotation.
                            newRot = rotation(event);
                            view.setRotation(view.getRotation() + (newRot - d));
                        }
                    }
                }
                break;
        }
        // The image brings itself to the front on every touch, so the overlay buttons are raised
        // again after it to stay on top.
        nextBigBtnLB.bringToFront();
        backBigBtnLB.bringToFront();
        closeBigBtnLB.bringToFront();
    }

    /**
     * Angle of the line between the first two pointers, in degrees from -180 to 180. Pointer 0 at
     * (100,100) and pointer 1 at (0,0) give atan2(100,100), which is 45 degrees. The event needs
     * at least two pointers.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two pointers, truncated to whole pixels; offsets of 30 and 40
     * give 50.
     */
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);

    }

    /**
     * Writes the midpoint of the first two pointers into point, so (0,0) and (100,50) give
     * (50,25).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }



    /**
     * Builds a language-only Locale when country is empty, otherwise a language-plus-country one.
     * It then applies it to this activity's Resources, so later string lookups use it.
     */
    public void setLocale(String lang, String country) {
        Locale myLocale;
        if (country.equals("")) {
            myLocale = new Locale(lang);
        } else {
            myLocale = new Locale(lang, country);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    /**
     * Moves the strip by photoAddNum photos with wraparound and loads the photo at the new index.
     * With three photos, index 2 plus 1 wraps to 0, and index 0 minus 1 wraps to 2. Passing 0
     * reloads the current photo, and nothing happens when there are no photos.
     */
    private void makeImage(int photoAddNum) {
        if (jArrayPhoto.size() > 0) {
            photoIndex = photoIndex + photoAddNum;
            if (photoIndex > jArrayPhoto.size() - 1) {
                photoIndex = 0;
            } else if (photoIndex < 0) {
                photoIndex = jArrayPhoto.size() - 1;
            }
            pageIndicatorView.setSelection(photoIndex);
            // The old picture is cleared first so it is not shown while the new URL loads.
            homeImage1.setImageDrawable(null);
            String url = (String) jArrayPhoto.get(photoIndex);
            new LoadPhoto(homeImage1).execute(url);
        }

    }

    PageIndicatorView pageIndicatorView;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops the enclosing ScrollView from taking over the gesture once it moves sideways.
            scrollerView.requestDisallowInterceptTouchEvent(true);
            openWhatsapp = true;
            ConstraintLayout.LayoutParams lParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // _xDelta becomes startX - leftMargin, so on a move leftMargin = X - _xDelta grows by
            // the finger's travel. _yDelta becomes startX + rightMargin, so rightMargin = -X +
            // _yDelta shrinks by the same amount, and the view keeps its width.
            _xDelta = X - lParams.leftMargin;
            _yDelta = X + lParams.rightMargin;
            _xOrg = X;
            _yOrg = Y;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view == topView) {
                // A start at 500 and a release at 560 give +60, a right swipe that brings in the
                // previous photo; a release at 490 gives -10 and counts as a tap.
                if(Math.abs(X-_xOrg) > 20) {
                    if (X - _xOrg > 20) {
                        moveScheduleToNextPage2(X, view);
                    } else if (X - _xOrg < -20) {
                        moveScheduleToNextPage1(X, view);

                    }
                }else{
                    clickOpenBigPhoto();

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    // After a tap the strip goes back to its resting place with 400 dp margins on
                    // each side, the same position the slide animations end on.
                    layoutParams.leftMargin = (int) (400 * getResources().getDisplayMetrics().density);
                    layoutParams.rightMargin = (int) (400 * getResources().getDisplayMetrics().density);
                    view.setLayoutParams(layoutParams);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (view == topView) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.rightMargin = -X + _yDelta;
                view.setLayoutParams(layoutParams);
            }
        }
        return true;
    }

    /**
     * Left-swipe animation: over 300 ms it slides the strip off to the left by animating
     * leftMargin from its dragged value to 0 and rightMargin to 800 dp. It then loads the next
     * photo and calls moveScheduleOneByOne1 to bring the strip back.
     */
    private void moveScheduleToNextPage1(int X ,View view) {
        ValueAnimator marginValueAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("leftMargin", X - _xDelta, (int) (0 * getResources().getDisplayMetrics().density))
                ,PropertyValuesHolder.ofInt("rightMargin",-X + _yDelta,(int) (800 * getResources().getDisplayMetrics().density)));
        marginValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue("leftMargin");
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue("rightMargin");
                motherView.updateViewLayout(view, layoutParams);


            }
        });
        marginValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next photo is requested only after the strip has left the screen, so the
                // swap is hidden from the user.
                makeImage(1);

                moveScheduleOneByOne1(view);

            }
        });

        marginValueAnimator.setDuration(300);
        marginValueAnimator.start();


    }
    /**
     * Brings the strip in from the right over 300 ms: leftMargin goes from 800 dp to 400 dp and
     * rightMargin from 0 to 400 dp, ending at the resting position. The update listener applies
     * the "leftMargin" and "rightMargin" holders to the view.
     */
    private void moveScheduleOneByOne1(View view) {

        ValueAnimator marginValueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("leftMargin", (int) (800 * getResources().getDisplayMetrics().density) , (int) (400 * getResources().getDisplayMetrics().density)
                ),
                PropertyValuesHolder.ofInt("rightMargin", (int) (0 * getResources().getDisplayMetrics().density) , (int) (400 * getResources().getDisplayMetrics().density)),
                PropertyValuesHolder.ofInt("leftMargin2", (int) (400 * getResources().getDisplayMetrics().density), (int) (0 * getResources().getDisplayMetrics().density)
                ),
                PropertyValuesHolder.ofInt("rightMargin2",  (int) (400 * getResources().getDisplayMetrics().density) , (int) (800 * getResources().getDisplayMetrics().density))
        );


        marginValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue("leftMargin");
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue("rightMargin");
                motherView.updateViewLayout(view, layoutParams);

            }
        });

        marginValueAnimator.setDuration(300);
        marginValueAnimator.start();
    }
    /**
     * Right-swipe counterpart of moveScheduleToNextPage1. The strip slides off to the right
     * (leftMargin to 800 dp, rightMargin to 0), then the previous photo loads and
     * moveScheduleOneByOne2 brings the strip back.
     */
    private void moveScheduleToNextPage2(int X ,View view) {
        ValueAnimator marginValueAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("leftMargin", X - _xDelta, (int) (800 * getResources().getDisplayMetrics().density))
                ,PropertyValuesHolder.ofInt("rightMargin",-X + _yDelta,(int) (0 * getResources().getDisplayMetrics().density)));
        marginValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue("leftMargin");
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue("rightMargin");
                motherView.updateViewLayout(view, layoutParams);


            }
        });
        marginValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                makeImage(-1);

                moveScheduleOneByOne2(view);

            }
        });

        marginValueAnimator.setDuration(300);
        marginValueAnimator.start();


    }
    /**
     * Brings the strip in from the left over 300 ms, with leftMargin going from 0 to 400 dp and
     * rightMargin from 800 dp to 400 dp, ending at the resting position.
     */
    private void moveScheduleOneByOne2(View view) {

        ValueAnimator marginValueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("leftMargin", (int) (0 * getResources().getDisplayMetrics().density) , (int) (400 * getResources().getDisplayMetrics().density)
                ),
                PropertyValuesHolder.ofInt("rightMargin", (int) (800 * getResources().getDisplayMetrics().density) , (int) (400 * getResources().getDisplayMetrics().density)),
                PropertyValuesHolder.ofInt("leftMargin2", (int) (400 * getResources().getDisplayMetrics().density), (int) (800 * getResources().getDisplayMetrics().density)
                ),
                PropertyValuesHolder.ofInt("rightMargin2",  (int) (400 * getResources().getDisplayMetrics().density) , (int) (0 * getResources().getDisplayMetrics().density))
        );

        marginValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue("leftMargin");
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue("rightMargin");
                motherView.updateViewLayout(view, layoutParams);


            }
        });
        marginValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        marginValueAnimator.setDuration(300);
        marginValueAnimator.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the side menu over 500 ms; every other key keeps the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                menuShow(menuView,500);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Hides the side panel at once. A zero-length translation to -width is kept after it ends, and
     * the end listener then sets padding that pushes the panel's contents a screen width to the
     * right.
     */
    private void menuHide(final ConstraintLayout view ) {
        TranslateAnimation mAnimation = new TranslateAnimation(-width ,-width ,   0, 0);
        mAnimation.setDuration(0);
        mAnimation.setFillAfter(true);
        mAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                view.setPadding(Math.round(width), 0, Math.round(-width), 0);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
        view.startAnimation(mAnimation);
    }
    public void showmenubutton(View v){v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);menuShow(menuView,500);};

    /**
     * Slides the side panel in from the left over timeX ms. The padding animator sets the padding
     * to zero on every update, so the contents sit in place while the view moves.
     */
    private void menuShow(final ConstraintLayout view,  final int timeX) {
        if (view == null) {
            return; // this screen's layout has no menu panel
        }
        ValueAnimator paddingValueAnimator = ValueAnimator.ofInt(view.getPaddingRight(), 0);
        paddingValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setPadding(0, 0 , 0 , 0);
            }
        });
        paddingValueAnimator.setDuration(timeX);
        paddingValueAnimator.start();
        TranslateAnimation mAnimation = new TranslateAnimation(- width  ,0  , 0, 0);
        mAnimation.setDuration(timeX);
        mAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
        view.startAnimation(mAnimation);
    }
    /**
     * Slides the panel out to the left over timeX ms. When done it sets padding of -width on the
     * left and width on the right, so its contents stay out of view.
     */
    private void menuBack(final ConstraintLayout view , final int timeX) {
        TranslateAnimation  mAnimation = new TranslateAnimation(0, - width, 0, 0);
        mAnimation.setDuration(timeX);
        mAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setPadding((int) -width, 0, (int) width, 0);

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
        view.startAnimation(mAnimation);
    }


    @Override
    public void onButtonClickListner_addon(int position, String value, String value2,View v) {

        if(value.equals("optionRight") || value.equals("optionLeft")){
            try {
                // Number of choices for the option in this row; the stored choice index cycles
                // from 0 to that count minus 1.
                int optionLenght = jsonAddOnOneOption.getJSONObject(position).getJSONArray("optionDetail").length();
                int currentOpyionRow = 0;
                // If this add-on or this row has no stored choice yet, the lookup throws and the
                // index starts at 0.
                try {
                    currentOpyionRow= Integer.parseInt( jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID).getString(String.valueOf(position)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                // Wraps around at both ends: with 3 choices, left from 0 gives 2, and right from 2
                // gives 0.
                if(value.equals("optionLeft")) {
                     currentOpyionRow = currentOpyionRow - 1;
                     if(currentOpyionRow<0){
                         currentOpyionRow = optionLenght-1;
                     }
                }
                if(value.equals("optionRight")) {
                    currentOpyionRow = currentOpyionRow + 1;
                    if(currentOpyionRow>=optionLenght){
                        currentOpyionRow = 0;
                    }
                }

                // Reuses the add-on's existing choice map when there is one, so choices for its
                // other rows are kept. It then stores this row's new index and writes the map back
                // under the add-on's id.
                JSONObject object2 = new JSONObject();
                try {
                    JSONObject object3 = new JSONObject();
                    object3 = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID);
                    if(object3.length()>0){
                        object2 = object3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                object2.put(String.valueOf(position), currentOpyionRow);
                jsonAddOnOneOptionSelected.put(selectedAOOID,object2);




                adapterAdOnOption.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(value.equals("option")){
            // Opens the option panel for the tapped add-on and remembers its id and row, so the
            // arrows and aoOBackAction act on it.
            aooParent.setVisibility(View.VISIBLE);
            try {
                aoOLabel1.setText(jsonAddOnOneClass.getJSONObject(position).getString("aoName"));
                // "aoRemark2" holds the add-on's options; each panel row gets its position as
                // itemPrice1, plus its "optionName" and its "optionDetail" as text.
                jsonAddOnOneOption = jsonAddOnOneClass.getJSONObject(position).getJSONArray("aoRemark2");
                selectedAOOID = jsonAddOnOneClass.getJSONObject(position).getString("aoID");
                selectedAOOID_row = position;
                newsListOption = new ArrayList<News>();
                for (int i = 0; i < jsonAddOnOneOption.length(); i++) {
                    News news = new News();
                    JSONObject object = jsonAddOnOneOption.getJSONObject(i);
                        news.setItemPrice1(String.valueOf(i));
                        news.setItemDetail1(object.getString("optionName"));
                        news.setItemDetail2(object.getString("optionDetail"));
                        newsListOption.add(news);
                }
                adapterAdOnOption = new marketDetailaddOnOptionAdapter(getApplicationContext(), R.layout.row_add_on2, newsListOption, com.gartafen.msfive.marketItemDetail.class);
                adapterAdOnOption.setCustomButtonListner(marketItemDetail.this);
                aoOptionTable.setAdapter(adapterAdOnOption);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        if(value.equals("select")){
            // Limits on how many add-ons of the current class may be picked; a value that is not a
            // number leaves 0.
            int addonMaxPick = 0;
            int addonMinPick = 0;
            try {
                try {
                    addonMaxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    addonMinPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                } catch (NumberFormatException e) {
                }

                // Counts how many of this class's add-ons are in the selection, each row at most
                // once.
                int addOnItemSelectedNum = 0;
                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                    String currentRowID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");
                    if (selectedAddOnArray.contains(currentRowID)) {
                        addOnItemSelectedNum = addOnItemSelectedNum + 1;
                    }
                }
                String selectedID = jsonAddOnOneClass.getJSONObject(position).getString("aoID");
                // Toggles the add-on: one already chosen is removed, otherwise it is added only
                // while the class is below its maximum. At the limit the tap is ignored.
                if (selectedAddOnArray.contains(selectedID)) {
                    selectedAddOnArray.remove(selectedID);
                    addOnItemSelectedNum = addOnItemSelectedNum - 1;
                } else {
                    if (addOnItemSelectedNum < addonMaxPick) {
                        selectedAddOnArray.add(selectedID);
                        addOnItemSelectedNum = addOnItemSelectedNum + 1;
                    }
                }
                adapterAdOn.notifyDataSetChanged();

                // The next button is enabled only while the count lies within the class's minimum
                // and maximum. With min 1, max 2 and nothing picked, it is disabled.
                // addOnselectOneAction and addOnViewMove apply the same rule.
                if (addOnItemSelectedNum <= addonMaxPick && addOnItemSelectedNum >= addonMinPick) {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                    addOnNextBtnLB.setEnabled(true);
                } else {
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                    addOnNextBtnLB.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
         if(value.equals("addaddon") || value.equals("lessaddon")){
             addOnselectOneAction(position,value,value2,v);
        }
    }
    /**
     * Raises or lowers the count of one add-on, held as repeated copies of its aoID in
     * selectedAddOnArray. The count is kept within the add-on's own aoQtyMin/aoQtyMax and within
     * the class's aocMinPick/aocMaxPick, where the class total counts every copy of the class's
     * ids. The method then refreshes the list and the next button. v is not read here, so
     * aoOBackAction can pass null.
     */
    private void addOnselectOneAction(int position, String value, String value2,View v){

        try {
            int minSelect = 1;
            int maxSelect = 1;
            try {
                minSelect = Integer.parseInt(jsonAddOnOneClass.getJSONObject(position).getString("aoQtyMin"));
                maxSelect = Integer.parseInt(jsonAddOnOneClass.getJSONObject(position).getString("aoQtyMax"));
            } catch (NumberFormatException e) {
            }
            // A 0 from the server is treated as 1, and a value that is not a number keeps the
            // default of 1.
            if(minSelect == 0){
                minSelect=1;
            }
            if(maxSelect==0){
                maxSelect=1;
            }
            int addonMaxPick = 0;
            int addonMinPick = 0;
            try {
                addonMaxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                addonMinPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
            } catch (NumberFormatException e) {
            }
            // Counts every copy of every id in this class, and addOnN keeps the id of the last one
            // found. With [A, A, B] for class ids A and B, the count is 3.
            int addOnItemSelectedNum = 0;
            String addOnN = "";
            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                String currentRowID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");
                if (selectedAddOnArray.contains(currentRowID)) {
                    for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                        if (selectedAddOnArray.get(i2).toString().equals( currentRowID)){
                            addOnItemSelectedNum++;
                            addOnN = currentRowID;
                        }
                    }
                }
            }

            String selectedID = jsonAddOnOneClass.getJSONObject(position).getString("aoID");

            // Number of copies of the tapped add-on alone, compared against its own maximum.
            int sameAddOnNum = 0;
            for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                if (selectedAddOnArray.get(i2).toString().equals( selectedID)){
                    sameAddOnNum++;
                }
            }
            if(value.equals("addaddon")){
                // In a class that needs exactly one pick and already has one, adding another
                // replaces the existing pick in place, so tapping B while A is chosen swaps A for
                // B.
                if(addonMaxPick==1 && addonMinPick == 1 && addOnItemSelectedNum==1 && addOnN.length()>0){
                    int addOnRow  = 0;
                    for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                        if (selectedAddOnArray.get(i2) == addOnN){
                            addOnRow=i2;
                        }
                    }
                    selectedAddOnArray.set(addOnRow,selectedID);
                }else {
                    // Otherwise a copy is added while the add-on is below its own maximum and the
                    // class is below its maximum. At its own maximum, an add-on limited to exactly
                    // one is toggled off instead, so aoQtyMin 1 and aoQtyMax 1 with the add-on
                    // already chosen removes it.
                    if ( sameAddOnNum < maxSelect) {
                        if (addOnItemSelectedNum < addonMaxPick) {
                            selectedAddOnArray.add(selectedID);
                            addOnItemSelectedNum = addOnItemSelectedNum + 1;
                        }
                    }else{
                        if(minSelect==1 && maxSelect == 1){
                            for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                                if (selectedAddOnArray.get(i2).toString().equals(selectedID)){
                                    // Setting i2 past the size ends the loop after a single copy
                                    // has been removed.
                                    selectedAddOnArray.remove(i2);
                                    addOnItemSelectedNum = addOnItemSelectedNum - 1;
                                    i2 = selectedAddOnArray.size()+1 ;
                                }
                            }
                        }
                    }
                }
            }
            // Removes one copy of the tapped add-on, the first one in the list, if any copy
            // exists.
            if(value.equals("lessaddon") && selectedAddOnArray.size()>0){
                for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                    if (selectedAddOnArray.get(i2).toString().equals( selectedID)){
                        selectedAddOnArray.remove(i2);
                        addOnItemSelectedNum = addOnItemSelectedNum - 1;
                        i2 = selectedAddOnArray.size()+1 ;
                    }
                }
            }

            adapterAdOn.notifyDataSetChanged();

            if (addOnItemSelectedNum <= addonMaxPick && addOnItemSelectedNum >= addonMinPick) {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                addOnNextBtnLB.setEnabled(true);
            } else {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                addOnNextBtnLB.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the badge when the cart is empty and otherwise shows the count capped at 99, so 150
     * items display as 99. Visibility is changed only when it differs, and nothing happens before
     * the badge view is found.
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void processFinish(StringBuilder sb, String HolderOfSender) {
        dialog.dismiss();
        if(sb == null){
            nonetwork();
        }else {
            if (HolderOfSender.equals("1")) {

            }
            if (HolderOfSender.equals("2")) {

            }
            if (HolderOfSender.equals("3")) {

            }
        }

    }



    /**
     * Gesture state that viewTransformation keeps between touch events. oldDist and d are the
     * finger distance and angle when the second finger went down, and a non-null lastEvent means
     * rotation is active.
     */
    private boolean isOutSide;
    private float xCoOrdinate, yCoOrdinate;
    float oldDist = 1f;
    float d = 0f;
    float newRot = 0f;
    private boolean isZoomAndRotate;

    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    float[] lastEvent = null;

    /**
     * Loads the item and its variants from the server and fills the screen. It posts the stored
     * login name and password to "marketItemDetail.php" with the item id and the saved sub-shop.
     * The language is "stringChi" when the saved language is "zh" and "stringEng" otherwise. The
     * reply is a JSON array: its first element lists the variants, and its second holds
     * "cartTotal".
     */
    public void getSchedule(final String memberID){
        String url = "";
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touching outside it; the callbacks below dismiss it on
        // success, retry or failure.
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        String memberNum = sharedPreferences.getString("Unm" , "");
        String pass1 = sharedPreferences.getString("Psw" , "");
        SharedPreferences sharedPreferences2 = getSharedPreferences("Login", MODE_PRIVATE);
        String lang2 = sharedPreferences2.getString("lang", "");
        String langApi;

        langApi = "stringEng";
        if(lang2.equals("zh")) {
            langApi = "stringChi";
        }
        String shopSubTypeDevice = sharedPreferences.getString("shopSubType","");
        url = "" + sharedPreferences.getString("severLink", "") + "marketItemDetail.php?itemID=" + comeInString + "&languge="+ langApi +  "&subShop=" + shopSubTypeDevice + "";

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", memberNum, "loginPW", pass1), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (dialog != null)
                    dialog.dismiss();

                String jsonString = new String(bytes, StandardCharsets.UTF_8);
                try {

                    // A new load drops any earlier add-on selection.
                    selectedAddOnArray = new ArrayList<>();
                    jArray = new JSONArray(jsonString);
                    // The first variant's subtopic1, subtopic3 and subtopic4 fill homeText8 to
                    // homeText10; an empty field leaves the text from the layout.
                    jArrayMemberInfo = jArray.getJSONArray(0).getJSONObject(0);
                    String shopAddress = jArrayMemberInfo.getString("subtopic1");
                    if(!shopAddress.equals("")) {
                        homeText8.setText(shopAddress);
                    }
                    String shopName = jArrayMemberInfo.getString("subtopic3");
                    if(!shopName.equals("")) {
                        homeText9.setText(shopName);
                    }
                    String shopWhatsapp = jArrayMemberInfo.getString("subtopic4");
                    if(!shopWhatsapp.equals("")) {
                        homeText10.setText(shopWhatsapp);
                    }

                    // Shows the first variant, which also resets jsonAddOn, addOnMax and the
                    // selections for it.
                    makeInfo(0);
                    // Photo URLs take the form severLink + "image/" + appID + "_shopitem_" +
                    // itemID + "_" + n + ".png", for n from 1 to noOfImage; a count that is not a
                    // number gives no photos.
                    int noNumPhoto = 0;
                    jArrayPhoto = new ArrayList();
                    try {
                        noNumPhoto = Integer.parseInt(jArrayMemberInfo.getString("noOfImage"));
                    } catch (NumberFormatException e) {
                    }
                    for (int p = 1; p <= noNumPhoto; p++) {
                        String url = "" + getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID)+"_shopitem_" + jArrayMemberInfo.getString("itemID").toString() + "_" + p + ".png";
                        jArrayPhoto.add(url);
                    }
                    pageIndicatorView.setCount(jArrayPhoto.size());
                    photoIndex = 0;
                    makeImage(0);

                    ArrayList<Integer> itemIDArray = new ArrayList<Integer>();
                    ArrayList<String> itemIDArray2 = new ArrayList<String>();
                    // Each variant's "itemDetail3" becomes its label in the strip; the id list
                    // passed alongside it stays empty.
                    for (int i = 0; i < jArray.getJSONArray(0).length(); i++) {
                        itemIDArray2.add(jArray.getJSONArray(0).getJSONObject(i).getString("itemDetail3").toString());
                    }
// set up the RecyclerView
                    if (jArray.getJSONArray(0).length()==1) {
                        // With a single variant there is nothing to pick, so that variant is
                        // selected for buying right away.
                        selectedItemToBuyID = jArray.getJSONArray(0).getJSONObject(0).getString("itemID").toString();
                    }


                    horiAdapter = new MyRecyclerViewAdapter(marketItemDetail.this, itemIDArray, itemIDArray2);
                    horiAdapter.setClickListener(marketItemDetail.this);
                    recyclerView.setAdapter(horiAdapter);

                    try {
                        // noOfImage of the first variant caps how far nextphotoBtn can go in the
                        // overlay.
                        maxNoOfImage = Integer.parseInt(jArray.getJSONArray(0).getJSONObject(0).getString("noOfImage").toString()) ;
                    } catch (NumberFormatException e) {
                    }
                    try {
                        // The cart count comes from the second element of the reply; if it is not
                        // a number, the old count stays.
                        mCartItemCount = Integer.parseInt(jArray.getJSONObject(1).getString("cartTotal").toString()) ;
                    } catch (NumberFormatException e) {
                    }
                    setupBadge();
                    // "itemForWhichSubShop" updates the saved sub-shop. A value of 0, or one that
                    // is not a number, clears it; a positive value is stored as text; a negative
                    // value leaves it unchanged. commit writes synchronously.
                    int subType = 0;
                    String strsubType = "";
                    try {
                        strsubType = jArray.getJSONArray(0).getJSONObject(0).getString("itemForWhichSubShop");
                        subType=Integer.parseInt(strsubType);
                    } catch (NumberFormatException e) {

                    }
                    if(subType == 0){
                        SharedPreferences sharedPrefs = marketItemDetail.this.getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("shopSubType","");
                        editor.commit();

                    }else if(subType > 0){
                        SharedPreferences sharedPrefs = marketItemDetail.this.getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("shopSubType",strsubType);
                        editor.commit();

                    }
                    // An "orderTime" of the form "start-end" sets the ordering window; a value
                    // without exactly one dash leaves the previous window.
                    String canOrderTime = jArray.getJSONArray(0).getJSONObject(0).getString("orderTime");
                    String[] parts = canOrderTime.split("-");
                    if(parts.length == 2){
                        try {
                            canOrderStart = Integer.parseInt(parts[0]);
                            canOrderEnd = Integer.parseInt(parts[1]);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Sets the add-on classes from the first variant again, the same ones
                    // makeInfo(0) set above.
                    jsonAddOn = jArray.getJSONArray(0).getJSONObject(0).getJSONArray("addOnClass");
                    addOnMax = jsonAddOn.length();
                    addOnNow = 0;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                nonetwork();
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
        if(selectAddOnParent.getVisibility() == View.VISIBLE){
            selectAddOnParent.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
    /**
     * Shows a simple alert with the no-network text and a close button.
     */
    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();
        builder.show();
    }
    SearchView user_search;
    MenuItem searchItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Picks the variant at position. It stores the variant's itemID for buying and renders it
     * through makeInfo, which clears the add-on picks. It also restores homeText8's gray color,
     * which checkBeforeBuy turns red when buying without a variant. Setting the same adapter again
     * redraws the strip, and a toast names the chosen label.
     */
    public void onItemClick(View view, int position) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        homeText8.setTextColor(getResources().getColor(R.color.Gray50));
        try {
            selectedItemToBuyID = jArray.getJSONArray(0).getJSONObject(position).getString("itemID").toString();
            makeInfo(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(horiAdapter);
        Toast.makeText(this, getResources().getString(R.string.item_type_selected) + " " + horiAdapter.getItem(position), Toast.LENGTH_SHORT).show();
    }
    /**
     * Add-to-cart button: only for logged-in users, it marks the request as not buy-now and runs
     * the same checks as boyNowBtn.
     */
    public void addToClickBtn(View v){
        Boolean loginYes = MainActivity.checklogIn((marketItemDetail.this));
        if (loginYes) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            buyNowYesOrNot = "No";
            addTOCartCheck();
        }
    }
    /**
     * Decides whether the cart request may go out now. It returns true inside the ordering window,
     * with a variant chosen, when the variant has no add-on classes left to pick or the
     * "addOnInCart" preference switch is on. With add-ons pending it opens the picker at the first
     * class and returns false; the picker's last next press then sends the request itself. Other
     * failures show an alert and return false.
     */
    public boolean checkBeforeBuy(){
        Boolean hasAddOn = false;
        try {
            SharedPreferences sharePreference = marketItemDetail.this.getSharedPreferences("Login", MODE_PRIVATE);
            JSONObject jsonAddOnShow = new JSONObject(sharePreference.getString("addOnInCart","")) ;
            if(jsonAddOnShow.length()>0) {
                if (jsonAddOnShow.getString("varVar1").equals("yes") && jsonAddOnShow.getString("varStatus").equals("open")) {
                    hasAddOn = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Current time as the hour without padding followed by two-digit minutes, so 9:05 gives
        // 905 and 14:30 gives 1430, in the same form as canOrderStart and canOrderEnd.
        Integer nowTime1 = 0 ;try {
            SimpleDateFormat formatter = new SimpleDateFormat("Hmm");
            Date date = new Date();
            String text = formatter.format(date);
            nowTime1 = Integer.parseInt(text.toString());
        }catch (NumberFormatException e) {
        }
        // && binds tighter than ||, so the test passes either inside start..end inclusive or when
        // both bounds are 0. With a window of 900-2130, a time of 2200 fails and shows the
        // order-time alert.
        if(nowTime1>= canOrderStart && nowTime1 <= canOrderEnd || ( canOrderEnd==0 && canOrderStart==0)) {
            if (selectedItemToBuyID.length() > 0) {
                if (addOnNow >= addOnMax) {
                    return true;
                } else {
                    if (hasAddOn) {
                        return true;
                    } else {
                        // Starts the picker fresh at the first class, with no picks.
                        selectedAddOnArray = new ArrayList<>();
                        addOnNow = 0;
                        addOnViewMove();
                    }
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.select_product_first)
                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing Yes turns homeText8 red to point the user to it.
                                homeText8.setTextColor(getResources().getColor(R.color.red80));

                            }
                        })
                        .setTitle(R.string.select_product)
                        .create();

                builder.show();
            }
        }else {
            String orderTimeMessage;
            // The message shows the raw window numbers after a colon, for example ":900-2130".
            orderTimeMessage = getResources().getString(R.string.canorder_2) + ":"+ canOrderStart + "-" +canOrderEnd  ;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(orderTimeMessage)
                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setTitle(R.string.canorder_1)
                    .create();

            builder.show();
        }
        return false;
    }

/**
 * Sends the cart request only when checkBeforeBuy allows it.
 */
private void addTOCartCheck(){
    boolean checkbefore = checkBeforeBuy();
    if(checkbefore) {
        addToCart(selectedItemToBuyID);
    }
}

    /**
     * Buy-now button: like addToClickBtn, but it sets buyNowYesOrNot so that a successful add goes
     * straight to the cart.
     */
    public void boyNowBtn(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Boolean loginYes = MainActivity.checklogIn((marketItemDetail.this));
        if (loginYes) {
            buyNowYesOrNot = "Yes";
            addTOCartCheck();
        }
    }


    /**
     * Posts the variant, quantity, sub-shop and encoded add-on choices to "marketAddCart2.php"
     * with the stored login. The reply's "result" is either a new cart count or a status word.
     * "had" is handled like a success, while "outofstock" and anything else are failures. On
     * success, buy-now opens the cart; otherwise a dialog offers to close or to go to the cart.
     */
    private void addToCart(String itemID) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        String memberNum =sharedPreferences.getString("Unm" , "");
        String pass1 = sharedPreferences.getString("Psw" , "");
        String url = "";

        // add-ons joined by "*^*", each optionally followed by "*^^*" and its selected options
        String addOnCombine = "";
        // Take the picks [A12, B7], where A12 has the choices {"0":2,"1":0}. Zero choices are left
        // out, so A12 gives "A12*^^*0z^z2". B7 has no choice map, so its lookup throws and it
        // stays "B7". The result is "A12*^^*0z^z2*^*B7", and an id held twice repeats its segment.
        for (int i = 0; i < selectedAddOnArray.size(); i++) {
            String addOnCombine1 = selectedAddOnArray.get(i).toString();
            try {
                String addOnOption = "";
                JSONObject object = jsonAddOnOneOptionSelected.getJSONObject(String.valueOf(selectedAddOnArray.get(i)));
                Iterator<String> keysItr = object.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object value = object.get(key);
                    if(Integer.parseInt(String.valueOf(value)) > 0) {
                        if (addOnOption.length() == 0) {
                            addOnOption = key + "z^z" + value;
                        } else {
                            addOnOption = addOnOption + "z^^z" + key + "z^z" + value;
                        }
                    }
                }
                if(addOnOption.length()>0) {
                    addOnCombine1 = addOnCombine1 + "*^^*" + addOnOption;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (i == 0) {
                addOnCombine = addOnCombine1;
            } else {
                addOnCombine = addOnCombine + "*^*" + addOnCombine1;
            }
        }
        try {
            // Text that is not a number keeps the previous quantity, and 0 or less is sent as 1.
            qtyToSubmit = Math.max(1, Integer.parseInt(String.valueOf(qtyTF.getText())));
        } catch (NumberFormatException e) {
        }
        String shopSubTypeDevice2 = sharedPreferences.getString("shopSubType", "");
        // The add-on string goes through Uri.encode because it carries characters such as ^ inside
        // the query string.
        url = "" + getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "marketAddCart2.php?itemID=" + itemID + "&subShop=" + shopSubTypeDevice2 + "&addOn=" + Uri.encode(addOnCombine) + "&qty=" + qtyToSubmit + "";

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new RequestParams("memberName", memberNum, "loginPW", pass1), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (dialog != null)
                    dialog.dismiss();

                String jsonString = new String(bytes, StandardCharsets.UTF_8);
                String resultString = "";

                try {
                    try {
                        // If the body is not JSON, resultString stays empty, the parse below
                        // fails, and the generic failure dialog appears.
                        JSONObject object = new JSONObject(jsonString);
                        resultString = object.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A numeric result above 0 is the new cart size; 0 or less shows nothing.
                    Integer countResul = Integer.parseInt(resultString);
                    if (countResul > 0) {
                        mCartItemCount = countResul;
                        setupBadge();
                        if (Objects.equals(buyNowYesOrNot, "Yes")) {
                            buyNowYesOrNot = "No";
                            Intent intent = new Intent(marketItemDetail.this, marketCart.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            dialog.dismiss();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketItemDetail.this);
                            builder.setMessage(R.string.add_cart_complete_msg)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.go_cart_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(marketItemDetail.this, marketCart.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                            dialog.dismiss();
                                        }
                                    })

                                    .setTitle(R.string.add_cart_complete_topic_done)
                                    .create();
                            builder.show();


                        }
                    }
                } catch (NumberFormatException e) {
                    // the result is not a count but a status word

                    if (Objects.equals(resultString, "had")) {
                        // "had" gets the same handling as a successful add, only with the
                        // already-added message.
                        if (Objects.equals(buyNowYesOrNot, "Yes")) {
                            buyNowYesOrNot = "No";
                            Intent intent = new Intent(marketItemDetail.this, marketCart.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            dialog.dismiss();
                        } else {


                            AlertDialog.Builder builder = new AlertDialog.Builder(marketItemDetail.this);
                            builder.setMessage(R.string.add_cart_complete_msg_added)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.go_cart_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(marketItemDetail.this, marketCart.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                            dialog.dismiss();
                                        }
                                    })

                                    .setTitle(R.string.add_cart_complete_topic_done)
                                    .create();
                            builder.show();
                        }
                    } else if (Objects.equals(resultString, "outofstock")) {

                        // Out of stock: a failure dialog with its own message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(marketItemDetail.this);
                        builder.setMessage(R.string.add_cart_complete_msg_outofstock)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(R.string.add_cart_complete_topic_fail)
                                .create();
                        builder.show();
                    } else {
                        // Any other reply, including an empty one, shows the general failure
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(marketItemDetail.this);
                        builder.setMessage(R.string.add_cart_complete_msg_fail)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(R.string.add_cart_complete_topic_fail)
                                .create();
                        builder.show();
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure shows the no-network alert.
                nonetwork();
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }


    /**
     * Renders the variant at position in the first reply element and resets the add-on state for
     * it: jsonAddOn comes from "addOnClass" (empty if that field is missing), addOnNow becomes 0,
     * and selections and choices are emptied. It then fills the name, prices, discount and detail
     * texts. The product and shipping sections are hidden when their text is empty.
     */
    private void makeInfo(final int position) {
        JSONObject object2 = new JSONObject();
        try {


                JSONObject object = jArray.getJSONArray(0).getJSONObject(position);
                jsonAddOn = new JSONArray();
                try {
                    jsonAddOn = object.getJSONArray("addOnClass");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addOnMax = jsonAddOn.length();
                addOnNow = 0;
                selectedAddOnArray = new ArrayList<>();
                jsonAddOnOneOptionSelected = new JSONObject();
                // The discount comes from the original and current prices: 200 and 150 give (1 -
                // 0.75) * 100 = 25, shown as "25" plus the off-percentage text. A price that is
                // not a number leaves the discount at 0, which hides the original price and the
                // discount label.
                String price = object.getString("itemPriceOrg");
                String price2 = object.getString("itemPrice");
                float discount = 0;
                int discount2 = 0;
                try {
                   float price2F  = Float.parseFloat(price2);
                   float priceF  = Float.parseFloat(price);
                   discount = (1-(price2F/priceF))*100;
                } catch (NumberFormatException e) {
                }
                discount2 = Math.round(discount);
                if(discount2 == 0){
                    homeText2.setVisibility(View.GONE);
                    homeText5.setVisibility(View.GONE);
                }else {
                    homeText2.setVisibility(View.VISIBLE);
                    homeText5.setVisibility(View.VISIBLE);
                    homeText5.setText(Integer.toString(discount2) + getString(R.string.off_precentage));
                }
                homeText1.setText(object.getString("itemDetail1").toString());
                homeText2.setText(object.getString("itemPriceCurr").toString()+price);
                homeText3.setText(object.getString("itemDetail4").toString());
                homeText4.setText(object.getString("itemPriceCurr").toString()+price2);
                homeText6.setText(object.getString("itemDetail2").toString());
                homeText7.setText(object.getString("itemDetail5").toString());
                if(object.getString("itemDetail5").equals("")){
                    shipHideParent1.setVisibility(View.GONE);
                    shipHideParent2.setVisibility(View.GONE);
                }else{
                    shipHideParent1.setVisibility(View.VISIBLE);
                    shipHideParent2.setVisibility(View.VISIBLE);
                }
                if(object.getString("itemDetail2").equals("")){
                    productHideParent1.setVisibility(View.GONE);
                    productHideParent2.setVisibility(View.GONE);
                }else{
                    productHideParent1.setVisibility(View.VISIBLE);
                    productHideParent2.setVisibility(View.VISIBLE);
                }
                // The original price is drawn struck through.
                homeText2.setPaintFlags(homeText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);



            } catch(JSONException e){
                e.printStackTrace();
            }

        }
        /**
         * Shows an alert built from local broadcasts with the action "myFunction", using "value1"
         * as the message and "value2" as the title. Any exception while building it is caught and
         * printed.
         */
        public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String message = intent.getStringExtra("value1");
                String titleCover = intent.getStringExtra("value2");

                AlertDialog.Builder builder = new AlertDialog.Builder(marketItemDetail.this);
                builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                        .setTitle(titleCover)
                        .setMessage(message)
                        .create();

                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onResume() {

        super.onResume();
        // The receiver is registered only while the screen is in the foreground, and onPause
        // removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Shows the picker for class addOnNow. Its "selectString" becomes the heading and its "detail"
     * rows go into a new adapter. The next button is enabled only if the number of the class's
     * rows already chosen lies within aocMinPick..aocMaxPick. The rows come from the static
     * jsonAddOnOneClass, which the row callbacks index by position, so it must match the list
     * shown.
     */
    private void addOnViewMove(){
        try {
            selectAddOnTopLabel.setText(jsonAddOn.getJSONObject(addOnNow).getString("selectString"));
            jsonAddOnOneClass = jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");
            addOnNextBtnLB.setText(R.string.addon_2);
            addOnBacnBtnLB.setText(R.string.addon_1);
            int addonMaxPick = 0;
            int addonMinPick = 0;
            try {
                addonMaxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                addonMinPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
            } catch (NumberFormatException e) {
            }
            // Each chosen row counts once here, however many copies it has; addOnNextBtnAction
            // counts every copy.
            int addOnItemSelectedNum = 0;
            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                String currentRowID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");
                if (selectedAddOnArray.contains(currentRowID)) {
                    addOnItemSelectedNum = addOnItemSelectedNum + 1;
                }
            }
            if (addOnItemSelectedNum <= addonMaxPick && addOnItemSelectedNum >= addonMinPick) {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                addOnNextBtnLB.setEnabled(true);
            } else {
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                addOnNextBtnLB.setEnabled(false);
            }

            jsonAddOnOneClass = jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");
            newsList = new ArrayList<News>();

            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                News news = new News();


                JSONObject object = jsonAddOnOneClass.getJSONObject(i);

                news.setItemDetail1(object.getString("aoName"));
                news.setItemDetail2(object.getString("aoDetail"));
                // Each row carries its position, its options, its id and its full JSON for the
                // adapter.
                news.setItemPrice1(String.valueOf(i));
                news.setItemDetail12(object.getString("aoRemark2"));
                news.setItemDetail13(object.getString("aoID"));
                news.setItemDetail22(object.toString());

                newsList.add(news);
            }
            Locale current = getResources().getConfiguration().locale;
            adapterAdOn = new marketDetailaddOnAdapter(getApplicationContext(), R.layout.row_add_on, newsList ,getResources().getConfiguration().locale,com.gartafen.msfive.marketItemDetail.class);
            adapterAdOn.setCustomButtonListner(marketItemDetail.this);
            addOnList1.setAdapter(adapterAdOn);
            selectAddOnParent.setVisibility(View.VISIBLE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Next button of the picker. On the last class it sends the cart request and closes the
     * picker. Otherwise it moves on only when the current class's pick count, counting every copy,
     * lies within aocMinPick..aocMaxPick; with a max of 2, [A, A, B] counts 3 and the picker stays
     * put.
     */
    public void addOnNextBtnAction(View v){

        try {
            if(addOnNow==addOnMax-1){
                addToCart(selectedItemToBuyID);
                selectAddOnParent.setVisibility(View.GONE);
            }else if(addOnNow<addOnMax) {
                int addonMaxPick = 0;
                int addonMinPick = 0;
                try {
                    addonMaxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    addonMinPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                } catch (NumberFormatException e) {
                }
                int addOnItemSelectedNum = 0;
                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                    String currentRowID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");
                    if(selectedAddOnArray.contains( currentRowID )){
                        int selectedTime = 0;
                        for (int i2 = 0; i2  < selectedAddOnArray.size(); i2 ++) {
                            if (selectedAddOnArray.get(i2).toString().equals( currentRowID)){
                                selectedTime++;
                            }
                        }
                        addOnItemSelectedNum = addOnItemSelectedNum + selectedTime;
                    }
                }
                if(addOnItemSelectedNum<=addonMaxPick && addOnItemSelectedNum>=addonMinPick){
                    addOnNow = addOnNow + 1;
                    addOnViewMove();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back button of the picker: on the first class it closes the picker; otherwise it shows the
     * previous class with the selections kept.
     */
    public void addOnBacnBtnAction(View v){
        if (addOnNow == 0) {
            selectAddOnParent.setVisibility(View.GONE);
        } else if (addOnNow > 0) {
            addOnNow = addOnNow - 1;
            addOnViewMove();
        }
    }

    /**
     * Closing the option panel also selects its add-on once if it is not chosen yet, using the
     * "addaddon" rules, so setting options implies taking the add-on.
     */
    public void aoOBackAction(View view){
        if (!selectedAddOnArray.contains(selectedAOOID)) {
            addOnselectOneAction(selectedAOOID_row,"addaddon","",null);
        }
        aooParent.setVisibility(View.GONE);
        adapterAdOn.notifyDataSetChanged();
    }

    /**
     * Text that is not a number counts as 0, so plus then gives 1.
     */
    public void addQtyAction(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        int qty = 0;
        try {
            qty =  Integer.parseInt(String.valueOf(qtyTF.getText()));
        } catch (NumberFormatException e) {
        }
        qtyToSubmit = qty + 1;
        qtyTF.setText( String.valueOf(qtyToSubmit) );
    }
    /**
     * Lowers the quantity by one but never below 1: "3" becomes 2, "1" stays 1, and unreadable
     * text becomes 1.
     */
    public void lessQtyAction(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        int qty = 0;
        try {
            qty =  Integer.parseInt(String.valueOf(qtyTF.getText()));
        } catch (NumberFormatException e) {
        }
        qtyToSubmit = qty - 1;
        if(qtyToSubmit<=0){
            qtyToSubmit = 1;
        }
        qtyTF.setText( String.valueOf(qtyToSubmit) );
    }

    /**
     * Opens the full-size overlay on photo number photoID (counting from 1). This happens only
     * when the "shopAppOpenBigPhoto" preference switch has varVar1 "yes" and varStatus "open";
     * otherwise nothing happens. The URL uses comeInString as the item id.
     */
    void goBigPhoto(int photoID) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            JSONObject object = new JSONObject(sharedPreferences.getString("shopAppOpenBigPhoto", ""));
            if ( object.length() > 0) {
                if(object.getString("varVar1").equals("yes") && object.getString("varStatus").equals("open")) {
                    String url = "" + getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "") + "image/" + getString(R.string.appID)+"_shopitem_" + comeInString
                            + "_" + photoID + ".png";
                    new LoadPhoto(photoview2).execute(url);
                    bigParentView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Steps back through the overlay photos, stopping at 1.
     */
    public void backphotoBtn(View v){
        if(bigPhotoNow>1){
            bigPhotoNow = bigPhotoNow - 1;
            goBigPhoto(bigPhotoNow);
        }
    }
    /**
     * Steps forward through the overlay photos, stopping at maxNoOfImage.
     */
    public void nextphotoBtn(View v){
        if(bigPhotoNow<maxNoOfImage){
            bigPhotoNow = bigPhotoNow + 1;
            goBigPhoto(bigPhotoNow);
        }
    }
    public void closephotoBtn(View v){
        bigParentView.setVisibility(View.GONE);
    }
    /**
     * Photo count of the first variant, set by the load callback.
     */
    int maxNoOfImage;
    /**
     * Converts the strip's zero-based index to the overlay's one-based number, so the third photo,
     * at index 2, opens as 3.
     */
    public void clickOpenBigPhoto(){
        bigPhotoNow = photoIndex +1;
        goBigPhoto(bigPhotoNow);
    }
}
