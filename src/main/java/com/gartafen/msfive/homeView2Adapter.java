/*
 * Builds each row of a home screen list from a list of News items, choosing one of 17 row layouts
 * by each item's type number. getView first reads style settings (section title colors, bottom and
 * background tints, top image options) stored as JSON strings in the "Login" SharedPreferences. It
 * then inflates the layout for the row's type and, for most types, parses itemDetail1 as a JSON
 * array that feeds a nested RecyclerView through one of ten section adapters. Taps inside those
 * nested lists come back through onItemClick, and taps on row buttons go straight to the one
 * customButtonListener, tagged with a section word such as "shop" or "end". Several row types
 * share the scroll counters and drag flags kept as fields, which snap their nested lists one item
 * per drag. setNewArray swaps the data, and generateQRBitMap draws the member card's QR code.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every nested section adapter, so each branch of
 * getView passes this instance to that adapter's setClickListener and all nested taps end in
 * onItemClick.
 */
public class homeView2Adapter extends ArrayAdapter<News> implements homeView2RecyclerAdapterShop.ItemClickListener,homeView2RecyclerAdapterBook.ItemClickListener,homeView2RecyclerAdapterBlog.ItemClickListener,homeView2RecyclerAdapterCoupon.ItemClickListener,homeView2RecyclerAdapterStamp.ItemClickListener,homeView2RecyclerAdapterCirle.ItemClickListener,homeView2RecyclerAdapterEvent.ItemClickListener,homeView2RecyclerAdapterMypackage.ItemClickListener,homeView2RecyclerAdapterMyOrder.ItemClickListener,homeView2RecyclerAdapterRecharge.ItemClickListener{
    private static final String TAG = "marketCartAdapter";
    /**
     * The single callback for every tap this adapter hands out. position is normally the list row
     * index, value names an action such as "phone" or "goqr" (empty for section header buttons),
     * value2 names the section such as "shop" or "cardclickqr", v is the tapped view, and
     * position2 is an extra index whose meaning depends on which call site fired.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,String value,String value2, View v,int position2);
    }
    /**
     * Stays null until setCustomButtonListner is called. Row button handlers skip their call while
     * it is null, but onItemClick calls it without that check.
     */
    customButtonListener customListner;

    /**
     * Each field holds the nested adapter built most recently for its section kind. Every getView
     * call for that row type replaces it, so when a list has several rows of one type, only the
     * last one built is kept here.
     */
    public homeView2RecyclerAdapterShop horiAdapter;
    public homeView2RecyclerAdapterBook horiAdapterbook;
    public homeView2RecyclerAdapterBlog horiAdapterblog;
    public homeView2RecyclerAdapterCoupon horiAdaptercoupon;
    public homeView2RecyclerAdapterStamp horiAdapterstamp;
    public homeView2RecyclerAdapterCirle horiAdapterCirle;
    public homeView2RecyclerAdapterEvent horiAdapterevent;
    public homeView2RecyclerAdapterMypackage horiAdapterMypackage;
    public homeView2RecyclerAdapterMyOrder horiAdapterMyOrder;
    public homeView2RecyclerAdapterRecharge horiAdapterRecharge;

    /**
     * Snap target index shared by type 1 shop rows and type 7 circle rows. Both read and write
     * this one counter, so a drag in either kind of row moves the target for both.
     */
    int scrollingNumGoing = 0;
    /**
     * Set when any snapping row starts a drag and cleared by the first onScrolled step with
     * horizontal movement, after that step has moved the target by one. This is what limits each
     * drag to changing the target by at most one item.
     */
    boolean scrollingOpen = false;
    /**
     * Set together with scrollingOpen when a drag starts and cleared when the snap scroll is
     * issued. A snap fires only once scrollingOpen has already been cleared, that is, after the
     * target moved during this drag.
     */
    boolean scrollingOpen2 = false;
    /**
     * Snap target shared by book rows (types 2 and 9), event rows (11 and 12), package rows (13
     * and 14), the order row (15) and the recharge row (16).
     */
    int scrollingNumGoing2 = 0;
    /**
     * Snap target used only by the type 3 blog row. The drag flags above are still shared with all
     * other snapping rows.
     */
    int scrollingNumGoing3 = 0;

    /**
     * Each News item picks its own layout through getTypeNum. The value has to lie from 0 to 16,
     * because ListView keeps recycled views in one bin per type and getViewTypeCount reports 17
     * bins.
     */
    @Override
    public int getItemViewType(int position) {
        return ArryListNews.get(position).getTypeNum();
    }
    /**
     * Must stay greater than the largest type number any item returns. getView has a branch for
     * each value from 0 through 16, and any other value falls to the final branch, which inflates
     * the type 0 layout bare.
     */
    @Override
    public int getViewTypeCount() {
        return 17;
    }

    /**
     * Receives taps from all ten nested adapters. The listener's first argument gets position2 and
     * its last argument gets position, the reverse of the order the arguments arrive in, and both
     * string arguments are empty. The receiver can tell these calls apart from row button taps by
     * the empty section word.
     */
    @Override
    public void onItemClick(View view, int position,int position2) {
        // Gives the tap a long-press style haptic pulse before forwarding it.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // There is no null check on this path, so setCustomButtonListner has to be called before
        // any nested item can be tapped.
        customListner.onButtonClickListner(position2,"","",view,position);
    }

    /**
     * Stores the single receiver for all row and nested taps. A later call replaces the earlier
     * receiver rather than adding another.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;

    }

    /**
     * Used for the "Login" preferences, resources, display metrics and building nested views. It
     * is the context given to the constructor.
     */
    Context context;
    /**
     * Layout id handed to the superclass. getView chooses its layouts by row type instead of by
     * this id.
     */
    int Resource;
    /**
     * Refers to the same list object the superclass got at construction until setNewArray replaces
     * it with a copy. getItemViewType and getView index into it with the row position.
     */
    ArrayList<News> ArryListNews=null;
    LayoutInflater vi;
    /**
     * Keeps its own reference to objects next to the superclass's, so getCount from the superclass
     * and the lookups here read the same list.
     */
    public homeView2Adapter(Context context, int resource,  ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews=objects;
        Resource=resource;
        this.context=context;
        // Resolved from the given context's system services.
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a new row on every call. convertView is not reused: a new ViewHolder is filled, the
     * row for the type is inflated, and the holder is attached as the tag. Settings shared by
     * several row types are read from preferences first, then one branch per type binds the texts,
     * colors, nested list and click handlers for that kind of row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type picked here must match the type the ListView asked for, since the list files
        // the returned view under this type for recycling.
        final int type = getItemViewType(position);
        View v2=null;
        Context c=this.context;
        // Every style setting below is a JSON string in the "Login" preferences. A missing key
        // yields an empty string, which new JSONObject rejects with JSONException, so each setting
        // keeps its default when it has not been stored.
        SharedPreferences pref = c.getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Section title defaults are Gray95 for the main title and Gray50 for the subtitle. Both
        // are overridden below when their stored objects exist.
        int sectionTextColor1 = this.context.getResources().getColor(R.color.Gray95);
        int sectionTextColor2 = this.context.getResources().getColor(R.color.Gray50);
        try {
            // A color object holds its red, green and blue parts as strings in varVar1, varVar2
            // and varVar3. For example "255", "128" and "0" give Color.rgb(255, 128, 0). The parts
            // must be numeric strings, because only JSONException is caught around the parsing.
            JSONObject jsonObjsectionTextColor1 = new JSONObject(pref.getString("home2sectiontextcolor1", ""));
            // An empty object "{}" parses without error but skips the override, so the default
            // color stays.
            if (jsonObjsectionTextColor1.length()>0) {
                String varVar1 = jsonObjsectionTextColor1.getString("varVar1");
                String varVar2 = jsonObjsectionTextColor1.getString("varVar2");
                String varVar3 = jsonObjsectionTextColor1.getString("varVar3");
                sectionTextColor1 = Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same red, green and blue layout as above, applied to the section subtitle color.
            JSONObject jsonObjsectionTextColor2 = new JSONObject(pref.getString("home2sectiontextcolor2", ""));
            if (jsonObjsectionTextColor2.length()>0) {
                String varVar1 = jsonObjsectionTextColor2.getString("varVar1");
                String varVar2 = jsonObjsectionTextColor2.getString("varVar2");
                String varVar3 = jsonObjsectionTextColor2.getString("varVar3");
                sectionTextColor2 = Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bottom image tint is switched on only when varVar4 is "yes". Otherwise the flag
        // stays false and type 5 rows keep their layout's own background for that image.
        Boolean bbotImageColor= false;
        int botImageColor = 0;
        try {
            JSONObject jsonObj = new JSONObject(pref.getString("home2botImageColor", ""));
            if (jsonObj.length()>0) {
                String varVar4 = jsonObj.getString("varVar4");
                if (varVar4.equals("yes")) {
                    bbotImageColor=true;
                    String varVar1= jsonObj.getString("varVar1");
                    String varVar2= jsonObj.getString("varVar2");
                    String varVar3= jsonObj.getString("varVar3");
                    botImageColor=Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the bottom image tint, any non-empty object switches this background color on;
        // there is no "yes" switch.
        Boolean bbackColor= false;
        int backColor = 0;
        try {
            JSONObject jsonObj = new JSONObject(pref.getString("home2backcolor", ""));
            if (jsonObj.length()>0) {
                bbackColor=true;
                String varVar1= jsonObj.getString("varVar1");
                String varVar2= jsonObj.getString("varVar2");
                String varVar3= jsonObj.getString("varVar3");
                backColor=Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Background color for the QR button in type 5 rows. Like backColor, it is enabled by any
        // non-empty stored object.
        Boolean bqrColor= false;
        int qrColor = 0;
        try {
            JSONObject jsonObj = new JSONObject(pref.getString("home2botshowqrbtncolor", ""));
            if (jsonObj.length()>0) {
                bqrColor=true;
                String varVar1= jsonObj.getString("varVar1");
                String varVar2= jsonObj.getString("varVar2");
                String varVar3= jsonObj.getString("varVar3");
                qrColor=Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final so the click handlers and the delayed Handler task below can reach it. It is
        // created fresh for each call and stored only as the row's tag.
        final ViewHolder finalViewHolder = new ViewHolder();
        // Type 0 is the header row with two labels and a top image. Inflating with a null parent
        // drops the root layout's own layout parameters, so the ListView gives the row its default
        // ones.
        if (type == 0) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_1,null));
            finalViewHolder.LB1 = v2.findViewById(R.id.itemDetail1);
            finalViewHolder.LB2 = v2.findViewById(R.id.itemDetail2);
            finalViewHolder.imageview1 = v2.findViewById(R.id.imageView50);

            // The default style number comes from a string resource parsed as an int. The resource
            // must hold digits, or parseInt throws before any stored value is read. A stored
            // "home2style" object's varVar1 replaces it.
            int home2TopFollowStyle = Integer.parseInt(context.getResources().getString(R.string.home2TextColoe));
            try {
                JSONObject jsonObj = new JSONObject(pref.getString("home2style", ""));
                if (jsonObj.length()>0) {
                    String varVar1= jsonObj.getString("varVar1");
                    home2TopFollowStyle=Integer.parseInt(varVar1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int color = 0;
            // Style 1 gives dark Gray95 text and any other style number gives white text.
            if (home2TopFollowStyle==1) {
                color = this.context.getResources().getColor(R.color.Gray95);
            }else{
                color = this.context.getResources().getColor(R.color.White);
            }
            try {
                // A stored explicit text color wins over both style colors, because it is assigned
                // after them.
                JSONObject jsonObj = new JSONObject(pref.getString("home2styleTextColor", ""));
                if (jsonObj.length()>0) {
                    String varVar1= jsonObj.getString("varVar1");
                    String varVar2= jsonObj.getString("varVar2");
                    String varVar3= jsonObj.getString("varVar3");
                    color = Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // When varVar1 is "yes", an extra logo image is laid over the top image area.
                // varVar2 to varVar5 give its x, y, width and height as fractions of a box that is
                // the screen width wide and 215 dp tall.
                JSONObject jsonObj = new JSONObject(pref.getString("home2logobeforetopimage", ""));
                if (jsonObj.length()>0){
                    String varVar1 = jsonObj.getString("varVar1");
                    if (varVar1.equals("yes")) {
                        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
                        // screenW converts the pixel width to dp and dw multiplies it back, so dw
                        // equals the screen width in pixels. For example, 1080 px at density 3
                        // gives screenW 360 and dw 1080.
                        float screenW = dm.widthPixels / dm.density;
                        float dw = screenW * this.context.getResources().getDisplayMetrics().density;
                        // dh is 215 dp in pixels, which is 645 at density 3.
                        float dh = 215 * this.context.getResources().getDisplayMetrics().density;
                        // The four fractions are parsed as floats. A missing key throws
                        // JSONException before the image is created, so nothing is added.
                        float x = Float.parseFloat(jsonObj.getString("varVar2"));
                        float y = Float.parseFloat(jsonObj.getString("varVar3"));
                        float w= Float.parseFloat(jsonObj.getString("varVar4"));
                        float h= Float.parseFloat(jsonObj.getString("varVar5"));

                        ImageView image = new ImageView(this.context);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        image.setImageDrawable(context.getResources().getDrawable(R.drawable.openicon_500));
                        image.setX(dw * x);
                        // The vertical position adds 85 dp to the fraction of the box height. For
                        // example, y 0.2 at density 3 gives 0.2 × 645 + 255 = 384 px.
                        image.setY(dh * y +85* this.context.getResources().getDisplayMetrics().density);
                        // Width and height are truncated to whole pixels. With w 0.5 and h 0.4 at
                        // density 3, the logo is 540 by 258 px.
                        image.setLayoutParams(new LinearLayout.LayoutParams((int) (dw * w), (int) (dh * h)));
                        // The overlay's parent is looked up only in this branch, so
                        // topImageParentView stays null in type 0 rows without the logo.
                        finalViewHolder.topImageParentView=v2.findViewById(R.id.constarTopImgeView);
                        finalViewHolder.topImageParentView.addView(image);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean btopUseColor= false;
            int topUseColor = 0;
            try {
                // With varVar4 "yes", the top image is replaced by a flat color. This takes
                // precedence over every image source chosen below.
                JSONObject jsonObj = new JSONObject(pref.getString("home2TopUseColor", ""));
                if (jsonObj.length()>0) {
                    String varVar4 = jsonObj.getString("varVar4");
                    if (varVar4.equals("yes")) {
                        btopUseColor=true;
                        String varVar1= jsonObj.getString("varVar1");
                        String varVar2= jsonObj.getString("varVar2");
                        String varVar3= jsonObj.getString("varVar3");
                        topUseColor=Color.rgb(Integer.parseInt(varVar1),Integer.parseInt(varVar2),Integer.parseInt(varVar3));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finalViewHolder.LB1.setTextColor(color);
            finalViewHolder.LB2.setTextColor(color);
            // The row's own labels are the defaults, taken from itemDetail1 and itemDetail2 of
            // this item.
            String togetherLabel = ArryListNews.get(position).getItemDetail1();
            String newsLabel = ArryListNews.get(position).getItemDetail2();
            try {
                // The override key is "home2TopicSubShop" followed by the stored shopSubType, so
                // each shop sub type can carry its own pair of labels.
                String home2TopicSubShop = "home2TopicSub"+"Shop";
                String home2TopicSubShopType = pref.getString("shopSubType", "");

                JSONObject jsonObj = new JSONObject(pref.getString(home2TopicSubShop+home2TopicSubShopType, ""));
                if (jsonObj.length()>0) {
                    String use = jsonObj.getString("varVar1");
                    // The override applies only when varVar1 is "yes". Language "zh" takes varVar2
                    // and varVar3, and any other stored language takes varVar4 and varVar5. If the
                    // second key of a pair is missing, the first label has already changed while
                    // the second keeps its default.
                    if (use.equals("yes")) {
                        String langType= pref.getString("lang", "");
                            if (langType.equals("zh")) {
                                togetherLabel = jsonObj.getString("varVar2");
                                newsLabel = jsonObj.getString("varVar3");
                            } else {
                                togetherLabel = jsonObj.getString("varVar4");
                                newsLabel = jsonObj.getString("varVar5");
                            }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finalViewHolder.LB1.setText(togetherLabel);
            finalViewHolder.LB2.setText(newsLabel);

            Boolean home2TopImageUse = false;
            try {
                // Switches on the bundled top image only when varVar1 is "yes". It is consulted
                // only when neither the flat color, the item flag nor the web image applies.
                JSONObject jsonObj = new JSONObject(pref.getString("home2TopImageUse2", ""));
                if (jsonObj.length()>0) {
                    String home2TopImageUse2 = jsonObj.getString("varVar1");
                    if (home2TopImageUse2.equals("yes")) {
                        home2TopImageUse = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean home2TopImageUseWeb = false;
            String topImageWebName="";
            try {
                // With varVar4 "yes", the top image is fetched from the server, and varVar1
                // supplies the start of the file name.
                JSONObject jsonObj = new JSONObject(pref.getString("home2TopImageUseWeb", ""));
                if (jsonObj.length()>0) {
                    String varVar4 = jsonObj.getString("varVar4");
                    if (varVar4.equals("yes")) {
                        home2TopImageUseWeb = true;
                        topImageWebName=jsonObj.getString("varVar1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The top image source is chosen in this order: the flat top color, then the item's
            // own picture when itemDetail13 is "yes", then the named web image, then the bundled
            // salon2 drawable. When none applies, the layout's image stays.
            if (btopUseColor==true) {
                finalViewHolder.imageview1.setImageDrawable(null);
                finalViewHolder.imageview1.setBackgroundColor(topUseColor);
            }else if (ArryListNews.get(position).getItemDetail13().equals("yes")) {
                // maxMemory is the heap limit in whole megabytes, because the long division by
                // 1048576 happens before widening to double. The photo loads only when that limit
                // exceeds 30; for example, a 256 MB heap gives 256 and loads it.
                double maxMemory = Runtime.getRuntime().maxMemory() / 1048576;
                if (maxMemory > 30) {
                    SharedPreferences pref45 = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                    // The URL joins the stored server link, "image/", the app id string and
                    // "_homepic_1.png".
                    String urlNews=pref45.getString("severLink","")+"image/"+this.context.getString(R.string.appID)+"_homepic_1.png";
                    // A new LoadPhoto is started on every getView call for this row, targeting the
                    // freshly built image view.
                    new LoadPhoto(finalViewHolder.imageview1).execute(urlNews);
                }
            }else {
                if (home2TopImageUseWeb == true) {
                    // The placeholder is set first and stays in place when the heap check below
                    // skips the load.
                    finalViewHolder.imageview1.setImageDrawable(this.context.getResources().getDrawable(R.drawable.placeholderimage));
                    double maxMemory = Runtime.getRuntime().maxMemory() / 1048576;
                    if (maxMemory > 30) {
                        String shopType = pref.getString("shopSubType", "");
                        SharedPreferences pref45 = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                        // The URL joins the server link, "image/", the web name, the shop sub type
                        // and ".png". For example, name "top" with sub type "2" ends in
                        // "image/top2.png".
                        String urlNews=pref45.getString("severLink","")+"image/"
                                +topImageWebName
                                +shopType
                                +".png";
                        new LoadPhoto(finalViewHolder.imageview1).execute(urlNews);
                    }
                }else{
                    if (home2TopImageUse == true) {
                        // Uses the Context.getDrawable overload, unlike the Resources.getDrawable
                        // calls elsewhere in this method.
                        finalViewHolder.imageview1.setImageDrawable(getContext().getDrawable(R.drawable.salon2));
                    }
                }
            }

        }else if (type == 1||type == 8) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Types 1 and 8 are shop rows: type 1 uses the large item layout and type 8 the small
            // one. itemDetail1 holds the items as a JSON array and itemDetail2 the section title.
            // A malformed array throws here before any view is bound, leaving the inflated row
            // with its layout defaults and no listeners.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                // The subtitle only gets its color here; its text comes from the layout.
                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                // The section header button reports "shop" and passes the row index as both the
                // first and the last argument, unlike the other sections, which pass 0 last.
                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","shop",view,position);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                // Each item object gets a "cellpostiion" field holding this row's index and is
                // turned back into a string. The strings handed to the nested adapter therefore
                // carry their row index, while itemDetail1 itself is unchanged because it was
                // parsed into a separate array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapter with this row's adapter. The empty Integer list is the
                // adapter's second constructor argument.
                horiAdapter =new homeView2RecyclerAdapterShop(this.context, cir, objects);
                // The layout is chosen before setAdapter so the nested adapter already knows which
                // item layout to inflate when the list first binds.
                if (type == 1) {
                    horiAdapter.layoutID = R.layout.recyclerview_home2_shop;
                }
                if (type == 8) {
                    horiAdapter.layoutID = R.layout.recyclerview_home2_shopsmall;
                }
                // Passing this adapter as the click listener routes item taps to onItemClick.
                horiAdapter.setClickListener(this);
                // Nested scrolling is turned off for the inner list before it is attached.
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapter);
                // Only large shop rows get the snap listener; small shop rows (type 8) scroll
                // freely.
                if (type == 1) {
                    finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // SETTLING is included, so a fling is redirected toward the target as
                            // soon as the finger lifts. This check runs before the drag check, so
                            // a change to DRAGGING never fires a snap.
                            if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                                scrollingOpen2=false;
                                recyclerView.smoothScrollToPosition(scrollingNumGoing);
                            }
                            // Any drag reopens both flags, even if a previous snap is still
                            // settling.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                scrollingOpen=true;
                                scrollingOpen2=true;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Acts only on the first scroll step of a drag that has horizontal
                            // movement. Later steps see scrollingOpen false and leave the target
                            // alone, and steps with dx 0 leave both flags set.
                            if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                                int visibleItemCount = horizontalLayoutManagaer.getChildCount();
                                // The item count is the upper cap for the target.
                                int totalItemCount = horizontalLayoutManagaer.getItemCount();
                                int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                                int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                                // A positive dx means the content moved toward later items, so the
                                // target goes up by one, up to the cap.
                                if (dx > 0) {
                                    int newnumber = scrollingNumGoing + 1;
                                    if (newnumber > totalItemCount) {
                                        scrollingOpen = false;
                                        scrollingNumGoing = totalItemCount;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing = newnumber;
                                    }
                                }

                                // A negative dx moves the target down by one, and it never goes
                                // below index 0.
                                if (dx < 0) {
                                    int newnumber = scrollingNumGoing - 1;
                                    if (newnumber < 0) {
                                        scrollingNumGoing = 0;
                                        scrollingOpen = false;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing = newnumber;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 2||type == 9) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Types 2 and 9 are book rows on the same row_home2_shop frame, with large and small
            // item layouts. They are parsed and bound the same way as the shop rows.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                // The header button reports "book" and passes 0 as the last argument.
                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","book",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Adds the same "cellpostiion" row index to each item as the shop rows do.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterbook with this row's adapter.
                horiAdapterbook =new homeView2RecyclerAdapterBook(this.context, cir, objects);
                if (type == 2) {
                    horiAdapterbook.layoutID = R.layout.recyclerview_home2_book;
                }
                if (type == 9) {
                    horiAdapterbook.layoutID = R.layout.recyclerview_home2_booksmall;
                }
                // Item taps from the book list come back through onItemClick.
                horiAdapterbook.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterbook);
                // Unlike shop rows, both book sizes get the snap listener. It drives
                // scrollingNumGoing2, which event, package, order and recharge rows also move.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Same snap rule as the shop rows, aimed at scrollingNumGoing2.
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // First horizontal step of a drag moves scrollingNumGoing2 by one in the
                        // direction of dx, kept from 0 to the item count.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing2 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing2 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing2 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 3) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Type 3 is the blog row. It has its own counter, scrollingNumGoing3, but shares the
            // drag flags with all other snapping rows.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                // The header button reports "blog" with 0 as the last argument.
                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","blog",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each blog item gets the "cellpostiion" row index like the other sections.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterblog; the layout check below is always true inside this
                // branch.
                horiAdapterblog =new homeView2RecyclerAdapterBlog(this.context, cir, objects);
                if (type == 3) {
                    horiAdapterblog.layoutID = R.layout.recyclerview_home2_blog;
                }
                horiAdapterblog.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterblog);
                // Snap listener moving scrollingNumGoing3 by one per drag, by the same rule as the
                // shop rows.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            // The snap targets this row's own counter, so blog rows do not jump
                            // with shop or book rows.
                            recyclerView.smoothScrollToPosition(scrollingNumGoing3);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Only the first horizontal step after a drag starts changes the blog
                        // target.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing3 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing3 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing3 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing3 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing3 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing3 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 4) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Type 4 is the coupon row. Its header button reports "coupon", and its nested list
            // has no snap listener.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            // Passes 0 as the last argument, like most section buttons.
                            customListner.onButtonClickListner(position,"","coupon",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Coupon items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdaptercoupon; the layout is always the coupon item layout.
                horiAdaptercoupon =new homeView2RecyclerAdapterCoupon(this.context, cir, objects);
                if (type == 4) {
                    horiAdaptercoupon.layoutID = R.layout.recyclerview_home2_coupon;
                }
                // Coupon item taps also reach onItemClick.
                horiAdaptercoupon.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdaptercoupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 5) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_end, null));
            // Type 5 is the closing contact row. Its texts come from the JSON object in
            // itemDetail2, under the keys "myqrWord", "contactWord" and "btnWord".
            try {
                JSONObject jsonObject = new JSONObject(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1 = v2.findViewById(R.id.textView2);
                finalViewHolder.LB2 = v2.findViewById(R.id.textView3);
                // Three image buttons and two plain buttons are looked up here and wired below.
                finalViewHolder.button1 = v2.findViewById(R.id.imageButton11);
                finalViewHolder.button2 = v2.findViewById(R.id.imageButton10);
                finalViewHolder.button3 = v2.findViewById(R.id.imageButton12);
                finalViewHolder.button13 = v2.findViewById(R.id.button15);
                finalViewHolder.button23= v2.findViewById(R.id.button16);

                // Applies the bottom image tint read at the top of getView, when it was switched
                // on.
                if (bbotImageColor==true) {
                    ((ImageView)v2.findViewById(R.id.imageView84)).setBackgroundColor(botImageColor);
                }
                // Applies the stored background color to the row's backdrop image.
                if (bbackColor==true) {
                    ((ImageView)v2.findViewById(R.id.imageView56)).setBackgroundColor(backColor);
                }
                // Recolors the QR button; this call replaces the button's background drawable with
                // a plain color.
                if (bqrColor==true) {
                    finalViewHolder.button13.setBackgroundColor(qrColor);
                }

                // A missing key throws after the colors are set, leaving the later texts and all
                // five click handlers unset.
                finalViewHolder.LB1.setText(jsonObject.getString("myqrWord"));
                finalViewHolder.LB2.setText(jsonObject.getString("contactWord"));
                finalViewHolder.button13.setText(jsonObject.getString("btnWord"));
                // Every button in this row reports the section "end" and names its action in the
                // second argument: "goqr", "morefunction", "phone", "email" or "whatsapp".
                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"goqr","end",view,0);
                        }
                    }
                });
                finalViewHolder.button23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (customListner != null) {
                            // The second plain button opens further functions through the same
                            // callback.
                            customListner.onButtonClickListner(position,"morefunction","end",view,0);
                        }
                    }
                });
                finalViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (customListner != null) {
                            // The three image buttons report phone, email and chat actions
                            // respectively.
                            customListner.onButtonClickListner(position,"phone","end",view,0);
                        }
                    }
                });
                finalViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"email","end",view,0);
                        }
                    }
                });
                finalViewHolder.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"whatsapp","end",view,0);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 6) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Type 6 is the stamp row. The header button is looked up but gets no click handler in
            // this branch.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                // LB3 is the same sectionTitle2 view as LB2, so clearing it empties the subtitle.
                finalViewHolder.LB3= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB3.setText("");
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Stamp items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterstamp; this list has no snap listener.
                horiAdapterstamp =new homeView2RecyclerAdapterStamp(this.context, cir, objects);
                if (type == 6) {
                    horiAdapterstamp.layoutID = R.layout.recyclerview_home2_stamp;
                }
                // Stamp item taps reach onItemClick like the others.
                horiAdapterstamp.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterstamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 7) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_cirle,null));
            // Type 7 is the circle row: items in a vertical grid with no section title or header
            // button.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());

                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                // This vertical linear manager is attached first and replaced by the grid manager
                // set below. The scroll listener keeps its reference to this first manager.
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Circle items also carry the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterCirle; the layout check below is always true inside this
                // branch.
                horiAdapterCirle =new homeView2RecyclerAdapterCirle(this.context, cir, objects);
                if (type == 7) {
                    horiAdapterCirle.layoutID = R.layout.recyclerview_home2_cirle;
                }

                horiAdapterCirle.setClickListener(this);
                // A four-column vertical grid replaces the linear manager, so items fill four per
                // grid row.
                finalViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(this.context,4,LinearLayoutManager.VERTICAL,false));
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterCirle);
                // The snap listener drives scrollingNumGoing, the same counter the type 1 shop
                // rows use.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Uses dx, the horizontal movement, to move the shared target.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 10) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_memcard, null));
            // Type 10 is the member card row. It shows four texts from the item, a card image, a
            // QR code and a panel whose visibility depends on the login state.
            finalViewHolder.LB1 = v2.findViewById(R.id.textView37);
            finalViewHolder.LB2 = v2.findViewById(R.id.textView372);
            finalViewHolder.LB3 = v2.findViewById(R.id.textView373);
            finalViewHolder.LB4 = v2.findViewById(R.id.textView374);
            finalViewHolder.imageview1 = v2.findViewById(R.id.imageView91);//card
            finalViewHolder.imageview2 = v2.findViewById(R.id.imageView93);//qr
            // Holds the panel that is hidden once a user name is stored.
            finalViewHolder.topImageParentView = v2.findViewById(R.id.nomemberview);
            finalViewHolder.view2=v2.findViewById(R.id.constarTopImgeView);
            finalViewHolder.view1=v2.findViewById(R.id.parent);
            finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail1());
            finalViewHolder.LB2.setText(ArryListNews.get(position).getItemDetail2());
            // The third and fourth labels read itemDetail13 and itemDetail12, in that order.
            finalViewHolder.LB3.setText(ArryListNews.get(position).getItemDetail13());
            finalViewHolder.LB4.setText(ArryListNews.get(position).getItemDetail12());

            // When itemDetail23 is "nottop", the parent view's top margin is removed. Any other
            // value keeps the margin from the layout, and the call assumes the parent sits in a
            // ConstraintLayout so the cast holds.
            if (ArryListNews.get(position).getItemDetail23().equals("nottop"))
            {
                ConstraintLayout.LayoutParams layoutparams= (ConstraintLayout.LayoutParams)finalViewHolder.view1.getLayoutParams();
                layoutparams.topMargin = 0;
                finalViewHolder.view1.setLayoutParams(layoutparams);
            }

            // The card image URL joins the server link, "image/", the app id, "_memcard_",
            // itemDetail22 and ".png". For example, itemDetail22 "3" ends the URL in
            // "_memcard_3.png". Unlike type 0, no heap check guards this load.
            String imageurl= context.getSharedPreferences("Login",Context.MODE_PRIVATE).getString("severLink","")+ "image/"+this.context.getResources().getString(R.string.appID)+"_memcard_"+ArryListNews.get(position).getItemDetail22()+ ".png";
            new LoadPhoto(finalViewHolder.imageview1).execute(imageurl);
            // The stored user name decides both whether the panel is shown and what the QR code
            // encodes.
            final String unm = context.getSharedPreferences("Login",Context.MODE_PRIVATE).getString("Unm","");
            // Any non-empty user name counts as logged in and hides the panel.
            if (unm.length() > 0){
                finalViewHolder.topImageParentView.setVisibility(View.GONE);
            }else {
                // The login button is wired only when no user name is stored, and it reports
                // "cardclicklogin" with the row index in both position arguments.
                finalViewHolder.button23 = v2.findViewById(R.id.button40);
                finalViewHolder.button23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","cardclicklogin",view,position);
                        }
                    }
                });
            }
            // The QR bitmap is built 100 ms later on a Handler bound to the calling thread's
            // looper, so the encoding runs after getView has returned the row. Because of the
            // delay, the code runs even if the row has been replaced in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The payload is a one-element JSON array wrapping an object with var1 set to
                    // the app id, var2 "myqr", var3 "0" and var4 the user name. When no user name
                    // is stored, var4 is empty. A JSONException here leaves the object partly
                    // filled, and it is still encoded.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("var2",  "myqr" );
                        json.put("var3",  "0" );
                        json.put("var4", unm);
                        json.put("var1", context.getResources().getString(R.string.appID));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray testArray = new JSONArray();
                    testArray.put(json);
                    String str = testArray.toString();
                    // generateQRBitMap returns null when encoding fails, which leaves the image
                    // view empty.
                    finalViewHolder.imageview2.setImageBitmap(generateQRBitMap(str));
                }

            }, 100);

            // The QR button reports "cardclickqr" with the row index in both position arguments.
            finalViewHolder.button13 = v2.findViewById(R.id.button39);
            finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position,"","cardclickqr",view,position);
                    }

                }
            });
            // The reload button reports "reload" the same way.
            finalViewHolder.button3= v2.findViewById(R.id.imageButton20);
            finalViewHolder.button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position,"","reload",view,position);
                    }

                }
            });

        }
        else if (type == 11||type == 12) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Types 11 and 12 are event rows. They reuse the large and small book item layouts but
            // have their own adapter class.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            // The header button reports "event" with 0 as the last argument.
                            customListner.onButtonClickListner(position,"","event",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Event items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterevent with this row's adapter.
                horiAdapterevent =new homeView2RecyclerAdapterEvent(this.context, cir, objects);
                if (type == 11) {
                    horiAdapterevent.layoutID = R.layout.recyclerview_home2_book;
                }
                if (type == 12) {
                    horiAdapterevent.layoutID = R.layout.recyclerview_home2_booksmall;
                }
                horiAdapterevent.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterevent);
                // Event rows snap using scrollingNumGoing2, the same counter as book rows, so
                // dragging one moves the target for the other.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // First horizontal step after a drag moves scrollingNumGoing2 by one, kept
                        // from 0 to the item count.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing2 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing2 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing2 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 13||type == 14) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Types 13 and 14 are package rows with large and small item layouts. Their subtitle
            // and header button text are cleared, and the button gets no click handler.
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.LB2.setText("");
                finalViewHolder.button13= v2.findViewById(R.id.button14);
                finalViewHolder.button13.setText("");
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Package items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterMypackage with this row's adapter.
                horiAdapterMypackage=new homeView2RecyclerAdapterMypackage(this.context, cir, objects);
                if (type == 13) {
                    horiAdapterMypackage.layoutID = R.layout.recyclerview_home2_mypackage;
                }
                if (type == 14) {
                    horiAdapterMypackage.layoutID = R.layout.recyclerview_home2_mypackagesmall;
                }
                horiAdapterMypackage.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterMypackage);
                // The snap listener again drives the shared scrollingNumGoing2.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Same one-step-per-drag rule as the other snapping rows.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing2 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing2 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing2 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (type == 15) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Type 15 is the order row. It always uses the small package item layout, and its
            // header button reports "myorder".
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","myorder",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Order items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterMyOrder; the layout is set with no type check because only
                // type 15 reaches this branch.
                horiAdapterMyOrder =new homeView2RecyclerAdapterMyOrder(this.context, cir, objects);
                horiAdapterMyOrder.layoutID = R.layout.recyclerview_home2_mypackagesmall;

                horiAdapterMyOrder.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterMyOrder);
                // The snap listener drives the shared scrollingNumGoing2.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Moves scrollingNumGoing2 by one on the first horizontal step of each
                        // drag.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing2 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing2 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing2 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 16) { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_shop,null));
            // Type 16 is the recharge row, laid out like the order row. Its header button reports
            // "recharge".
            try {
                JSONArray jsonArray = new JSONArray(ArryListNews.get(position).getItemDetail1());
                finalViewHolder.LB1= v2.findViewById(R.id.sectionTitle);
                finalViewHolder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                finalViewHolder.LB1.setTextColor(sectionTextColor1);

                finalViewHolder.LB2= v2.findViewById(R.id.sectionTitle2);
                finalViewHolder.LB2.setTextColor(sectionTextColor2);
                finalViewHolder.button13= v2.findViewById(R.id.button14);

                finalViewHolder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,"","recharge",view,0);
                        }
                    }
                });
                finalViewHolder.recyclerView = v2.findViewById(R.id.rvAnimals);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                finalViewHolder.recyclerView.setLayoutManager(horizontalLayoutManagaer);
                ArrayList<String> objects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Recharge items also get the "cellpostiion" row index.
                    jsonObject.put("cellpostiion", position);
                    objects.add(jsonObject.toString());
                }
                ArrayList<Integer> cir= new ArrayList<>();
                // Replaces horiAdapterRecharge; like the order row, it always uses the small
                // package item layout.
                horiAdapterRecharge =new homeView2RecyclerAdapterRecharge(this.context, cir, objects);
                horiAdapterRecharge.layoutID = R.layout.recyclerview_home2_mypackagesmall;

                horiAdapterRecharge.setClickListener(this);
                finalViewHolder.recyclerView.setNestedScrollingEnabled(false);
                finalViewHolder.recyclerView.setAdapter(horiAdapterRecharge);
                // The snap listener drives the shared scrollingNumGoing2.
                finalViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING)&&(scrollingOpen2 == true) && scrollingOpen == false) {
                            scrollingOpen2=false;
                            recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollingOpen=true;
                            scrollingOpen2=true;
                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Moves scrollingNumGoing2 by one on the first horizontal step of each
                        // drag, kept from 0 to the item count.
                        if ((scrollingOpen == true)&&(scrollingOpen2 == true)) {
                            int visibleItomCount = horizontalLayoutManagaer.getChildCount();
                            int totalItomCount = horizontalLayoutManagaer.getItemCount();
                            int pastItem = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                            int lasyItem = horizontalLayoutManagaer.findLastVisibleItemPosition();

                            if (dx > 0) {
                                int newNumber = scrollingNumGoing2 + 1;
                                if (newNumber > totalItomCount) {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = totalItomCount;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }

                            if (dx < 0) {
                                int newNumber = scrollingNumGoing2 - 1;
                                if (newNumber < 0) {
                                    scrollingNumGoing2 = 0;
                                    scrollingOpen = false;
                                } else {
                                    scrollingOpen = false;
                                    scrollingNumGoing2 = newNumber;
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else { v2= (LayoutInflater.from(getContext()).inflate(R.layout.row_home2_1,null));}
        // The holder travels with the row view as its tag; getView itself builds a new holder each
        // call rather than reading one back from convertView.
        v2.setTag(finalViewHolder);
        return v2;
    }

    /**
     * One set of view slots for all row types. Each branch of getView fills only the slots its
     * layout has and leaves the rest null.
     */
    static class ViewHolder {
        public TextView LB1,LB2,LB3,LB4,LB5,LB6;
        public TextView LB1_2,LB2_2,LB3_2,LB4_2,LB5_2,LB6_2;
        public ImageView imageview1,imageview2,imageview3,imageview4;
        public RecyclerView  recyclerView;
        public ImageButton button1,button2,button12,button3,button4;
        public Button button13;
        public Button button23;
        public ConstraintLayout topImageParentView,view1,view2;
    }
    /** Replaces the rows, in the ArrayAdapter superclass's list too, so getCount follows. */
    public void setNewArray(ArrayList<News> objects){
        // Copying first matters: if objects is the very list the superclass holds, clear() would
        // empty it before addAll could read it. Afterwards ArryListNews is a separate list with
        // the same items as the superclass's.
        ArryListNews =new ArrayList<News>(objects);
        clear();
        // ArrayAdapter.addAll also notifies the attached list to redraw while notifyOnChange is
        // on, which is its default.
        addAll(ArryListNews);
    }

    /**
     * Encodes details as a QR code at 1024 by 1024 with error correction level H and copies it
     * into an RGB_565 bitmap, black for set modules and white otherwise. It returns null when the
     * writer throws WriterException.
     */
    private Bitmap generateQRBitMap(String details) {
        int width = 1024;
        int height = 1024;

        Map<EncodeHintType, Object> hintMap = new HashMap<>();
        // Level H keeps the most redundancy, so the code stays readable even when part of it is
        // covered or damaged.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(details, BarcodeFormat.QR_CODE, width, height, hintMap);
            // The size is read back from the matrix rather than taken from the requested 1024.
            int bmpWidth = bitMatrix.getWidth();
            int bmpHeight = bitMatrix.getHeight();
            Bitmap bmp= Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);

            // Each pixel is set one by one; at 1024 by 1024 that is 1,048,576 setPixel calls.
            for (int x = 0; x < bmpWidth; x++) {
                for (int y = 0; y < bmpHeight; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, so callers get null and must accept it.
        return null;
    }

}
