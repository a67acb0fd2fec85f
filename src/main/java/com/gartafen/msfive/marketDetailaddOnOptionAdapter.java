/*
 * Binds one row per linked option of an add-on: LB1 shows the option's name and LB2 shows the
 * currently chosen label from the option's JSON label list. The chosen index is read from the
 * static jsonAddOnOneOptionSelected and selectedAOOID fields of marketItemDetail or marketList,
 * chosen by the class given to the constructor. The two buttons report optionLeft or optionRight
 * to the listener from setCustomButtonListner, passing the row's price1 field parsed as an int.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketDetailaddOnOptionAdapter extends ArrayAdapter<News> {
    LayoutInflater vi;
    int Resource;
    Context context;
    /**
     * Compared by identity in getView to choose which screen's static selection is read; any other
     * class leaves LB2 on the first label.
     */
    Class comeInClass;
    private static final String TAG = "marketAdapter";

    marketDetailaddOnOptionAdapter.customButtonListener customListner;
    public interface customButtonListener {
        public void onButtonClickListner_addon(int position,String values,String type,View buttonShape);
    }

    public void setCustomButtonListner(marketDetailaddOnOptionAdapter.customButtonListener listener) {
        this.customListner = listener;
    }

    ArrayList<News> ArryListNews;

    public marketDetailaddOnOptionAdapter(@NonNull Context context, int resource,@NonNull ArrayList<News> objects, Class clazz) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        this.comeInClass = clazz;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            // In this layout button38 is the left control and button36 the right one.
            v = vi.inflate(Resource, null);
            holder = new marketDetailaddOnOptionAdapter.ViewHolder();
            holder.LB1 = (TextView) v.findViewById(R.id.addonlb1);
            holder.LB2 = (TextView) v.findViewById(R.id.addonlb2);
            holder.button13 = (Button) v.findViewById(R.id.button38);
            holder.button23 = (Button) v.findViewById(R.id.button36);
            v.setTag(holder);
        } else {
            holder = (marketDetailaddOnOptionAdapter.ViewHolder) v.getTag();
        }


        // These defaults are used when the screen class matches neither branch; the lookup below
        // then fails and the first label stays.
        String selectedAOOID = "";
        JSONObject jsonAddOnOneOptionSelected = new JSONObject();
        if(comeInClass==marketItemDetail.class){
            jsonAddOnOneOptionSelected = marketItemDetail.jsonAddOnOneOptionSelected;
            selectedAOOID = marketItemDetail.selectedAOOID;
        }else if(comeInClass==marketList.class){
            jsonAddOnOneOptionSelected = marketList.jsonAddOnOneOptionSelected;
            selectedAOOID = marketList.selectedAOOID;
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        JSONArray optionDetailJsonArray = new JSONArray();
        try {
            // detail2 holds a JSON array of labels; LB2 first shows index 0, so a missing
            // selection falls back to the first label.
            optionDetailJsonArray = new JSONArray(ArryListNews.get(position).getItemDetail2());
            holder.LB2.setText(optionDetailJsonArray.getString(0));

            // The selection object is keyed by selectedAOOID, then by this row's price1 string:
            // with {"12":{"1":"2"}}, selectedAOOID "12" and price1 "1", LB2 shows label 2. A
            // missing key throws JSONException and leaves label 0.
            String selectedID = jsonAddOnOneOptionSelected.getJSONObject(selectedAOOID).getString(ArryListNews.get(position).getItemPrice1());
            holder.LB2.setText(optionDetailJsonArray.getString(Integer.parseInt(selectedID)));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Both buttons pass the row's price1 field as an int; a non-numeric value throws only when
        // clicked.
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"optionLeft","",v);
                }
            }
        });
        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner_addon(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),"optionRight","",v);
                }
            }
        });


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
     * Caches the row's child views; getView fills only LB1, LB2, button13 and button23, and the
     * rest stay null.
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
    }
}
