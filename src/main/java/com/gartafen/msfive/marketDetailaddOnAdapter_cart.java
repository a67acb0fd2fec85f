/*
 * Binds add-on rows for the cart screen, reading selection state only from the static
 * marketCart.selectedAddOnArray and marketCart.jsonAddOnOneOptionSelected fields, which must be
 * set before the list draws. For each row it parses the add-on JSON to choose between a tick-mark
 * image and a quantity stepper. It shows how many times the add-on's ID is selected and appends
 * labels of chosen linked options. Clicks go to the listener from setCustomButtonListner with the
 * row's price1 field as an int and an action of addaddon, lessaddon or option. It neither changes
 * the locale nor sets the option button's text.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketDetailaddOnAdapter_cart extends ArrayAdapter<News> {
    LayoutInflater vi;
    int Resource;
    Context context;
    private static final String TAG = "marketAdapter";

    /**
     * Receives every row click; while it is null, clicks do nothing.
     */
    marketDetailaddOnAdapter_cart.customButtonListener customListner;
    public interface customButtonListener {
        public void onButtonClickListner(int position,String values,String type,View buttonShape);
    }

    public void setCustomButtonListner(marketDetailaddOnAdapter_cart.customButtonListener listener) {
        this.customListner = listener;
    }

    ArrayList<News> ArryListNews;

    /**
     * Keeps the caller's list by reference and fetches the inflater once for all rows.
     */
    public marketDetailaddOnAdapter_cart(@NonNull Context context, int resource, @NonNull ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates the row and looks up its child views only when no recycled row is supplied; a
        // recycled row carries its ViewHolder in its tag.
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            v = vi.inflate(Resource, null);
            holder = new marketDetailaddOnAdapter_cart.ViewHolder();
            holder.LB1 = (TextView) v.findViewById(R.id.addonlb1);
            holder.LB2 = (TextView) v.findViewById(R.id.addonlb2);
            holder.imageview1 = (ImageView) v.findViewById(R.id.imageView79);
            holder.button13 = (Button) v.findViewById(R.id.button36);
            holder.button23 = (Button) v.findViewById(R.id.button37);
            holder.addOnQtyParentView =  (ConstraintLayout) v.findViewById(R.id.constraintLayout29);
            holder.addOnQtyLB = (TextView) v.findViewById(R.id.addonlb23);
            holder.addOnQtyAdd = (Button) v.findViewById(R.id.button362);
            holder.addOnQtyLess = (Button) v.findViewById(R.id.button382);
            v.setTag(holder);
        } else {
            holder = (marketDetailaddOnAdapter_cart.ViewHolder) v.getTag();
        }
        // Resets the image, stepper and main button, because a recycled row may still carry the
        // stepper layout or disabled state of another add-on.
        holder.imageview1.setVisibility(View.VISIBLE);
        holder.addOnQtyParentView.setVisibility(View.GONE);
        holder.button23.setEnabled(true);

        holder.addOnQtyAdd.setEnabled(false);
        holder.addOnQtyLess.setEnabled(false);

        // LB1 gets its base text again on each bind so that option labels appended further down do
        // not accumulate.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());

        String aoDetailStr = ArryListNews.get(position).getItemDetail22();
        try {
            // If the add-on JSON cannot be parsed or lacks aoID, aoQtyMin or aoQtyMax, this block
            // is skipped and the row keeps the tick-mark layout from the reset above.
            JSONObject aoObj = new JSONObject(aoDetailStr);
            String aoID = aoObj.getString("aoID");
            String aoQtyMin = aoObj.getString("aoQtyMin");
            String aoQtyMax = aoObj.getString("aoQtyMax");
            int aoQtyMinWithoutStoreInt = 0;
            int aoQtyMaxWithoutStoreInt = 0;
            // A failure keeps whatever parsed first: min "2" with max "x" gives 2 and 0, which
            // falls to the stepper branch.
            try {
                aoQtyMinWithoutStoreInt = Integer.parseInt(aoQtyMin);
                aoQtyMaxWithoutStoreInt = Integer.parseInt(aoQtyMax);
            }catch (NumberFormatException ex){
            }
            // The pairs 0/0, 0/1 and 1/1 keep the tick-mark button; any other pair, such as 1/5,
            // swaps in the enabled plus and minus stepper and disables the main button.
            if(aoQtyMinWithoutStoreInt == 0 && aoQtyMaxWithoutStoreInt == 0){
                //checkbox button
            }
            else if(aoQtyMinWithoutStoreInt == 0 && aoQtyMaxWithoutStoreInt == 1){
                //checkbox button
            }
            else if(aoQtyMinWithoutStoreInt == 1 && aoQtyMaxWithoutStoreInt == 1){
                //checkbox button
            }else{
                holder.imageview1.setVisibility(View.GONE);
                holder.addOnQtyParentView.setVisibility(View.VISIBLE);
                holder.button23.setEnabled(false);

                holder.addOnQtyAdd.setEnabled(true);
                holder.addOnQtyLess.setEnabled(true);
            }
            // Counts each cart selection entry equal to aoID as one unit, so ["4","4","4"] with
            // aoID "4" shows 3.
            int qtyCount = 0;
            for(int j = 0;j<marketCart.selectedAddOnArray.size();j++){
                if(marketCart.selectedAddOnArray.get(j).toString().equals(aoID)){
                    qtyCount++;
                }
            }
            holder.addOnQtyLB.setText(String.valueOf(qtyCount));
            holder.addOnQtyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(customListner != null){
                        // The row's price1 field, parsed as an int, fills the position argument; a
                        // non-numeric value throws only when clicked.
                        customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"addaddon","",v);
                    }
                }
            });
            holder.addOnQtyLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(customListner != null){
                        customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"lessaddon","",v);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Filled circle when the row's detail13 key is among the cart selections, otherwise the
        // empty circle.
        if(marketCart.selectedAddOnArray.contains(ArryListNews.get(position).getItemDetail13())){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_2));
        }else{
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_1));
        }

        // Sends addaddon just like the stepper's plus button; on stepper rows this button was
        // disabled above.
        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"addaddon","",v);
                }
            }
        });

        //Link option
        holder.button13.setVisibility(View.GONE);
        // The option button stays hidden unless detail12 parses as a non-empty JSON array.
        JSONArray linkOptionJsonArray = new JSONArray();
        try {
            linkOptionJsonArray = new JSONArray(ArryListNews.get(position).getItemDetail12());
            if(linkOptionJsonArray.length()>0){
                holder.button13.setVisibility(View.VISIBLE);
                holder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(customListner != null){
                            customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"option","",v);
                        }
                    }
                });


                try {
                    // Looks up the cart's chosen-option map by this row's detail13 key; a missing
                    // key skips all appended labels.
                    JSONObject jsonObjectOption = marketCart.jsonAddOnOneOptionSelected.getJSONObject(ArryListNews.get(position).getItemDetail13());
                    Iterator<String> iter = jsonObjectOption.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            Object value = jsonObjectOption.get(key);
                            // A chosen index of 0 appends nothing; for {"1":"3"} the text at
                            // optionDetail[3] of link option 1 is appended to LB1. A bad key,
                            // value or index skips only that entry.
                            if(Integer.parseInt(String.valueOf(value))>0){
                                JSONObject jsonObject1_temp1 = linkOptionJsonArray.getJSONObject(Integer.parseInt(key));
                                JSONArray jsonArray1_temp1 = jsonObject1_temp1.getJSONArray("optionDetail");
                                String detailStr = jsonArray1_temp1.getString(Integer.parseInt(String.valueOf(value)));

                                holder.LB1.setText(holder.LB1.getText()+" "+detailStr);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            // Something went wrong!
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * A single view type lets any recycled row be reused and cast to this adapter's ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Caches the row's child views; only the labels, image, two buttons and stepper fields are
     * filled by getView.
     */
    static class ViewHolder {
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button12;
        public ImageButton button22;
        public Button button13;
        public Button button23;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public TextView LB6;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
        public ConstraintLayout viewRight;
        public ConstraintLayout addOnQtyParentView;
        public TextView addOnQtyLB;
        public Button addOnQtyAdd;
        public Button addOnQtyLess;
    }
}
