/*
 * Shows a list of questions for one booking item, collects the answers, and opens bookConfirm with
 * them added to a link. onCreate parses the JSON array passed in the "wholejson" extra. Element
 * 0's "bkItemID" becomes selectedShippingType, and element 10 becomes the question array, which
 * makeShipTable hands to bookQuestionListAdapter. completeFill reads each row's input and saves it
 * in the "Login" preferences under "bk_fill_<bkItemID>_<index>", the same key the adapter reads to
 * prefill rows, then builds query parameters. A window layout listener detects the keyboard
 * opening and animates the list's bottom margin so the inputs stay above it.
 */
package com.gartafen.msfive;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bookQuestionList extends AppCompatActivity implements AsyncResponse{

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    private static final String TAG = "cartList";
    Toolbar toolbar;
    ProgressDialog dialog;
    /**
     * jArrayOrg holds the whole incoming array; only its elements 0 and 10 are read.
     */
    JSONArray jArray, jArrayOrg;

    ArrayList<News> newsList;
    ArrayList<News> filteredNewsList = new ArrayList<>();

    bookQuestionListAdapter adapter;
    searchOptionAdapter adapterSearch;
    String pass, unm, paymentRequest, shopName;
    SearchView user_search;
    TextView textCartItemCount;
    ListView seachOptionlist1, seachOptionlist2;
    String removingItem = "No";

    private BottomNavigationView bottomNavigationView;
    TextView subTotalPrice, topic;
    TextView subTotalCurr;
    ListView list, mcPicker;
    /**
     * Question objects, each with "inforName" (shown text) and "inforMust" ("Yes" when an answer
     * is required); index i here is row i and answer key i.
     */
    JSONArray jsonShippingOption;
    ConstraintLayout pickerParent;
    ConstraintLayout datePickerParent, datetimePickerParent, timePickerParent;
    DatePicker datePicker, datetime_datePicker;
    TimePicker timePicker, datetime_timePicker;
    int joinCount = 0;
    int mCartItemCount = 0;
    MenuItem searchItem;
    RelativeLayout searchOptionView;
    int pageNum=1;
    /**
     * Set true the first time the keyboard is seen opening, so the margin animation starts only
     * once.
     */
    boolean openKeyBoardOrNot = false;
    /**
     * comeInUrl is the base link the answers are appended to; comeInArray is the raw JSON string
     * forwarded unchanged to bookConfirm; selectedShippingType is element 0's bkItemID, used in
     * preference keys.
     */
    String comeInUrl, comeInArray, selectedShippingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_select2);


        pickerParent = findViewById(R.id.pickerParent);
        // All four picker panels start hidden.
        pickerParent.setVisibility(View.GONE);
        mcPicker = findViewById(R.id.mcPicker);

        datePickerParent = findViewById(R.id.datePickerParent);
        datePickerParent.setVisibility(View.GONE);
        datePicker = findViewById(R.id.datePicker);

        timePickerParent = findViewById(R.id.timePickerParent);
        timePickerParent.setVisibility(View.GONE);
        timePicker = findViewById(R.id.timePicker1);

        datetimePickerParent = findViewById(R.id.datetimePickerParent);
        datetimePickerParent.setVisibility(View.GONE);
        datetime_timePicker = findViewById(R.id.timePicker12);
        datetime_datePicker = findViewById(R.id.datePicker2);

        // Starts empty so that, if parsing below fails, makeShipTable builds an empty list instead
        // of failing.
        jsonShippingOption = new JSONArray();

        Intent intent = getIntent();
        comeInArray = intent.getStringExtra("wholejson");
        comeInUrl = intent.getStringExtra("comeInUrl");
        try {

            jArrayOrg = new JSONArray(comeInArray);

            // On an empty array this throws JSONException, which is caught, leaving
            // selectedShippingType null and the question list empty.
            JSONObject theFirstJobj = jArrayOrg.getJSONObject(0);
            selectedShippingType = theFirstJobj.getString("bkItemID");

            // Element 10 must itself be a JSONArray; otherwise the catch is taken and the title
            // below is not set.
            jsonShippingOption = jArrayOrg.getJSONArray(10);

            TextView topTitle = findViewById(R.id.textView46);
            topTitle.setText(getString(R.string.confirmation_book_info_request));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        list = findViewById(R.id.shipOptionList);

        // Row taps do nothing; answers are typed into each row's own input.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



            }
        });

        initKeyBoardListener();

        makeShipTable();

    }

    /**
     * Builds one News per question: detail1 is the question text and detail2 the required flag. A
     * News is added even when reading fails, so row positions stay aligned with question indexes
     * and answer keys.
     */
    private void makeShipTable() {
        newsList = new ArrayList<>();

        for (int i = 0; i < jsonShippingOption.length(); i++ ) {

            News news = new News();
            try {
                JSONObject eachItem = jsonShippingOption.getJSONObject(i);
                news.setItemDetail1(eachItem.getString("inforName"));
                news.setItemDetail2(eachItem.getString("inforMust"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newsList.add(news);
        }

        // Passing selectedShippingType lets the adapter load saved answers under the same keys
        // completeFill writes.
        adapter = new bookQuestionListAdapter(getApplicationContext(), R.layout.row_shipping_option2, newsList, selectedShippingType);

        list.setAdapter(adapter);
    }

    @Override
    public void processFinish(StringBuilder output , String funName) {

        dialog.dismiss();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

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

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onClose() {

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the slide-back animation pair.
        this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    /**
     * Shows a modal alert whose only button closes it.
     */
    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Chain together various setter methods to set the dialog characteristics
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked the Close button
                        dialog.dismiss();

                    }
                }).setTitle(R.string.nonetwork_title);

        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    // the Back button of the layout it shares with marketShipOptionDetail
    public void backAction(View view){
        onBackPressed();
    }

    /**
     * Takes a View so it can serve as a layout click handler; the view is used only for haptic
     * feedback.
     */
    public void completeFill(View view) {

        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        String allTheFill = "Yes";
        String fillsURLThing = "";
        // Loops over the question count rather than the visible rows, so off-screen questions are
        // reached through getViewByPosition.
        for (int theI=0; theI < jsonShippingOption.length(); theI ++) {

            JSONObject theEachShipOption = new JSONObject();

            try {

                // On-screen rows return their live input; for an off-screen row a new view is
                // built by the adapter, whose input shows the answer last stored in the adapter's
                // ansArryList.
                View viewAt = getViewByPosition(theI, list);

                TextView theOption = viewAt.findViewById(R.id.shipDetail1);
                EditText theFillWord = viewAt.findViewById(R.id.shipInput);

                String fillThing = String.valueOf(theFillWord.getText());
                // For example, bkItemID "B7" and the third question give the key "bk_fill_B7_2".
                String theKey = "bk_fill_"+ selectedShippingType + "_" + theI;

                SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
                SharedPreferences.Editor favEditor = sharedpreferences.edit();
                favEditor.putString(theKey, fillThing);
                // Each answer is saved before validation, so the adapter prefills it next time
                // even if this attempt is blocked.
                favEditor.commit();

                theEachShipOption = jsonShippingOption.getJSONObject(theI);

                String ShipChoice = theEachShipOption.getString("inforMust");

                // Each pair is added in front of the string built so far, so the last question
                // comes first. With 2 answers "a" and "b" the result is
                // "&orderInforNeeded2=b&orderInforNeeded1=a". Values are URL-encoded.
                fillsURLThing = "&orderInforNeeded" + (theI+1) +"="+ Uri.encode(fillThing) + fillsURLThing;

                // Only an exact "Yes" makes a question required; each empty required question
                // turns its text red, and the loop keeps going so every missing one is marked.
                if ((Objects.equals(ShipChoice, "Yes")) && (theFillWord.length()==0) ) {
                    allTheFill = "No";
                    theOption.setTextColor(getResources().getColor(R.color.red80));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String lang = sharedpreferences.getString("lang", "");
        String usnm = sharedpreferences.getString("Unm", "");
        String psw = sharedpreferences.getString("Psw", "");

        // When any required answer is empty, nothing happens beyond the red labels.
        if (Objects.equals(allTheFill, "Yes")) {
            boolean languageZH = lang.equals("zh");



            // For example, comeInUrl "…?id=5" with answers "a" and "b" gives
            // "…?id=5&orderInforNeeded2=b&orderInforNeeded1=a"; an absent comeInUrl extra makes
            // the link start with "null".
            String madeLink = this.comeInUrl + fillsURLThing;
            Intent intent = new Intent(this, bookConfirm.class);
            intent.putExtra("madeLink", madeLink);
            intent.putExtra("comeInJson", comeInArray);
            startActivity(intent);
            this.overridePendingTransition(R.anim.enter, R.anim.exit);

        }


    }


    /**
     * Visible rows occupy positions first to first + childCount − 1. With the first visible row at
     * 3 and 4 children, positions 3..6 are live: pos 5 returns child 2, while pos 8 is built fresh
     * by the adapter and is not attached to the list.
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


    private void initKeyBoardListener() {
        // A drop of more than 150px in the visible height is taken as the keyboard opening
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            // Starts at 0, so the first layout pass only records a baseline height.
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                if (lastVisibleDecorViewHeight != 0) {
                    // For example, a previous height of 1800 and a current height of 1000 gives
                    // 1800 > 1150, so it counts as opening; a drop of exactly 150 does not.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                        if(!openKeyBoardOrNot){
                            openKeyBoardOrNot = true;
                            keyBoardShowAction(list,"Show");
                        }
                    }
                }

                // Updated on every pass, so each check compares against the previous layout, not
                // the first one.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;

            }
        });
    }


    /**
     * "Show" animates the bottom margin from 70dp to 350dp over one second; any other value sets
     * 70dp at once. At density 2.0 that is 140px to 700px.
     */
    private void keyBoardShowAction(final View target, String TorF){

        // The cast requires target's parent to be a ConstraintLayout; otherwise it throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layout_params = (ConstraintLayout.LayoutParams) target.getLayoutParams();
        if(Objects.equals(TorF, "Show")){

            PropertyValuesHolder botPVH = PropertyValuesHolder.ofInt("botMargin", (int) (70 * getResources().getDisplayMetrics().density ), (int) (350 * getResources().getDisplayMetrics().density));



            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(botPVH);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ConstraintLayout.LayoutParams layout_params = (ConstraintLayout.LayoutParams) target.getLayoutParams();
                    layout_params.bottomMargin = (Integer) animator.getAnimatedValue("botMargin");
                    // updateViewLayout is called on nameINputView, so target must be a direct
                    // child of that layout.
                    ConstraintLayout nameInputView = findViewById(R.id.nameINputView);
                    nameInputView.updateViewLayout(target, layout_params);

                }
            });
            animator.setDuration(1000);
            animator.start();
        } else {
            layout_params.bottomMargin = (int) (70 * getResources().getDisplayMetrics().density);
            target.setLayoutParams(layout_params);
        }



    }





}
