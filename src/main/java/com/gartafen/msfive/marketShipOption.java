/*
 * Shows the shipping options passed in by the previous screen and sends the user onward once one
 * is tapped. onCreate parses the incoming JSON array, using element 1 for the delivery heading and
 * element 2 as the option array, and makeShipTable turns that array into list rows. Tapping a row
 * either builds an order-creation link and opens marketShopConfirm, or passes the options to
 * marketShipOptionDetail, depending on shipNeedCount. Rows flagged with a location limit first go
 * through a Google Play services round trip (connect, onConnected, locationLimitCheck). That check
 * re-fires the same row click with locationLimitedCheckedAndCanGo set, so the second pass skips
 * the check.
 */
package com.gartafen.msfive;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the connection callback and failure listener, so onConnected and
 * onConnectionFailed arrive here for the client built when a location-limited row is tapped.
 */
public class marketShipOption extends AppCompatActivity implements AsyncResponse,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = "cartList";
public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    TextView topic;
    String pass;

    TextView subTotalPrice, subTotalCurr;
    String comeInArray;
    ProgressDialog dialog;
    SearchView user_search;
    ListView list;
    ArrayList<News> newsList;
    ArrayList<News> filteredNewsList = new ArrayList<News>();
    marketShipOptionAdapter adapter;
    searchOptionAdapter adapterSearch;
    JSONArray jArray,jArrayOrg;
    String shopName;
    MenuItem searchItem;
    private BottomNavigationView bottomNavigationView;
    TextView textCartItemCount;
    int joinCount=0;
    String removingItem="No";
    int mCartItemCount = 0;
    Toolbar toolbar;
    ListView seachOptionlist1,seachOptionlist2;
    RelativeLayout searchOptionView;
    String comeInCoupon="",comeInPromotionCode="";
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    int pageNum = 1;
    /**
     * Row index kept across the asynchronous location lookup and the permission prompt, so the
     * same option can be clicked again once either finishes.
     */
    int selectedRowBeforeCheckLocation;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Set true only by locationLimitCheck just before it re-fires a row click; the click handler
     * resets it to false on every pass that goes ahead, so each new tap on a limited option is
     * checked again.
     */
    Boolean locationLimitedCheckedAndCanGo;

    /**
     * Starts as an empty array, so makeShipTable and the click handler see zero options rather
     * than null if parsing in onCreate fails.
     */
    JSONArray jsonShippingOption= new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_select);

        Intent intent = getIntent();
        locationLimitedCheckedAndCanGo = false;
        comeInArray = intent.getStringExtra("shipOption");
        comeInCoupon = intent.getStringExtra("comeInCoupon");
        comeInPromotionCode = intent.getStringExtra("comeInPromotionCode");
        try {
            // The payload must be a JSON array whose index 1 is an object holding deliveryHow and
            // whose index 2 is the array of option objects; a JSONException leaves
            // jsonShippingOption empty and the heading unset.
            jArrayOrg = new JSONArray(comeInArray);
            jsonShippingOption = jArrayOrg.getJSONArray(2);
            TextView methodText = (TextView) findViewById(R.id.textView46);
            methodText.setText(jArrayOrg.getJSONObject(1).getString("deliveryHow"));
            }catch(JSONException e){
                e.printStackTrace();
            }


setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        list = (ListView)findViewById(R.id.shipOptionList);

        AdapterView.OnItemClickListener adapterViewListener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,final View view, final int position,long id){
                // view can be null when the click is re-fired from code for a row scrolled off
                // screen, because getChildAt then returns null.
                if (view != null) view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // These empty defaults survive a JSONException: an empty shipHaveLocationLimit
                    // skips the location check, and an empty shipNeedCount is not "0", so such a
                    // row goes to the detail screen.
                    String orderShipID = "";
                    String payRequest="",shipHaveLocationLimit="";
                    String shipNeedCount="";
                try {
                    orderShipID = jsonShippingOption.getJSONObject(position).getString("shipID");
                    shipNeedCount=jsonShippingOption.getJSONObject(position).getString("shipNeedCount");
                    payRequest=jsonShippingOption.getJSONObject(position).getString("payRequest");
                    shipHaveLocationLimit=jsonShippingOption.getJSONObject(position).getString("shipHaveLocationLimit");

                }catch(JSONException e){
                    e.printStackTrace();
                }
            //location-limited option not yet checked: connect to get the current location first
                if(shipHaveLocationLimit.equals("yes") &&!locationLimitedCheckedAndCanGo) {
                    // Saved because the location answer arrives later in onConnected, which must
                    // know which row to check.
                    selectedRowBeforeCheckLocation=position;
                    mGoogleApiClient = new GoogleApiClient.Builder(marketShipOption.this)
                            .addConnectionCallbacks(marketShipOption.this )
                            .addOnConnectionFailedListener(marketShipOption.this)
                            .addApi(LocationServices.API)
                            .build();
                    // Connecting is asynchronous; onConnected or onConnectionFailed carries the
                    // flow on, and nothing navigates on this pass.
                    mGoogleApiClient.connect();



                } else {
                    // Clearing the flag here uses up a pass granted by locationLimitCheck, so the
                    // next tap on a limited row starts a fresh check.
                    locationLimitedCheckedAndCanGo = false;
                    // Objects.equals is null-safe; only a shipNeedCount of exactly "0" builds the
                    // order link directly, and every other value goes to the detail screen.
                    if (Objects.equals(shipNeedCount, "0")) {
                        SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
                        String serverAddr = getSharedPreferences("Login", MODE_PRIVATE).getString("severLink", "");
                        String languagePick;

                        // Any stored language other than zh, including none, selects the English
                        // strings.
                        if (sharedPref.getString("lang", "").equals("zh")) {
                            languagePick = "stringChi";
                        } else {
                            languagePick = "stringEng";
                        }
                        String shopTypeString = sharedPref.getString("shopSubType", "");

                        // Each variable value goes through encodeParam, so spaces, ampersands and
                        // non-ASCII characters cannot break the query string; the link is not
                        // requested here but handed to marketShopConfirm.
                        final String httpSendURL = serverAddr + "marketOrderCreate.php?payForWhat=shop&languge=" + languagePick + "&orderShipID=" + encodeParam(orderShipID) +
                                "&subShop=" + encodeParam(shopTypeString)+"&coupon="+encodeParam(comeInCoupon)+"&promotionCode="+encodeParam(comeInPromotionCode);
                        Intent intent = new Intent(marketShipOption.this, marketShopConfirm.class);
                        intent.putExtra("madeLink", httpSendURL);
                        intent.putExtra("paymentRequest", payRequest);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    } else {
                        // The full original JSON is forwarded so the detail screen can read the
                        // options itself, together with the chosen shipID.
                        Intent goNext = new Intent(marketShipOption.this, marketShipOptionDetail.class);
                        goNext.putExtra("shipOption", comeInArray);
                        goNext.putExtra("selectedShippingType", orderShipID);
                        goNext.putExtra("paymentRequest", payRequest);
                        goNext.putExtra("comeInCoupon", comeInCoupon);
                        goNext.putExtra("comeInPromotionCode", comeInPromotionCode);
                        startActivity(goNext);
                        overridePendingTransition(R.anim.enter,R.anim.exit);
                    }
                }
}
    };

        list.setOnItemClickListener(adapterViewListener);

        // Runs after parsing, so the adapter is built from whatever jsonShippingOption ended up
        // holding.
        makeShipTable();

}

    /**
     * Builds one News row per option, with shipDetail as the first line and shipDetail2 as the
     * second. An option missing a key still gets a row, so row positions stay aligned with the
     * jsonShippingOption indexes the click handler reads.
     */
    private void makeShipTable(){
        newsList = new ArrayList<News>();

        for(int i=0;i<jsonShippingOption.length();i++){
            News new2 = new News();
            try{
                JSONObject jObject=jsonShippingOption.getJSONObject(i);

                new2.setItemDetail1(jObject.getString("shipDetail"));
                new2.setItemDetail2(jObject.getString("shipDetail2"));
            }catch(JSONException e){
                e.printStackTrace();
            }
            newsList.add(new2);
        }
        adapter = new marketShipOptionAdapter(getApplicationContext(),R.layout.row_shipping_option,newsList);
        list.setAdapter(adapter);


    }
    /**
     * Hides the badge at zero and otherwise shows the count capped at 99, so 150 shows as 99; it
     * does nothing while textCartItemCount is null.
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

    /**
     * Returning true without adding items shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    protected void onStop() {
        // Stops a pending or open location connection from outliving the visible screen; the null
        // check covers the case where no limited option was tapped.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }





public void backAction(View view) {
    this.onBackPressed();

}

    @Override
    public void processFinish(StringBuilder dataBuilder,String TAG){
        dialog.dismiss();


    }



protected boolean isAlwaysExpanded(){
        return false;
}

    public boolean onClose(){
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
     return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);

        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super so the back navigation uses the reverse slide animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * One-button dialog whose only action is to dismiss itself.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        builder.create();
        builder.show();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * behind an explanatory dialog when the system says a rationale should be shown, and returns
     * false; the result then arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission(){
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)){
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission2)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(marketShipOption.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            }else{
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);


            }
            return false;
        }else{


            return true;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Goes ahead if either fine or coarse location is granted; with neither, it asks for fine
        // location and the flow resumes in onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                !=PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                !=PackageManager.PERMISSION_GRANTED){
            checkLocationPermission();
        }else{
            // getLastLocation gives the cached fix and may be null if none is known yet, which
            // ends the flow with a toast.
            mLastLocation= LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if(mLastLocation != null){

                locationLimitCheck(selectedRowBeforeCheckLocation);

                }else{
                Toast.makeText(getApplicationContext(),"Your Location Not Found", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * String.valueOf turns null into the text "null" before encoding; UTF-8 is a charset every
     * Java platform must support, so the catch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Straight-line distance on the raw coordinate values, scaled by 100000 and rounded. Points
     * differing by 0.003 and 0.004 give sqrt(0.000009 + 0.000016) = 0.005, which becomes 500.
     * locationLimitCheck compares this against shipLocationCanInLimit, so both must use this same
     * scale.
     */
    private float distancebetween(float x1,float y1,float x2,float y2){
        float distance=0;

        distance = (float) Math.sqrt((float) (Math.pow(x2 - x1,2)+(Math.pow(y2 - y1,2))));


         return Math.round(distance*100000);
    }

    /**
     * Compares the device's last location with the chosen option's shipLocationX/Y and its allowed
     * distance. Within range it re-fires the row click with the pass flag set; otherwise it shows
     * a refusal dialog. It returns false on every path, so it acts only through these side
     * effects.
     */
    private boolean locationLimitCheck(int selectedRow){
        try {
            float shopLatitudeX = 0, shopLongtitudeY = 0, orderLatitude = 0, orderLongtitude = 0,permittedDistant=0;
            locationLimitedCheckedAndCanGo = false;
            selectedRowBeforeCheckLocation = selectedRow;
            // Without any location permission the order coordinates stay 0, and the zero check
            // below then skips both the pass and the refusal.
            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    !=PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    !=PackageManager.PERMISSION_GRANTED){

            }else{
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                orderLatitude = (float) mLastLocation.getLatitude();
                orderLongtitude = (float) mLastLocation.getLongitude();

            }



            // A value that is not a number leaves that shop coordinate at 0 instead of ending the
            // check.
            try {
                shopLatitudeX = Float.parseFloat(jsonShippingOption.getJSONObject(selectedRow).getString("shipLocationX"));
                shopLongtitudeY = Float.parseFloat(jsonShippingOption.getJSONObject(selectedRow).getString("shipLocationY"));
            } catch (NumberFormatException nfe) {
            }


        // A reading of exactly 0 in either coordinate is treated as no location, so nothing is
        // shown or opened.
        if(orderLatitude!=0&&orderLongtitude!=0){
            float dis=distancebetween(shopLatitudeX,shopLongtitudeY,orderLatitude,orderLongtitude);
            //set canInLimit Distance

            try {

                // If the allowed distance is not numeric it stays 0, so only a computed distance
                // of 0 passes.
                permittedDistant=Float.parseFloat(jsonShippingOption.getJSONObject(selectedRow).getString("shipLocationCanInLimit"));
            } catch (NumberFormatException nfe) {
            }
// Equality passes: with a limit of 500 and a scaled distance of 500, the option is allowed.
if(permittedDistant>=dis){
    locationLimitedCheckedAndCanGo=true;
    // getChildAt indexes only the visible children, hence the offset by the first visible
    // position; for an off-screen row it returns null, which the click handler tolerates.
    View view = list.getChildAt(selectedRowBeforeCheckLocation - list.getFirstVisiblePosition());
    list.performItemClick(view, selectedRowBeforeCheckLocation, list.getItemIdAtPosition(selectedRowBeforeCheckLocation));
}else{
    locationLimitedCheckedAndCanGo = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.mylocation_6)
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setTitle(R.string.mylocation_5);
            builder.create();
            builder.show();

}


        }

        }catch(JSONException e){
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is reported the same way as a missing fix, and the tap goes no
        // further.
        Toast.makeText(getApplicationContext(),"Your Location Not Found", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only a grant of the first requested permission resumes the flow; a denial or a
                // cancelled request with empty results leaves the user on this list.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Re-clicking the remembered row restarts the whole location path from the
                        // top, now with permission in place.
                        View view = list.getChildAt(selectedRowBeforeCheckLocation - list.getFirstVisiblePosition());
                        list.performItemClick(view, selectedRowBeforeCheckLocation, list.getItemIdAtPosition(selectedRowBeforeCheckLocation));
                    }

                }
                return;
            }
        }
    }
}
