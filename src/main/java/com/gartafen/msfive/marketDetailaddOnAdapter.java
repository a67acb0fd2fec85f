/*
 * Binds each add-on row of a list. It reads the row's News entry and parses its JSON add-on
 * description to choose between a tick-mark image and a quantity stepper. It counts how often the
 * add-on's ID appears in the calling screen's static selection list, and appends labels for chosen
 * linked options. Selection state is shared through static fields on marketItemDetail or
 * marketList, picked by the class passed to the constructor, so those fields must be filled before
 * the list draws. Clicks go to the listener set with setCustomButtonListner, with the row's price1
 * field parsed as an int and an action string of addaddon, lessaddon or option.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketDetailaddOnAdapter extends ArrayAdapter<News> {
    /**
     * Compared by identity in getView to pick which screen's static selection fields are read; any
     * other class leaves every row with an empty selection and a count of 0.
     */
    Class comeInClass;
    LayoutInflater vi;
    int Resource;
    Context context;
    private static final String TAG = "marketAdapter";

    /**
     * Receives every row click; while it is null, clicks do nothing, so it can be set after the
     * adapter is attached.
     */
    marketDetailaddOnAdapter.customButtonListener customListner;
    public interface customButtonListener {
        public void onButtonClickListner_addon(int position,String values,String type,View buttonShape);
    }

    public void setCustomButtonListner(marketDetailaddOnAdapter.customButtonListener listener) {
        this.customListner = listener;
    }

    ArrayList<News> ArryListNews;
    /**
     * Keeps the caller's list by reference, so rows reflect changes the caller makes to that list
     * on the next redraw.
     */
    public marketDetailaddOnAdapter(@NonNull Context context, int resource, @NonNull ArrayList<News> objects, Locale lc2, Class clazz) {
        super(context, resource, objects);
        // Sets the locale of the context's Resources configuration to lc2 before any row is
        // inflated, so later getString lookups such as the ao_option label resolve in that locale;
        // the change is made on the shared Resources object, not on a copy held by this adapter.
        Resources res= context.getResources();
        DisplayMetrics dm=res.getDisplayMetrics();
        Configuration cf=res.getConfiguration();
        cf.locale=lc2;
        res.updateConfiguration(cf,dm);


        comeInClass = clazz;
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
            holder = new marketDetailaddOnAdapter.ViewHolder();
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
            holder = (marketDetailaddOnAdapter.ViewHolder) v.getTag();
        }
        // Resets every state the branches below may change, because a recycled row may still show
        // the stepper or disabled button of the add-on it displayed before.
        holder.imageview1.setVisibility(View.VISIBLE);
        holder.addOnQtyParentView.setVisibility(View.GONE);
        holder.button23.setEnabled(true);

        holder.addOnQtyAdd.setEnabled(false);
        holder.addOnQtyLess.setEnabled(false);

        // LB1 gets its base text again on each bind so that option labels appended further down do
        // not pile up across rebinds.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        Locale currentLocale = getContext().getResources().getConfiguration().locale;

        // These defaults keep the row drawable with nothing selected when the screen class matches
        // neither branch.
        ArrayList<String> selectedAddOnArray = new ArrayList<>();
        JSONObject jsonAddOnOneOptionSelected = new JSONObject();
        if(comeInClass==marketItemDetail.class){
            selectedAddOnArray= marketItemDetail.selectedAddOnArray;
            jsonAddOnOneOptionSelected = marketItemDetail.jsonAddOnOneOptionSelected;
        }else if(comeInClass==marketList.class){
            selectedAddOnArray= marketList.selectedAddOnArray;
            jsonAddOnOneOptionSelected = marketList.jsonAddOnOneOptionSelected;
        }

        holder.button13.setText(context.getString(R.string.ao_option));
        String aoDetailStr = ArryListNews.get(position).getItemDetail22();
        try {
            // If the add-on JSON cannot be parsed or lacks aoID, aoQtyMin or aoQtyMax, this whole
            // block is skipped and the row keeps the tick-mark layout and disabled stepper from
            // the reset above.
            JSONObject aoObj = new JSONObject(aoDetailStr);
            String aoID = aoObj.getString("aoID");
            String aoQtyMin = aoObj.getString("aoQtyMin");
            String aoQtyMax = aoObj.getString("aoQtyMax");
            int aoQtyMinWithoutStoreInt = 0;
            int aoQtyMaxWithoutStoreInt = 0;
            // A parse failure keeps whatever was parsed before it: min "1" with max "x" gives 1
            // and 0, which matches none of the first three cases and so shows the stepper.
            try {
                aoQtyMinWithoutStoreInt = Integer.parseInt(aoQtyMin);
                aoQtyMaxWithoutStoreInt = Integer.parseInt(aoQtyMax);
            }catch (NumberFormatException ex){
            }
            // The pairs 0/0, 0/1 and 1/1 keep the single tick-mark button; any other pair, for
            // example 0/3, hides the image, disables the main button and enables the plus and
            // minus stepper.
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
            // Each occurrence of aoID in the selection list counts as one unit, so ["7","7","9"]
            // with aoID "7" shows 2.
            int qtyCount = 0;
            for(int j = 0;j<selectedAddOnArray.size();j++){
                if(selectedAddOnArray.get(j).toString().equals(aoID)){
                    qtyCount++;
                }
            }
            holder.addOnQtyLB.setText(String.valueOf(qtyCount));
            holder.addOnQtyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(customListner != null){
                        // The row's price1 field, parsed as an int, is what goes into the position
                        // argument; a non-numeric value throws when the button is clicked, not
                        // when the row is bound.
                        customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"addaddon","",v);
                    }
                }
            });
            holder.addOnQtyLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(customListner != null){
                        customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"lessaddon","",v);
                    }
                }
            });
            // Falls back to the ao_option string when acPickOptionShowString is absent or empty;
            // the text only shows if linked options make the button visible below.
            String aoPickOptionShowString = getContext().getString(R.string.ao_option);
            try{
                aoPickOptionShowString = aoObj.getString("acPickOptionShowString");
                if(aoPickOptionShowString.length()<=0){
                    aoPickOptionShowString = getContext().getString(R.string.ao_option);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.button13.setText(aoPickOptionShowString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Filled circle when the row's detail13 key is in the selection list, otherwise the empty
        // circle; stepper rows hide this image.
        if(selectedAddOnArray.contains(ArryListNews.get(position).getItemDetail13())){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_2));
        }else{
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_1));
        }

        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"addaddon","",v);
                }
            }
        });

        //Link option
        holder.button13.setVisibility(View.GONE);
        // button13 is hidden first and shown only when detail12 parses as a non-empty JSON array;
        // a parse error leaves it hidden.
        JSONArray linkOptionJsonArray = new JSONArray();
        try {
            linkOptionJsonArray = new JSONArray(ArryListNews.get(position).getItemDetail12());
            if(linkOptionJsonArray.length()>0){
                holder.button13.setVisibility(View.VISIBLE);
                holder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(customListner != null){
                            customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"option","",v);
                        }
                    }
                });


                try {
                    // Looks up this row's chosen-option map by its detail13 key; each entry maps a
                    // link-option index to a chosen label index, and a missing key skips all
                    // appending.
                    JSONObject jsonObjectOption = jsonAddOnOneOptionSelected.getJSONObject(ArryListNews.get(position).getItemDetail13());
                    Iterator<String> iter = jsonObjectOption.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            Object value = jsonObjectOption.get(key);
                            // A chosen index of 0 appends nothing; for {"0":"2"} the text at
                            // optionDetail[2] of link option 0 is appended to LB1 after a space. A
                            // bad key, value or index skips only that entry.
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
     * Caches the row's child views; getView fills only the two labels, the image, the two buttons
     * and the stepper fields, and the rest stay null.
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
