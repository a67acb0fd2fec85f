/*
 * Shows a shop's product list loaded from a server, filtered by a typed search word, two levels of
 * category picks and a sorting key, and lets the user add products to a cart, going through a
 * step-by-step add-on picker first when a setting asks for it. loadTableView posts the stored
 * login to the server and splits the JSON array it gets back by fixed index into product rows,
 * shop info, category lists and the product grid. The category picks live in searchIndexClick1 and
 * searchIndexClick2, which every later request, the toolbar title, the back key and the category
 * strip all read. Settings stored as JSON strings in the "Login" preferences switch behaviour on
 * and are read at the end of onCreate, before the first response arrives. For add-ons,
 * getAddOnDetailAction fetches the add-on classes, addOnViewMove shows one class at a time, the
 * picks build up in the static selectedAddOnArray and jsonAddOnOneOptionSelected, and addToCart
 * turns them into one encoded string.
 */
package com.gartafen.msfive;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapters created here are handed this activity as their listener, so clicks from the category
 * list, the category strip, the product grid and both add-on lists all come back into the
 * callbacks of this class, each telling its action apart by the actionID string.
 */
public class marketList extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener, searchOptionAdapter.customButtonListener, marketlistTypeRecycler.ItemClickListener, marketAdapter.customButtonListener, marketlistItemRecycler.ItemClickListener, marketlistItemRecycler.customButtonListener, marketDetailaddOnAdapter.customButtonListener, marketDetailaddOnOptionAdapter.customButtonListener {
    protected boolean isAlwaysExpanded() {
        return false;
    }
    ProgressDialog dialog;
    Toolbar toolbar;
    MenuItem searchItem;
    MenuItem sortItem;
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    ArrayList<News> filteredNewsList = new ArrayList<>();
    RelativeLayout searchOptionView;
    ListView seachOptionlist1;
    ListView seachOptionlist2;
    SearchView user_search;
    String pass;
    String unm;
    TextView topic;
    /**
     * Product rows from element 0 of the list response; the godetail branch of the five-argument
     * button callback reads its "timeOpen" key for a given position from here.
     */
    JSONArray jArray;
    /**
     * The whole list response as parsed, kept so the success handler can pull each indexed element
     * out of it.
     */
    JSONArray jArrayOrg;
    searchOptionAdapter adapterSearch;
    marketDetailaddOnAdapter adapterAdOn;
    marketDetailaddOnOptionAdapter adapterAdOnOption;
    sortingAdapter adapterSorting;
    /**
     * First-level category names from element 3 of the response. It starts empty on purpose:
     * loadTableView fills it and builds its adapter only while its length is 0, so it is set once
     * per activity. In the category list, position 0 is taken to mean no category at all.
     */
    JSONArray jArraySearchOption1 = new JSONArray();
    /**
     * Element 4 of the response; its first object maps each first-level name to the second-level
     * names for that category.
     */
    JSONArray jArraySearchOption2;
    /**
     * The second-level names shown right now, kept so a tap on the second list can be turned back
     * into a name by its position.
     */
    JSONArray jArraySearchOptionTempHoldOption2;
    ArrayList<News> newsList;
    ArrayList<News> newsListSearchOption1;
    ArrayList<News> newsListSearchOption2;
    ArrayList<News> newsListOption;
    ArrayList<News> newsListSorting;
    private marketlistTypeRecycler horiAdapter;
    private marketlistItemRecycler itemRecyclerAdapter;
    RecyclerView shopRecyclerView;
    /**
     * Product objects from element 7 of the response, in the same order as the product grid, so
     * grid callbacks look up itemID, addOnItem and timeOpen here by position.
     */
    JSONArray jsonNewForCollect = new JSONArray();
    RecyclerView recyclerView;
    /**
     * Element 5 of the response, listed in the top category strip while no first-level category is
     * picked.
     */
    JSONArray jsonSearchCollection;
    /**
     * Element 6 of the response, an object keyed by first-level name whose arrays hold the
     * second-level entries and their itemType2 values.
     */
    JSONObject jsonSearchCollection2;
    View view;

    TextView textCartItemCount;
    int joinCount=0;
    /**
     * Cart count from the server; setupBadge hides the badge at 0 and shows at most 99.
     */
    int mCartItemCount=0;
    MenuItem carItem;
    /**
     * Current first-level pick; an empty string means no filter and is sent as searchWord2.
     */
    String searchIndexClick1 ="";
    /**
     * Current second-level pick, sent as searchWord3; it only has meaning while searchIndexClick1
     * is set.
     */
    String searchIndexClick2 ="";
    /**
     * Category handed in through the launching intent; the first successful load applies it once
     * and then clears it.
     */
    String comeInCat;
    /**
     * Span count for the product grid, 2 unless the width ratio setting gives another whole
     * number.
     */
    int oneLineRatio;
    private static final String TAG = "marketList";


    ConstraintLayout aooParent;
    TextView aoOLabel1;
    ListView aoOptionTable;

    ConstraintLayout selectAddOnParent;
    TextView selectAddOnTopLabel;
    ListView addOnList1;
    Button addOnNextBtnLB;
    Button addOnBacnBtnLB;
    /**
     * Add-on classes for the item being added; addOnMax is their count and addOnNow the index of
     * the class on screen.
     */
    JSONArray jsonAddOn;
    int addOnMax;
    int addOnNow;

    /**
     * Row of the add-on whose option panel is open, used by aoOBackAction to pick it
     * automatically.
     */
    static int selectedAOOID_row;
    /**
     * The "detail" array of the add-on class on screen; each entry carries aoID, aoName, aoQtyMin,
     * aoQtyMax and aoRemark2.
     */
    static JSONArray jsonAddOnOneClass;
    JSONArray jsonAddOnOneOption;
    JSONArray jsonAddOnOneOptionSelecting;
    static String selectedAOOID;
    /**
     * Maps each aoID to an object that maps an option row index, as a string, to the chosen value
     * index; addToCart sends only values above 0.
     */
    static JSONObject jsonAddOnOneOptionSelected;
    /**
     * The aoIDs picked for the item; one aoID may appear several times, each time counting as one
     * unit of quantity. Being static, these picks belong to the class and not to one activity
     * instance.
     */
    public static ArrayList selectedAddOnArray;

    ConstraintLayout bigCartParentView;
    ConstraintLayout bigCartColorView;

    ConstraintLayout backforcat2view;

    int pageNum=1;
    int shopStyle=R.layout.row3;
    String shopName;

    private BottomNavigationView bottomNavigationView;

    String selectedItemID ="";

    ConstraintLayout sortingParentView;
    ListView sortingTableView;

    /**
     * Sorting labels shown to the user, matched by position to the server keys in
     * jsonSortingStringToServer; makeAppVeraibleInThisView keeps both only when their lengths
     * match.
     */
    JSONArray jsonSorting;
    JSONArray jsonSortingStringToServer;

    /**
     * Set from the selectAddOnInShopList setting; when true, godetail in the grid adds to cart
     * from this screen instead of opening the detail page.
     */
    Boolean selectedAddOnInThisView=false;
    Boolean alwayShowCat1=false;
    Boolean oneLineOneProduct=false;
    Boolean showBigGoCart=false;




    /**
     * Server key of the chosen sort order, sent as the sorting parameter; it is empty until the
     * user picks a row.
     */
    String selectedSorting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before makeAppVeraibleInThisView, which may overwrite it; the grid only reads it
        // inside the load's success handler.
        oneLineRatio=2;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_list);
        backforcat2view = findViewById(R.id.constraintLayout114);
        backforcat2view.setVisibility(View.GONE);
        shopRecyclerView=findViewById(R.id.typelist2);
        // This first layout manager is temporary: every successful load puts in a new
        // GridLayoutManager that uses oneLineRatio spans.
        shopRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        shopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()  {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Only while the big cart button is on, it is hidden once the last product can be seen
            // and shown again otherwise. The cast works because GridLayoutManager extends
            // LinearLayoutManager. Example: 10 items with position 9 visible gives 9 + 1 >= 10, so
            // the button hides.
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if(showBigGoCart) {
                    LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(rv.getLayoutManager());
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    boolean endHasBeenReached = lastVisible + 1 >= totalItemCount;
                    // The count check keeps the button visible on an empty list, where
                    // findLastVisibleItemPosition gives -1 and -1 + 1 >= 0 would otherwise count
                    // as the end.
                    if(totalItemCount > 0 && endHasBeenReached){
                        //you have reached to the bottom of your recycler view
                        bigCartParentView.setVisibility(View.GONE);
                    }else{
                        bigCartParentView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });


        recyclerView = findViewById(R.id.typelist);
        LinearLayoutManager topMyLayoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(topMyLayoutManager);

        // Stored login; loadTableView and addToCart read their own copies again and post them as
        // memberName and loginPW.
        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        unm = sp.getString("Unm", "");
        pass = sp.getString("Psw", "");

        comeInCat="";
        Intent i = getIntent();
        if(i.getStringExtra("comeInCat")!=""){
            comeInCat = i.getStringExtra("comeInCat");
        }


        setProgressBarIndeterminateVisibility(true);
        //===== set up tool bar =====
        toolbar=(Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));
        toolbar.inflateMenu(R.menu.menu_news_list);
        searchItem = toolbar.getMenu().findItem(R.id.search_id);
        user_search = (SearchView) searchItem.getActionView();

        // Finds the SearchView's inner text field through its framework id name so the typed text
        // and the hint can be recoloured; afterSearchPicked uses the same lookup to set the hint.
        int id = user_search.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = user_search.findViewById(id);
        textView.setTextColor(getResources().getColor(R.color.Gray95));
        textView.setHintTextColor(getResources().getColor(R.color.Gray25));

        // Submitting runs afterSearchPicked with the typed word, which joins it with the current
        // category picks and reloads; typing alone starts nothing.
        user_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                afterSearchPicked(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Collapsing the search field also hides the category panel, so the panel never stays
            // open without the field.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchOptionView.setVisibility(View.GONE);
                user_search.clearFocus();
                return true;
            }
        });

        // The cart icon's action view holds the badge; setupBadge runs now with a count of 0, so
        // the badge starts hidden until a response gives a total.
        carItem =toolbar.getMenu().findItem(R.id.action_cart);
        View badge = MenuItemCompat.getActionView(carItem);
        textCartItemCount= (TextView) badge.findViewById(R.id.cart_badge);
        setupBadge();
        badge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cart opens only when MainActivity.checklogIn gives true.
                boolean localResult = MainActivity.checklogIn(marketList.this);
                if(localResult) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    Intent i = new Intent(marketList.this, marketCart.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        });

        sortItem = toolbar.getMenu().findItem(R.id.action_sort);

        // The search item toggles the category panel and the sort item toggles the sorting panel;
        // the cart item is left to the badge's own click listener set above.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toolbar.getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                if(item.getItemId() == R.id.search_id){
                    if(searchOptionView.getVisibility() == View.VISIBLE){
                        searchOptionView.setVisibility(View.GONE);
                    }else{
                        searchOptionView.setVisibility(View.VISIBLE);
                    }

                }else if(item.getItemId() == R.id.action_cart){
                }else if(item.getItemId() == R.id.action_sort){
                    sortingBtnAction(null);
                }

                return false;
            }
        });

        getSupportActionBar().hide();

        //===== search table init =====
        searchOptionView = (RelativeLayout) findViewById(R.id.searchOptionView);
        searchOptionView.setVisibility(View.GONE);

        seachOptionlist1 = (ListView) findViewById(R.id.searchOptionListView1);
        seachOptionlist2 = (ListView) findViewById(R.id.searchOptionListView2);


        // The request is asynchronous and its handler runs after onCreate returns, so the settings
        // read by makeAppVeraibleInThisView at the end of onCreate already apply to this first
        // response.
        loadTableView("");


        // 在 Activity 中找到這個物件
        final SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);

        // 實作下拉重新整理要做的事
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    // A pull to refresh reloads with no search word but keeps the category picks
                    // and the sort order; the swipe spinner is stopped at once because
                    // loadTableView shows its own ProgressDialog.
                    @Override
                    public void onRefresh() {
                        // 重新加入內容到 Adapter
                        loadTableView("");
                        // 停止重新整理的動畫

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );



        // The add-on views must be found here, before any product tap can open the add-on picker.
        makeAddOdCreate();

        bigCartParentView = findViewById(R.id.bigCartParentView);
        bigCartParentView.setVisibility(View.GONE);
        bigCartColorView = findViewById(R.id.bigCartColorView);

        sortingParentView = findViewById(R.id.sortingParentView);
        sortingTableView = findViewById(R.id.sortinglistview);
        sortingParentView.setVisibility(View.GONE);
        // Both sorting arrays start empty, so the sorting list stays empty unless the
        // sortingInShopList setting fills them.
        jsonSorting=new JSONArray();
        jsonSortingStringToServer=new JSONArray();
        selectedSorting="";


        sortingTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // The tapped row's position picks the server key at the same index. Example:
                // labels "Price,Name" with keys "p,n", tapping row 1 sends sorting=n. The list is
                // then rebuilt so the "yes" mark moves to the new row.
                try {
                    selectedSorting = jsonSortingStringToServer.getString(position);
                    sortingParentView.setVisibility(View.GONE);
                    loadTableView("");
                    makeSortingtable();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Must run after bigCartParentView and bigCartColorView are found, since the settings can
        // show and colour them.
        makeAppVeraibleInThisView();


    }

    /**
     * Handles the "searchShow" action from the first-level category list: it records the tapped
     * name and fills the second list with that category's sub-names.
     */
    @Override
    public void onButtonClickListner(int position, String itemID, String actionID, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);


        if(Objects.equals(actionID, "searchShow")){
            try {
                searchIndexClick1 = jArraySearchOption1.getString(position);


                adapterSearch.notifyDataSetChanged();

                searchOption2(jArraySearchOption1.getString(position), jArraySearchOption2);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles a product row's buttons, where whichView picks the suffix of the timeOpen key; for
     * example whichView "1" reads "timeOpen1" from jArray. A row whose value is "close" shows a
     * not-open notice instead of opening the detail page.
     */
    @Override
    public void onButtonClickListner(int position, String itemID, String actionID, View view, String whichView) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        if(Objects.equals(actionID, "addcart")){
            boolean localResult = MainActivity.checklogIn(marketList.this);
            if(localResult) {
                // The add-on picks are static and addToCart sends whatever they hold, so they are
                // cleared first to keep the last item's add-ons out of this request.
                selectedAddOnArray = new ArrayList();
                jsonAddOnOneOptionSelected = new JSONObject();
                addToCart(itemID);
            }
        }

        if(Objects.equals(actionID,"shareimage1")){
            shareImage(position, "left");
        }

        if(Objects.equals(actionID,"shareimage2")){
            shareImage(position, "right");
        }

        if(Objects.equals(actionID,"godetail")){
            try {

                String openString="timeOpen"+whichView;

                if (jArray.getJSONObject(position).getString(openString).equals("close")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.notopen_word_2)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.notopen_word_1);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    Intent i = new Intent(marketList.this, marketItemDetail.class);
                    i.putExtra("name1", itemID);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a position on screen it returns the existing child view; otherwise it asks the adapter
     * for a new view that is not attached. Example: first visible 5 with 4 children covers 5 to 8,
     * so pos 6 gives child 1 and pos 10 gives a fresh view.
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
     * Checks login again, joins the add-on picks into one string and posts one unit of itemID to
     * the cart; the reply either updates the badge or picks a dialog by its result value.
     */
    private void addToCart(String itemID) {
        boolean localResult = MainActivity.checklogIn(marketList.this);
        if (localResult) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            SharedPreferences sp = getSharedPreferences("Login", Context.MODE_PRIVATE);
            String unm = sp.getString("Unm", "");
            String password = sp.getString("Psw", "");

            //ready the addon parameter
            String addOnText = "";

            // Each pick becomes aoID, then "*^^*" and option pairs "row z^z value" joined by
            // "z^^z", and the picks are joined by "*^*". Example: picks [7, 9] with
            // {"7":{"0":2,"1":0}} give "7*^^*0z^z2*^*9": row 1 at 0 is dropped, and 9 has no
            // options, so its lookup throws and it stays a bare id.
            for (int i = 0; i < selectedAddOnArray.size(); i++) {
                String tempHold = selectedAddOnArray.get(i).toString();
                try {
                    JSONObject aoIDDic = jsonAddOnOneOptionSelected.getJSONObject(String.valueOf(selectedAddOnArray.get(i)));
                    Iterator<String> keys_aoIDDic = aoIDDic.keys();
                    String optionText = "";
                    while (keys_aoIDDic.hasNext()) {
                        String key_aoIDDic = keys_aoIDDic.next();
                        Object value_aoIDDic = aoIDDic.get(key_aoIDDic);

                        // An option left at value 0, its first choice, is not sent.
                        if (Integer.parseInt(String.valueOf(value_aoIDDic)) <= 0) {
                            continue;
                        }
                        if (optionText.length() == 0) {
                            optionText = key_aoIDDic + "z^z" + value_aoIDDic;
                        } else {
                            optionText = optionText + "z^^z" + key_aoIDDic + "z^z" + value_aoIDDic;
                        }
                    }

                    if (optionText.length() > 0) {
                        tempHold = tempHold + "*^^*" + optionText;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (i == 0) {
                    addOnText = tempHold;
                } else {
                    addOnText = addOnText + "*^*" + tempHold;
                }

            }


            SharedPreferences spLink = getSharedPreferences("Login", Context.MODE_PRIVATE);
            String serverLink = spLink.getString("severLink", "");
            String subShop = sp.getString("shopSubType", "");
            // addOn goes through Uri.encode because its separators include characters that cannot
            // stand raw in a query; the quantity is always 1, and repeats of one add-on are
            // carried by repeated aoIDs instead.
            String url = "marketAddCart2.php?itemID=" + itemID + "&subShop=" + subShop + "&addOn=" + Uri.encode(addOnText) + "&qty=" + 1;
            String newurl = serverLink + url;

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(newurl, new RequestParams("memberName", unm, "loginPW", password), new AsyncHttpResponseHandler() {


                @Override
                public void onStart() {
                    // called before request is started

                }

                // A positive "result" is the new cart count and shows the added dialog with a
                // go-to-cart button. A result that is not a number lands in the
                // NumberFormatException branch, where "had" and "outofstock" get their own
                // messages and anything else the failure message. Unreadable JSON leaves the text
                // empty, and parseInt("") sends that case to the failure message too. A result of
                // 0 or less shows no dialog.
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    if(dialog!=null){
                        dialog.dismiss();
                    }

                    int addCartRes = -1;
                    String jobStringInt = "";
                    String jobString = new String(bytes, StandardCharsets.UTF_8);
                    try {
                        try {
                            JSONObject respsonseObj = new JSONObject(jobString);
                            jobStringInt = respsonseObj.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addCartRes = Integer.parseInt(jobStringInt);

                        if (addCartRes > 0) {
                            mCartItemCount = addCartRes;
                            marketList.this.setupBadge();
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketList.this);
                            builder.setMessage(R.string.add_cart_complete_msg)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.go_cart_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(marketList.this, marketCart.class);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.add_cart_complete_topic_done);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } catch (NumberFormatException nfe) {
                        if (Objects.equals(jobStringInt, "had")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketList.this);
                            builder.setMessage(R.string.add_cart_complete_msg_added)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.go_cart_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(marketList.this, marketCart.class);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.add_cart_complete_topic_done);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else if (Objects.equals(jobStringInt, "outofstock")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketList.this);
                            builder.setMessage(R.string.add_cart_complete_msg_outofstock)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.add_cart_complete_topic_fail);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(marketList.this);
                            builder.setMessage(R.string.add_cart_complete_msg_fail)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.add_cart_complete_topic_fail);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }


                    }

                }

                // On failure the no-network alert is shown and the spinner dismissed.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    nonetwork();
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }

                // A retry only dismisses the spinner; the request still goes on and its outcome
                // arrives in onSuccess or onFailure.
                @Override
                public void onRetry(int retryno) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });


        }
    }

    /**
     * Does nothing until the badge view has been found. Example: a count of 150 shows "99", and 0
     * hides the badge.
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
     * These activity-level listener methods do the same as the anonymous listener attached to the
     * toolbar SearchView in onCreate.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        afterSearchPicked(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed so later getIntent calls return this new intent and not the one that
        // first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }




    /**
     * Clears the second-level list and, for a non-empty name, parses the text stored under that
     * name in the first object of jArraySearchOption2 as an array. Example:
     * {"Drinks":"[\"Tea\",\"Coffee\"]"} with "Drinks" lists Tea and Coffee. An empty name, or a
     * name with no entry (the exception is logged), leaves the list empty.
     */
    private void searchOption2(String inputString, JSONArray jArray2) {
        newsListSearchOption2.clear();
        if (inputString.length() > 0) {
            try {
                JSONObject subOptions = null;
                subOptions = jArraySearchOption2.getJSONObject(0);
                jArraySearchOptionTempHoldOption2 = new JSONArray(subOptions.getString(inputString));

                for (int i = 0; i < jArraySearchOptionTempHoldOption2.length(); i++) {
                    News news = new News();
                    news.setKey1(jArraySearchOptionTempHoldOption2.getString(i));
                    newsListSearchOption2.add(news);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        searchOptionAdapter2 adapter = new searchOptionAdapter2(getApplicationContext(),
                R.layout.row6, newsListSearchOption2);

        seachOptionlist2.setAdapter(adapter);
        // Tapping a sub-name sets searchIndexClick2 and reloads through afterSearchPicked with no
        // search word, keeping the first-level pick.
        seachOptionlist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                try {
                    searchIndexClick2 = jArraySearchOptionTempHoldOption2.getString(position);


                    afterSearchPicked("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Builds the title and hint from the picks. Example: word "milk" with picks "Drinks" and ""
     * gives the title "milk in Drinks " and the hint " in Drinks ". It then closes the search UI
     * and reloads with the word.
     */
    private void afterSearchPicked(String inputString) {
        if ((inputString).length() == 0) {
            toolbar.setTitle(searchIndexClick1 + " " + searchIndexClick2);
        } else {
            toolbar.setTitle(inputString + " in " +searchIndexClick1 + " " + searchIndexClick2);
        }

        int id = user_search.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = user_search.findViewById(id);
        textView.setHint(" in " +searchIndexClick1 + " " + searchIndexClick2);

        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();

        loadTableView(inputString);
    }

    /**
     * Each call makes a new ProgressDialog in the shared dialog field, which addToCart and
     * getAddOnDetailAction also use; every response dismisses whatever dialog the field holds when
     * it arrives.
     */
    public void loadTableView(String searchWordString) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = sp.getString("Unm", "");
        String password = sp.getString("Psw", "");

        // The language parameter is "stringChi" only when the saved lang is "zh", and "stringEng"
        // in every other case, including when none is saved.
        String languge="stringEng";
        SharedPreferences sp2 = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String mySavedLang = sp2.getString("lang", "");
        if (mySavedLang.equals("zh")) {
            languge = "stringChi";
        }


        SharedPreferences spLink = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String serverLink = spLink.getString("severLink", "");
        String subShop = sp.getString("shopSubType","");
        // The request carries the typed word and both category picks (each put through Uri.encode)
        // plus the sub-shop and sort key.
        String url = "marketList.php?languge="+languge+"&searchWord="+Uri.encode(searchWordString)+"&searchWord2="+Uri.encode(searchIndexClick1)+"&searchWord3="+Uri.encode(searchIndexClick2)+"&subShop="+subShop+"&sorting="+selectedSorting;
        String newurl = serverLink+url;

        // These lists are replaced before the request goes out, so they are empty even when the
        // request fails.
        newsList = new ArrayList<News>();
        newsListSearchOption1 = new ArrayList<News>();
        newsListSearchOption2 = new ArrayList<News>();


        AsyncHttpClient client = new AsyncHttpClient();
        client.post(newurl, new RequestParams("memberName", unm, "loginPW", password), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started

            }


            // The reply is read as a JSON array by position: 0 product rows, 1 shop info, 3 and 4
            // the category names, 5 and 6 the strip data, 7 the grid products. If elements 0 or 7
            // cannot be read the handler returns early and the screen keeps its old content.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                String jobString = new String(bytes, StandardCharsets.UTF_8);
                try {
                    jArrayOrg = new JSONArray(jobString);

                    try {
                        // Kept in its own try so a missing shopStyle key does not stop the rest of
                        // the update.
                        if(Objects.equals(jArrayOrg.getJSONObject(1).getString("shopStyle").toString(),"1")){
                            shopStyle = R.layout.row3_2;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonNewForCollect = new JSONArray();
                    jsonNewForCollect = jArrayOrg.getJSONArray(7);
                    jArray = new JSONArray();
                    jArray = jArrayOrg.getJSONArray(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    int  cartTotal;
                    JSONObject jobj1 = new JSONObject();
                    jobj1 = jArrayOrg.getJSONObject(1);
                    shopName = jobj1.getString("shopTitle").toString();

                    // The shop name becomes the title only while no search or category title has
                    // been set.
                    if(toolbar.getTitle().length()==0) {
                        toolbar.setTitle(shopName);
                    }
                    if(jobj1.getString("cartTotal").length() > 0) {
                        cartTotal = Integer.parseInt(jobj1.getString("cartTotal"));
                        mCartItemCount=cartTotal;
                        setupBadge();
                    }

                    // The first-level list and its adapter are built only on the first load where
                    // the list is still empty.
                    if(jArraySearchOption1.length()==0) {
                        jArraySearchOption1 = jArrayOrg.getJSONArray(3);
                        adapterSearch = new searchOptionAdapter(getApplicationContext(),
                                R.layout.row4, newsListSearchOption1);
                        seachOptionlist1.setAdapter(adapterSearch);
                        adapterSearch.setCustomButtonListner(marketList.this);
                    }

                    // The whole reply is parsed a second time just to take element 4.
                    jArraySearchOption2 = new JSONArray(jobString);

                    jArraySearchOption2 = jArraySearchOption2.getJSONArray(4);


                    for (int i = 0; i < jArraySearchOption1.length(); i++) {
                        News news = new News();
                        news.setKey1(jArraySearchOption1.getString(i));
                        newsListSearchOption1.add(news);
                    }



                    jsonSearchCollection = new JSONArray();
                    jsonSearchCollection = jArrayOrg.getJSONArray(5);

                    jsonSearchCollection2 = new JSONObject();
                    jsonSearchCollection2 = jArrayOrg.getJSONObject(6);

                    ArrayList<String> itemsData2=new ArrayList<String>();
                    // Each product object gets "cellpostiion" set to its index before going to the
                    // adapter as a JSON string, so a row can report its position back.
                    for(int i = 0; i <jsonNewForCollect.length(); i++) {
                        JSONObject newObj = jsonNewForCollect.getJSONObject(i);
                        newObj.put("cellpostiion",i);
                        String cayStringHold = newObj.toString();
                        itemsData2.add(cayStringHold);
                    }


                    ArrayList<Integer> itemsData;
                    itemsData=new ArrayList<>();
                    itemRecyclerAdapter=new marketlistItemRecycler( marketList.this, itemsData,itemsData2);
                    shopRecyclerView.setLayoutManager(new GridLayoutManager(marketList.this, oneLineRatio));
                    itemRecyclerAdapter.layoutID=R.layout.recyclerview_marketlist_item;

                    // The one-product-per-line setting changes only the row layout; the span count
                    // stays oneLineRatio.
                    if(oneLineOneProduct){
                        shopRecyclerView.setLayoutManager(new GridLayoutManager(marketList.this, oneLineRatio));
                        itemRecyclerAdapter.layoutID=R.layout.recyclerview_marketlist_item_onelineone;
                    }


                    itemRecyclerAdapter.setCustomButtonListner(marketList.this);
                    shopRecyclerView.setNestedScrollingEnabled(false);
                    shopRecyclerView.setAdapter(itemRecyclerAdapter);


                    // With no first-level pick, or when the strip is set to always show
                    // first-level types, the strip lists element 5 and the back bar is hidden.
                    // Otherwise it lists the picked category's entries from element 6, each with
                    // itemType2 copied into itemType before they reach the same adapter and
                    // layout.
                    if(searchIndexClick1.length()==0 || alwayShowCat1 == true){
                        backforcat2view.setVisibility(View.GONE);
                        ArrayList<String> itemsData3=new ArrayList<String>();

                        for(int i = 0; i <jsonSearchCollection.length(); i++) {
                            JSONObject newObj = jsonSearchCollection.getJSONObject(i);
                            newObj.put("cellpostiion",i);
                            String cayStringHold = newObj.toString();
                            itemsData3.add(cayStringHold);
                        }
                        ArrayList<Integer> itemsData0;
                        itemsData0=new ArrayList<>();
                        horiAdapter=new marketlistTypeRecycler( marketList.this, itemsData0,itemsData3);
                        horiAdapter.layoutID=R.layout.recyclerview_marketlist_toptype;
                        horiAdapter.setClickListener(marketList.this);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(horiAdapter );
                    }else{
                        backforcat2view.setVisibility(View.VISIBLE);
                        String itemString = searchIndexClick1.toString();
                        // A category with no entry in element 6 throws here; the exception is
                        // caught below and the strip keeps its old adapter.
                        JSONArray jsonArray3 = jsonSearchCollection2.getJSONArray(itemString);

                        ArrayList<String> itemsData3=new ArrayList<String>();
                        ArrayList<Integer> itemsData0;
                        itemsData0=new ArrayList<>();
                        for(int i = 0; i <jsonArray3.length(); i++) {
                            JSONObject newObj = jsonArray3.getJSONObject(i);
                            newObj.put("cellpostiion",i);
                            newObj.put("itemType",jsonArray3.getJSONObject(i).getString("itemType2"));
                            String cayStringHold = newObj.toString();
                            itemsData3.add(cayStringHold);
                        }
                        horiAdapter=new marketlistTypeRecycler( marketList.this, itemsData0,itemsData3);
                        horiAdapter.layoutID=R.layout.recyclerview_marketlist_toptype;
                        horiAdapter.setClickListener(marketList.this);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(horiAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Set again on every load. Position 0 clears the first-level pick and any other
                // row picks that name; the second-level pick is always cleared, which reloads and
                // empties the second list. Example: row 0 leaves the title as " ".
                seachOptionlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        try {
                            if(position == 0){
                                searchIndexClick1 = "";
                            }else {
                                searchIndexClick1 = jArraySearchOption1.getString(position);
                            }

                            searchIndexClick2 = "";
                            afterSearchPicked("");


                            adapterSearch.notifyDataSetChanged();
                            searchOption2("", jArraySearchOption2);

                            toolbar.setTitle(searchIndexClick1 + " " + searchIndexClick2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


                // A category from the intent is applied after the first load, which fires a second
                // load for it, and is then cleared so later loads do not apply it again. The broad
                // catch ignores any failure in this step.
                try {
                    if (!comeInCat.equals("")){
                        searchIndexClick1 = comeInCat;
                        searchIndexClick2 = "";
                        afterSearchPicked("");
                        adapterSearch.notifyDataSetChanged();

                        searchOption2("", jArraySearchOption2);

                        toolbar.setTitle(searchIndexClick1 + " " + searchIndexClick2);
                        comeInCat = "";

                    }
                } catch (Exception e) {

                }

                // Shown again after each load because the new list starts scrolled to the top.
                if(showBigGoCart) {
                    bigCartParentView.setVisibility(View.VISIBLE);
                }
            }




            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                nonetwork();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryno) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });

    }



    @Override
    public void processFinish(StringBuilder stringBuilder, String whichCellPosition) {

    }

    /**
     * Fetches the add-on classes for one item in the saved language with a GET; only a result of
     * "done" stores "addOnClass" and starts the picker, and any other result just closes the
     * spinner.
     */
    public void getAddOnDetailAction(String infoFromUrl) {


        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences sp2 = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String languge = sp2.getString("lang", "");
        if(languge.equals("zh")){
            languge = "stringChi";
        }else{
            languge = "stringEng";
        }

        String ItemID = infoFromUrl;

        SharedPreferences spLink = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String url3 = "marketItemDetail_onlyAddOn.php?languge="+languge+"&comeInItemID="+ItemID;
        String newurl3 = spLink.getString("severLink", "") + url3;


        AsyncHttpClient client2 = new AsyncHttpClient();
        client2.get(newurl3, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                if(dialog!=null){
                    dialog.dismiss();
                }

                String jobString = new String(bytes, StandardCharsets.UTF_8);
                try {
                    JSONObject tempJsonObject = new JSONObject(jobString);

                    if (Objects.equals(tempJsonObject.getString("result"), "done")){
                        jsonAddOn = tempJsonObject.getJSONArray("addOnClass");

                        makeAddOClick_theItem_readyToLoad();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                nonetwork();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryno) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });




    }

    /**
     * Back closes the topmost layer first: the add-on panel, then sorting, then search, then it
     * steps the categories up one level (second level to first, first level to none), and only
     * with nothing picked does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(selectAddOnParent.getVisibility() == View.VISIBLE){
            selectAddOnParent.setVisibility(View.GONE);
        }else if(sortingParentView.getVisibility() == View.VISIBLE){
            sortingParentView.setVisibility(View.GONE);
        }else if(searchOptionView.getVisibility() == View.VISIBLE){
            searchOptionView.setVisibility(View.GONE);
            user_search.clearFocus();
            searchItem.collapseActionView();
        }else if(searchIndexClick2.length()>0 && searchIndexClick1.length()>0) {
            cat2backCat1Action(null);
        }else if(searchIndexClick1.length()>0){
            cat2backCat1Action(null);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }



    }

    public void nonetwork(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The strip's taps land here because horiAdapter is given this activity as its click listener.
     * In always-first-level mode, strip position i maps to first-level name i and position 0
     * clears the filter. With no pick yet, the tap is replayed as a click on the first-level list
     * so its listener does the work. Otherwise the row's itemType2 in element 6 becomes the
     * second-level pick.
     */
    @Override
    public void onItemClick(View view, int position, int whichView) {

        if(alwayShowCat1 == true){
            if(position == 0){
                toolbar.setTitle("");
                searchIndexClick1 = "";
                searchIndexClick2 = "";
            }else{
                try {
                    searchIndexClick1 = jArraySearchOption1.getString(position);
                    searchIndexClick2 = "";

                    toolbar.setTitle(searchIndexClick1 + " " + searchIndexClick2);


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            loadTableView("");

        }else if(searchIndexClick1.length()==0){
            View view0 =  seachOptionlist1.getAdapter().getView(position, null, null);
            seachOptionlist1.performItemClick(view0, position, (long) position);
        }else{
            try {

                searchIndexClick2 = jsonSearchCollection2.getJSONArray(searchIndexClick1).getJSONObject(position).getString("itemType2");
                afterSearchPicked("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Handles the product grid buttons, reading the tapped product from jsonNewForCollect by
     * position. For godetail, a closed product shows the not-open notice. With the add-on setting
     * on, a product with a non-empty addOnItem starts the add-on picker once login passes, and one
     * without is added straight to the cart; with the setting off, the detail page opens with
     * itemID as "name1".
     */
    @Override
    public void onButtonClickListner2(int position, String itemID, String actionID, View view, String whichView) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);



        if(Objects.equals(actionID, "addcart")){
            boolean localResult = MainActivity.checklogIn(marketList.this);
            if(localResult) {
                selectedAddOnArray = new ArrayList();
                jsonAddOnOneOptionSelected = new JSONObject();
                addToCart(itemID);
            }
        }

        if(Objects.equals(actionID,"shareimage1")){
            shareImage(position, "left");
        }

        if(Objects.equals(actionID,"shareimage2")){
            shareImage(position, "right");
        }

        if(Objects.equals(actionID,"godetail")){
            try {
                // Saved in a field because addToCart runs only later, after the user finishes the
                // add-on steps.
                selectedItemID = jsonNewForCollect.getJSONObject(position).getString("itemID");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String addOnItem="";
            try {
                addOnItem = jsonNewForCollect.getJSONObject(position).getString("addOnItem");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                if (jsonNewForCollect.getJSONObject(position).getString("timeOpen").equals("close")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.notopen_word_2)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.notopen_word_1);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else
                {

                    if (selectedAddOnInThisView & addOnItem.length()>0){
                        boolean localResult = MainActivity.checklogIn(marketList.this);
                        if(localResult){
                            getAddOnDetailAction(selectedItemID);
                        }

                    }
                    else if (selectedAddOnInThisView & addOnItem.length()==0){
                        selectedAddOnArray = new ArrayList();
                        jsonAddOnOneOptionSelected = new JSONObject();
                        addToCart(selectedItemID);
                    }else{
                        Intent i = new Intent(marketList.this, marketItemDetail.class);
                        i.putExtra("name1", itemID);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void goCartBig(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Intent i = new Intent(marketList.this, marketCart.class);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Every setting is a JSON string in the "Login" preferences whose varVar1 "yes" turns it on,
     * except the colour, which uses varVar4. A missing setting is read as "", and new
     * JSONObject("") throws, so the catch leaves the default; each setting has its own try so one
     * bad value does not block the rest.
     */
    private void makeAppVeraibleInThisView(){
        SharedPreferences sp2 = getSharedPreferences("Login", Context.MODE_PRIVATE);

        JSONObject jobjTemp= null;
        try {
            jobjTemp = new JSONObject(sp2.getString("sortingInShopList", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    String languge;
                    SharedPreferences sp = getSharedPreferences("Login", Context.MODE_PRIVATE);
                    languge = sp.getString("lang","");
                    String sortingSortList;
                    String sortingSortListServer= jobjTemp.getString("varVar4");

                    if(languge.equals("zh")){
                        sortingSortList = jobjTemp.getString("varVar2");
                    }else{
                        sortingSortList = jobjTemp.getString("varVar3");
                    }

                    // Labels come from varVar2 for "zh" or varVar3 otherwise, and keys from
                    // varVar4, all split on commas. The loop follows the labels, so 2 labels with
                    // 3 keys keep 2 of each, while 3 labels with 2 keys give 3 against 2 and both
                    // are cleared.
                    String[] splited = sortingSortList.split(",");
                    String[] splited2 = sortingSortListServer.split(",");

                    jsonSorting = new JSONArray();
                    jsonSortingStringToServer = new JSONArray();



                    for(int i=0;i<splited.length;i++) {
                        jsonSorting.put(splited[i]);
                        if (i < splited2.length) {
                            jsonSortingStringToServer.put(splited2[i]);
                        }
                    }

                    if (jsonSorting.length() == jsonSortingStringToServer.length()) {

                        makeSortingtable();
                    }else{
                        jsonSorting = new JSONArray();
                        jsonSortingStringToServer = new JSONArray();
                    }

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }





        try {
            jobjTemp = new JSONObject(sp2.getString("selectAddOnInShopList", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    selectedAddOnInThisView = true;

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            jobjTemp = new JSONObject(sp2.getString("shopViewAlwayOneCat", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    alwayShowCat1 = true;

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            jobjTemp = new JSONObject(sp2.getString("appProductOneLine", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    oneLineOneProduct = true;

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jobjTemp = new JSONObject(sp2.getString("appShopViewOneItemWidthRatio", ""));


            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    // The span count comes from varVar3; text that is not a number is ignored by
                    // the NumberFormatException catch and the count stays 2.
                    int ratioInt = Integer.parseInt(jobjTemp.getString("varVar3"));
                    oneLineRatio = ratioInt;

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
        }

        //bigCartLogoInShopList
        try {
            jobjTemp = new JSONObject(sp2.getString("bigCartLogoInShopList", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar1").equals("yes")){
                    showBigGoCart = true;
                    // The big cart is shown at once, and the scroll listener and each load keep
                    // showing or hiding it from then on.
                    bigCartParentView.setVisibility(View.VISIBLE);

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        //bigCartLogoInShopColor
        try {
            jobjTemp = new JSONObject(sp2.getString("bigCartLogoInShopColor", ""));



            if (jobjTemp.length() > 0) {
                if(jobjTemp.getString("varVar4").equals("yes")){

                    // The red, green and blue parts come from varVar1 to varVar3 as whole numbers
                    // for Color.rgb.
                    int colorR = Integer.parseInt(jobjTemp.getString("varVar1"));
                    int colorG = Integer.parseInt(jobjTemp.getString("varVar2"));
                    int colorB = Integer.parseInt(jobjTemp.getString("varVar3"));

                    int color = Color.rgb(colorR, colorG, colorB);
                    bigCartColorView.setBackgroundColor(color);

                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Resets all add-on state, finds the picker and option panel views, and hides both panels
     * until an item needs them.
     */
    private void makeAddOdCreate() {
        jsonAddOnOneOption=new JSONArray();
        jsonAddOnOneOptionSelecting=new JSONArray();

        selectedAddOnArray = new ArrayList();
        jsonAddOnOneOptionSelected=new JSONObject();
        selectedAOOID="";

        //===== Add On List================
        addOnList1 = (ListView) findViewById(R.id.addonList);

        selectAddOnParent = (ConstraintLayout) findViewById(R.id.selectAddOnParent);
        selectAddOnParent.setVisibility(View.GONE);

        selectAddOnTopLabel = (TextView) findViewById(R.id.textView15);
        addOnNextBtnLB = findViewById(R.id.postToMap2);
        addOnBacnBtnLB = findViewById(R.id.backToMap2);


        //=====  Add On Option Detail
        aooParent = (ConstraintLayout) findViewById(R.id.aooParent);
        aooParent.setVisibility(View.GONE);

        aoOLabel1 = (TextView) findViewById(R.id.textView152);
        aoOptionTable = (ListView) findViewById(R.id.addonList2);

    }

    /**
     * Starts at class 0 with empty picks; with no classes nothing is shown and the item is not
     * added.
     */
    private void makeAddOClick_theItem_readyToLoad() {
        if (jsonAddOn.length()>0){
            addOnMax = jsonAddOn.length();
            addOnNow = 0;
            selectedAddOnArray = new ArrayList();
            jsonAddOnOneOptionSelected=new JSONObject();

            addOnViewMove();
        }

    }

    /**
     * "optionLeft" and "optionRight" move through the values of option row pos for the open add-on
     * and wrap around. Example: with 3 values, right from 2 goes to 0 and left from 0 goes to 2. A
     * row with no stored value counts as "0".
     */
    @Override
    public void onButtonClickListner_addon(int pos, String actionID, String option2, View view) {
        if(actionID.equals("optionRight") || actionID.equals("optionLeft")){
            try {
                int maxOption = jsonAddOnOneOption.getJSONObject(pos)
                        .getJSONArray("optionDetail")
                        .length();

                String oldValueString="0";
                try {
                    oldValueString = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID)
                            .getString(String.valueOf(pos));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int newValue=0;

                if(actionID.equals("optionLeft")){
                    newValue = Integer.parseInt(oldValueString) - 1;
                    if (newValue<0){
                        newValue = maxOption - 1;
                    }
                }
                if(actionID.equals("optionRight")){
                    newValue = Integer.parseInt(oldValueString) + 1;
                    if (newValue>=maxOption){
                        newValue = 0;
                    }
                }
                JSONObject chosenOptions = new JSONObject();
                try {
                    // Asking for an aoID with no entry throws; the catch keeps the fresh empty
                    // object, so the first change makes a new entry.
                    chosenOptions = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID);
                    if(chosenOptions.length()<=0){
                        chosenOptions = new JSONObject();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chosenOptions.put(String.valueOf(pos),newValue);
                jsonAddOnOneOptionSelected.put(selectedAOOID,chosenOptions);

                adapterAdOnOption.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Opens the option panel for the add-on at pos, listing the rows from its aoRemark2, and
        // records its aoID and row for aoOBackAction.
        if(actionID.equals("option")){
            aooParent.setVisibility(View.VISIBLE);
            try {
                aoOLabel1.setText(jsonAddOnOneClass.getJSONObject(pos).getString("aoName"));
                jsonAddOnOneOption=jsonAddOnOneClass.getJSONObject(pos).getJSONArray("aoRemark2");
                selectedAOOID = jsonAddOnOneClass.getJSONObject(pos).getString("aoID");
                selectedAOOID_row=pos;
                newsListOption = new ArrayList<News>();


                for (int i = 0; i < jsonAddOnOneOption.length(); i++) {

                    News news = new News();
                    JSONObject jobj = jsonAddOnOneOption.getJSONObject(i);

                    news.setItemPrice1(String.valueOf(i));
                    news.setItemDetail1(jobj.getString("optionName"));
                    news.setItemDetail2(jobj.getString("optionDetail"));
                    newsListOption.add(news);
                }

                adapterAdOnOption = new marketDetailaddOnOptionAdapter(getApplicationContext(),
                        R.layout.row_add_on2, newsListOption, marketList.class);
                adapterAdOnOption.setCustomButtonListner(marketList.this);
                aoOptionTable.setAdapter(adapterAdOnOption);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // "select" toggles one add-on within the class limits: a picked one is removed, and a new
        // one is added only while fewer than aocMaxPick are picked. The count uses contains, so a
        // repeated aoID counts once. Example: max 2, min 1 with two picked, tapping a third does
        // nothing and Next stays on.
        if(actionID.equals("select")){
            try {
                int maxPick = 0 ;
                int minPick = 0 ;
                // If either limit is not a number, both are left at 0 (or max keeps its parsed
                // value), and with a max of 0 nothing can be added.
                try {
                     maxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                     minPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                }catch (NumberFormatException e){

                }

                int selCount=0;

                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                    String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");


                    if(selectedAddOnArray.contains(aoID)){
                        selCount++;

                    }
                }// for i

                String aoID = jsonAddOnOneClass.getJSONObject(pos).getString("aoID");


                if(selectedAddOnArray.contains(aoID)){
                    selectedAddOnArray.remove(aoID);
                    selCount--;
                }else if(selCount < maxPick){
                    selectedAddOnArray.add(aoID);
                    selCount++;
                }



                adapterAdOn.notifyDataSetChanged();

                if(selCount > maxPick || selCount < minPick){
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                    addOnNextBtnLB.setEnabled(false);
                }else{
                    addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                    addOnNextBtnLB.setEnabled(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(actionID.equals("addaddon") || actionID.equals("lessaddon")){
            addOnselectOneAction(pos, actionID, option2, view);
        }

    }

    /**
     * Adds or removes one unit of an add-on. Per-add-on limits aoQtyMin and aoQtyMax default to 1,
     * and 0 is also read as 1. totalCount counts every unit picked in this class and countThis the
     * units of the tapped add-on.
     */
    private void addOnselectOneAction(int pos, String actionID, String option2, View view) {
        try {

            //get aoQtyMin and aoQtyMax
            int aoQtyMin = 1;
            int aoQtyMax = 1;

            try {
                aoQtyMin = Integer.parseInt(jsonAddOnOneClass.getJSONObject(pos).getString("aoQtyMin"));
                aoQtyMax = Integer.parseInt(jsonAddOnOneClass.getJSONObject(pos).getString("aoQtyMax"));

            }catch (NumberFormatException e){

            }

            if(aoQtyMin == 0){
                aoQtyMin=1;
            }
            if(aoQtyMax == 0){
                aoQtyMax=1;
            }


            //get maxPick
            int maxPick=0;
            int minPick=0;
            try {
                maxPick=Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                minPick=Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
            }catch (NumberFormatException e){

            }



            //get total Count
            int totalCount=0;
            String oneAoID = "";

            // oneAoID ends up as the last picked aoID of this class, used below to swap a single
            // pick.
            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");


                if(selectedAddOnArray.contains(aoID)){
                    int countThis=0;
                    for (int j = 0; j < selectedAddOnArray.size(); j++) {
                        if(selectedAddOnArray.get(j).toString().equals(aoID)){
                            countThis++;
                            oneAoID = aoID;
                        }
                    }// for j
                    totalCount=totalCount+countThis;
                }
            }// for i

            String newAoId=jsonAddOnOneClass.getJSONObject(pos).getString("aoID");

            //get this item count
            int countThis=0;
            for (int j = 0; j < selectedAddOnArray.size(); j++) {
                if(selectedAddOnArray.get(j).toString().equals(newAoId)){
                    countThis++;
                }
            }


            if(actionID.equals("addaddon")){
                // In a class that needs exactly one pick and already has one, adding another
                // replaces it, so the class acts like a radio group.
                if(maxPick == 1 && minPick == 1 && totalCount == 1 && oneAoID.length()>0){
                    int pos0 = 0;
                    for (int j = 0; j < selectedAddOnArray.size(); j++) {
                        if(selectedAddOnArray.get(j) == oneAoID){
                           pos0 =j;
                        }
                    }
                    selectedAddOnArray.set(pos0,newAoId);

                }else{
                    // A unit is added only while the add-on is under its own maximum and the class
                    // is under aocMaxPick. Example: aoQtyMax 3 with 3 picked ignores the tap,
                    // while a 1/1 add-on that is already picked is removed instead, acting as a
                    // toggle.
                    if(countThis < aoQtyMax) {

                        if(totalCount<maxPick ) {
                            selectedAddOnArray.add(newAoId);
                            totalCount++;
                        }
                    }else{
                        if(aoQtyMin==1 && aoQtyMax==1){
                            for (int j = 0; j < selectedAddOnArray.size(); j++) {
                                if(selectedAddOnArray.get(j).toString().equals(newAoId)){
                                    selectedAddOnArray.remove(j);
                                    totalCount--;
                                    // Setting j past the size stops the loop after one occurrence
                                    // is removed.
                                    j=selectedAddOnArray.size()+1;
                                }
                            }
                        }


                    }

                }


            }

            // "lessaddon" removes one occurrence of the add-on, if there is one.
            if(actionID.equals("lessaddon")) {
                if (selectedAddOnArray.size() > 0) {
                    for (int j = 0; j < selectedAddOnArray.size(); j++) {
                        if (selectedAddOnArray.get(j).toString().equals(newAoId)) {
                            selectedAddOnArray.remove(j);
                            totalCount--;
                            j = selectedAddOnArray.size() + 1;
                        }
                    }
                }
            }


            adapterAdOn.notifyDataSetChanged();

            // Next is enabled only while the class total lies between aocMinPick and aocMaxPick.
            if(totalCount > maxPick || totalCount < minPick){
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                addOnNextBtnLB.setEnabled(false);
            }else{
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                addOnNextBtnLB.setEnabled(true);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows class addOnNow: the prompt from selectString, each add-on in "detail" as a row, and
     * Next enabled only if the picks already made in this class, each aoID counted once, fit the
     * class limits.
     */
    private void addOnViewMove() {
        try {
            selectAddOnTopLabel.setText(jsonAddOn.getJSONObject(addOnNow).getString("selectString"));
            jsonAddOnOneClass=jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");

            addOnNextBtnLB.setText(R.string.addon_2);
            addOnBacnBtnLB.setText(R.string.addon_1);

            int maxPick = 0 ;
            int minPick = 0 ;
            try {
                maxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                minPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
            }catch (NumberFormatException e){

            }

            int selCount=0;

            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");


                    if(selectedAddOnArray.contains(aoID)){
                        selCount++;

                    }
            }// for i

            if(selCount > maxPick || selCount < minPick){
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_6));
                addOnNextBtnLB.setEnabled(false);
            }else{
                addOnNextBtnLB.setBackground(getResources().getDrawable(R.drawable.layout_bg_map_btn_0));
                addOnNextBtnLB.setEnabled(true);
            }

            jsonAddOnOneClass=jsonAddOn.getJSONObject(addOnNow).getJSONArray("detail");


            newsList = new ArrayList<News>();


            for (int i = 0; i < jsonAddOnOneClass.length(); i++) {
                News news = new News();


                JSONObject jobj = jsonAddOnOneClass.getJSONObject(i);


                news.setItemDetail1(jobj.getString("aoName"));
                news.setItemDetail2(jobj.getString("aoDetail"));
                news.setItemPrice1(String.valueOf(i));
                news.setItemDetail12(jobj.getString("aoRemark2"));
                news.setItemDetail13(jobj.getString("aoID"));
                news.setItemDetail22(jobj.toString());


                newsList.add(news);
            }


            Locale locale = getResources().getConfiguration().locale;



            // A new adapter is built for each class, so rows for the new class replace the old
            // ones.
            adapterAdOn = new marketDetailaddOnAdapter(getApplicationContext(),
                    R.layout.row_add_on, newsList, getResources().getConfiguration().locale, marketList.class);
            adapterAdOn.setCustomButtonListner(marketList.this);
            addOnList1.setAdapter(adapterAdOn);

            selectAddOnParent.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the last class this sends the item to the cart with every pick and closes the panel. On
     * earlier classes it counts every unit picked in the class and moves on only when the total
     * fits the limits. Example: min 1, max 2 with picks [a, a] counts 2 and moves to the next
     * class.
     */
    public void addOnNextBtnAction(View view) {


        try {
            if(addOnNow ==  addOnMax-1){
                addToCart(selectedItemID);
                selectAddOnParent.setVisibility(View.GONE);
            }else if(addOnNow < addOnMax) {


                int maxPick = 0 ;
                int minPick = 0 ;
                try {
                    maxPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMaxPick"));
                    minPick = Integer.parseInt(jsonAddOn.getJSONObject(addOnNow).getString("aocMinPick"));
                }catch (NumberFormatException e){

                }

                int selCount = 0;
                for (int i = 0; i < jsonAddOnOneClass.length(); i++) {


                    String aoID = jsonAddOnOneClass.getJSONObject(i).getString("aoID");


                    if (selectedAddOnArray.contains(aoID)) {
                        int tempt = 0;
                        for (int j = 0; j < selectedAddOnArray.size(); j++) {
                            if (selectedAddOnArray.get(j).toString().equals(aoID)) {
                                tempt++;
                            }
                        }// for j
                        selCount = selCount + tempt;
                    }
                }// for i

                if (selCount > maxPick || selCount < minPick) {

                } else {
                    addOnNow++;


                    addOnViewMove();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Back at the first class closes the panel; otherwise it shows the previous class, and the
     * picks made so far are kept.
     */
    public void addOnBacnBtnAction(View view) {
        if(addOnNow == 0){
            selectAddOnParent.setVisibility(View.GONE);
        }else   if(addOnNow > 0){
            addOnNow--;
            addOnViewMove();
        }
    }



    /**
     * Closing the option panel picks the add-on whose options were just set, if it is not already
     * picked, using the same add path with its saved row.
     */
    public void aoOBackAction(View view) {

        if (!selectedAddOnArray.contains(selectedAOOID)) {
            addOnselectOneAction(selectedAOOID_row,"addaddon","", null);
        }
        aooParent.setVisibility(View.GONE);
        adapterAdOn.notifyDataSetChanged();


    }


    /**
     * Marks the row whose server key equals selectedSorting with "yes"; the arrays are read by the
     * same index, which their equal lengths allow.
     */
    private void makeSortingtable() {

        newsListSorting = new ArrayList<News>();

        for (int i = 0; i < jsonSorting.length(); i++) {
            try {




                News news = new News();
                news.setKey1(jsonSorting.getString(i));
                if (jsonSortingStringToServer.getString(i).equals(selectedSorting)){
                    news.setItemDetail2("yes");
                }else{
                    news.setItemDetail2("no");
                }
                newsListSorting.add(news);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        adapterSorting = new sortingAdapter(getApplicationContext(), R.layout.row_sorting, newsListSorting);
        sortingTableView.setAdapter(adapterSorting);

    }

    public void sortingBtnAction(View view) {
        if(sortingParentView.getVisibility()==View.GONE){
            sortingParentView.setVisibility(View.VISIBLE);
        }else {
            sortingParentView.setVisibility(View.GONE);
        }

    }

    /**
     * With both levels picked, it clears the second and reloads, and the second list is emptied.
     * With only the first picked, it replays a click on row 0 of the first-level list, which
     * clears the pick and reloads.
     */
    public void cat2backCat1Action(View view) {
        if (searchIndexClick2.length()>0 && searchIndexClick1.length()>0){
            searchIndexClick2 = "";
            afterSearchPicked("");


            adapterSearch.notifyDataSetChanged();
            searchOption2("", jArraySearchOption2);

            toolbar.setTitle(searchIndexClick1 + " " + searchIndexClick2);
        }else if (searchIndexClick1.length()>0){
            View view0 =  seachOptionlist1.getAdapter().getView(0, null, null);
            seachOptionlist1.performItemClick(view0, 0, (long) 0);
        }
    }

    /**
     * Leaves the screen at once, skipping the layered back handling in onBackPressed.
     */
    public void backAction(View view){


        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    private void shareImage(int position, String whichView) {

    }

    public boolean onClose() {
        return false;
    }

    /**
     * Returns true without inflating because the toolbar already inflated its own menu in
     * onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
