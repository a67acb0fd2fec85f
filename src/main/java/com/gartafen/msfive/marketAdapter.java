/*
 * Adapts a list of News records to list rows that each show two offers side by side: a left slot
 * filled from the record's ...1 getters and a right slot from its ...2 getters. getView inflates a
 * row or reuses one, and keeps the row's child views in a ViewHolder stored as the view's tag. It
 * then fills both slots with text, discount labels and closed overlays, and finally requests the
 * images. Each button passes its click to the one customButtonListener set through
 * setCustomButtonListner, along with the row position, an item ID, an action name and the slot
 * ("1" or "2"). A JSON setting read from SharedPreferences on every getView call can switch both
 * images to centered fitting.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class marketAdapter extends ArrayAdapter<News> {

    Context context;
    int Resource;
    /**
     * Null until setCustomButtonListner is called. Every click handler checks it, so clicks made
     * before then do nothing.
     */
    customButtonListener customListner;
    /**
     * This is the same list object handed to the ArrayAdapter superclass. getView indexes it
     * directly by position, so it must hold an entry for every position the adapter counts.
     */
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    private static final String TAG = "marketAdapter";

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public marketAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        // Fetched once here and reused for every new row that getView inflates.
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, any recycled row can come back as convertView for any position,
        // and the holder reuse in getView relies on that.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // holder pattern
        ViewHolder holder;
        if(convertView==null){
            convertView=vi.inflate(Resource, null);
            holder = new ViewHolder();

            // These lookups run only once per inflated row. The _2 fields mirror the left slot's
            // views for the right slot.
            holder.imageview1 = (ImageView)convertView.findViewById(R.id.itemImage1);
            holder.LB1 =(TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 =(TextView) convertView.findViewById(R.id.price1);
            holder.LB3 =(TextView) convertView.findViewById(R.id.priceOrg1);
            holder.LB4 =(TextView) convertView.findViewById(R.id.itemDetail2);
            holder.LB5 =(TextView) convertView.findViewById(R.id.itemDetail3);
            holder.LB6 =(TextView) convertView.findViewById(R.id.itemCurr);

            holder.button1 = (ImageButton) convertView.findViewById(R.id.postToMap);
            holder.button12 = (ImageButton) convertView.findViewById(R.id.backToMap);
            holder.button13 = (Button) convertView.findViewById(R.id.addToCart3);
            holder.imageviewClose1 =(ImageView)convertView.findViewById(R.id.closeBackImage1);

            holder.imageview2 = (ImageView)convertView.findViewById(R.id.itemImage1_2);
            holder.LB1_2 =(TextView) convertView.findViewById(R.id.itemDetail1_2);
            holder.LB2_2 =(TextView) convertView.findViewById(R.id.price1_2);
            holder.LB3_2 =(TextView) convertView.findViewById(R.id.priceOrg1_2);
            holder.LB4_2 =(TextView) convertView.findViewById(R.id.itemDetail2_2);
            holder.LB5_2 =(TextView) convertView.findViewById(R.id.itemDetail3_2);
            holder.LB6_2 =(TextView) convertView.findViewById(R.id.itemCurr_2);

            holder.button2 = (ImageButton) convertView.findViewById(R.id.addToCart1_2);
            holder.button22 = (ImageButton) convertView.findViewById(R.id.addToCart2_2);
            holder.button23 = (Button) convertView.findViewById(R.id.addToCart3_2);
            holder.imageviewClose2 =(ImageView)convertView.findViewById(R.id.closeBackImage2);

            holder.viewRight = (ConstraintLayout)convertView.findViewById(R.id.mother2View);

            // The tag is what lets the else branch recover the holder when the row is recycled.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // centralized image
        try{
            // Read on every call. A missing key yields an empty string, which makes the JSONObject
            // constructor throw, and a missing varVar1 or varStatus throws from getString; both
            // are caught. Only varVar1 "yes" together with varStatus "open" sets both images to
            // FIT_CENTER.
            SharedPreferences Data = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            JSONObject myJSON = new JSONObject(Data.getString("shopPhotoFull", ""));
            if(myJSON.length()>0) {
                String checkImageFull = myJSON.getString("varVar1");
                String storeStatus = myJSON.getString("varStatus");
                if(checkImageFull.equals("yes")&&storeStatus.equals("open")){
                        holder.imageview1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.imageview2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        //=============================frontSide=============================
        String temp1Org = ArryListNews.get(position).getItemPriceOrg1();
        String temp1 = ArryListNews.get(position).getItemPrice1();
        float change1 = 0;

        try
        {
            // The discount percent comes from the sale price over the original price. Example:
            // price "80" and original "100" give (1 - 0.8) * 100 = 20, shown as "20" followed by
            // the off_precentage string. Non-numeric text in either field lands in the catch and
            // counts as no discount.
            change1 = (1-(Float.parseFloat(temp1)/Float.parseFloat(temp1Org))) * 100;
        }
        catch (NumberFormatException ex)
        {
            change1 = 0;
        }
        int roundChange1 = Math.round(change1);

        // A rounded discount of 0 hides the discount label and the struck-through original price.
        // The else branch must make them visible again, because a recycled row may have hidden
        // them for an earlier item.
        if(roundChange1 == 0){
            holder.LB4.setVisibility(View.INVISIBLE);
            holder.LB3.setVisibility(View.INVISIBLE);
        }else{
            holder.LB4.setVisibility(View.VISIBLE);
            holder.LB3.setVisibility(View.VISIBLE);
            holder.LB4.setText(Integer.toString(roundChange1) + context.getResources().getString(R.string.off_precentage));
        }

        holder.LB6.setText(ArryListNews.get(position).getItemDetail13());
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(temp1);
        holder.LB3.setText(temp1Org);
        // OR-ing in the flag adds strike-through and keeps the other paint flags. It stays set
        // when the row is reused.
        holder.LB3.setPaintFlags(holder.LB3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.LB5.setText(ArryListNews.get(position).getItemDetail12());

        // The closed overlay shows only when getBusRemark is exactly "close". The else branch
        // resets it for recycled rows.
        if(ArryListNews.get(position).getBusRemark().equals("close")){
            holder.imageviewClose1.setVisibility(View.VISIBLE);
        }else{
            holder.imageviewClose1.setVisibility(View.GONE);
        }

        //=============================AfterSide=============================
        String temp2Org = ArryListNews.get(position).getItemPriceOrg2();
        String temp2 = ArryListNews.get(position).getItemPrice2();
        float change2=0;

        try
        {
            // Same discount rule as the left slot, applied to the ...2 prices.
            change2 = (1-(Float.parseFloat(temp2)/Float.parseFloat(temp2Org))) * 100;
        }
        catch (NumberFormatException ex)
        {
            change2 = 0;
        }
        int roundChange2 = Math.round(change2);

        if(roundChange2 == 0){
            holder.LB4_2.setVisibility(View.INVISIBLE);
            holder.LB3_2.setVisibility(View.INVISIBLE);
        }else{
            holder.LB4_2.setVisibility(View.VISIBLE);
            holder.LB3_2.setVisibility(View.VISIBLE);
            holder.LB4_2.setText(Integer.toString(roundChange2) + context.getResources().getString(R.string.off_precentage));
        }

        holder.LB6_2.setText(ArryListNews.get(position).getItemDetail23());
        holder.LB1_2.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB2_2.setText(temp2);
        holder.LB3_2.setText(temp2Org);
        holder.LB3_2.setPaintFlags(holder.LB3_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.LB5_2.setText(ArryListNews.get(position).getItemDetail22());

        String rightDetail = ArryListNews.get(position).getItemDetail2().toString();

        if(ArryListNews.get(position).getBusDiver().equals("close")){
            holder.imageviewClose2.setVisibility(View.VISIBLE);
        }else{
            holder.imageviewClose2.setVisibility(View.GONE);
        }

        // An empty right-slot detail, or the literal text "null", hides the whole right-side
        // layout, so the record shows only its left slot.
        if(rightDetail.length()==0||Objects.equals(rightDetail, "null")){
            holder.viewRight.setVisibility(View.GONE);
        }else{
            holder.viewRight.setVisibility(View.VISIBLE);
        }

        // These buttons are null-checked because findViewById returns null when the inflated
        // layout lacks that ID. Listeners are set again on every call so that they capture this
        // call's position, not the position the recycled row was first built for.
        if(holder.button1!=null){
            holder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        // Left-slot handlers report getItemID1 with slot "1" and the actions
                        // "addcart", "shareimage1" and "godetail".
                        customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(),"addcart", v,"1");
                    }
                }
            });
        }

        if(holder.button12!=null) {
            holder.button12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(), "shareimage1", v, "1");
                    }
                }
            });
        }

        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(),"godetail", v,"1");
                }
            }
        });

        // Right-slot handlers mirror the left ones, reporting getItemID2, slot "2" and
        // "shareimage2" instead of "shareimage1".
        if(holder.button2!=null) {
            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID2(), "addcart", v, "2");
                    }
                }
            });
        }

        if(holder.button22!=null) {
            holder.button22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID2(), "shareimage2", v, "2");
                    }
                }
            });
        }

        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID2(), "godetail", v, "2");
                }
            }
        });


        // maxMemory is in bytes, and dividing by 1048576 gives whole MiB; for example, 67108864
        // bytes gives 64.
        long heapSize = Runtime.getRuntime().maxMemory();
        long heapSizeMB = heapSize / 1048576L;

        // Clearing first keeps a recycled row from showing the previous item's pictures. When the
        // heap limit is 30 MiB or less, both images stay empty.
        holder.imageview1.setImageDrawable(null);
        holder.imageview2.setImageDrawable(null);

        if(heapSizeMB>30) {
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
            new LoadPhoto(holder.imageview2).execute(ArryListNews.get(position).getItemImage2());
        }

        return convertView;
    }
    /**
     * Holds the child views found once per inflated row, so later getView calls on the same view
     * skip findViewById.
     */
    static class ViewHolder{
        public ImageView imageview1,imageview2,imageview3,imageview4;
        public TextView LB1,LB1_2,LB2,LB2_2,LB3,LB3_2,LB4,LB4_2,LB5,LB5_2,LB6,LB6_2;
        public ImageButton button1 , button12, button2, button22;
        public Button button13,button23;
        public ConstraintLayout viewRight;
        public ImageView imageviewClose1,imageviewClose2;
    }
    /**
     * Receives every button click. position is the row and value is the clicked slot's item ID.
     * name is "addcart", "shareimage1", "shareimage2" or "godetail", and num is the slot, "1" or
     * "2".
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value, String name, View v, String num);
    }
}
