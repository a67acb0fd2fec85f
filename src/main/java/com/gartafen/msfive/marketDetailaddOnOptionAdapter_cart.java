/*
 * Binds each add-on option row to a layout with two labels and two buttons, and reuses inflated
 * rows through a ViewHolder kept in the view's tag. The second label shows one entry of a JSON
 * array held in the item's getItemDetail2. The chosen index is read from marketCart's shared
 * jsonAddOnOneOptionSelected object, under marketCart.selectedAOOID and then the row's
 * getItemPrice1 key. Both buttons report to the listener set through setCustomButtonListner. Until
 * that listener is set, clicks are ignored.
 */
package com.gartafen.msfive;

import android.annotation.SuppressLint;
import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;

public class marketDetailaddOnOptionAdapter_cart extends ArrayAdapter<News> {

    private static final String TAG = "marketAdapter";
    ArrayList<News> ArryListNews = new ArrayList<>();
    Context context;
    int Resource;
    LayoutInflater vi;
    public marketDetailaddOnOptionAdapter_cart(Context contextIn, int layoutResource, ArrayList<News> list){
        super(contextIn, layoutResource, list);
        ArryListNews = list;
        Resource = layoutResource;
        context = contextIn;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    /**
     * Every row uses the same layout, so any recycled convertView can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final marketDetailaddOnOptionAdapter_cart.ViewHolder holder;
        // A new row is inflated and its child views looked up only when there is nothing to
        // recycle; recycled rows get their holder back from the tag set below.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new marketDetailaddOnOptionAdapter_cart.ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.addonlb1);
            holder.LB2 = (TextView) convertView.findViewById(R.id.addonlb2);
            holder.button13 = (Button) convertView.findViewById(R.id.button38);
            holder.button23 = (Button) convertView.findViewById(R.id.button36);
            convertView.setTag(holder);
        } else {
            holder = (marketDetailaddOnOptionAdapter_cart.ViewHolder) convertView.getTag();

        }

        // The first label is reset on every bind, so a recycled row never keeps the previous
        // item's text.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        JSONArray optListTemp = new JSONArray();
        try {
            // The first array entry is shown before the selection lookup, so it remains the label
            // whenever that lookup throws. For example, with ["Small","Large"] and a stored
            // selection of "1", the label ends as "Large". If no selection is stored for this row,
            // it stays "Small".
            optListTemp = new JSONArray(ArryListNews.get(position).getItemDetail2());
            holder.LB2.setText(optListTemp.getString(0));

            //Check Selected
            String shAddOnOneOptID = marketCart.jsonAddOnOneOptionSelected.getJSONObject(marketCart.selectedAOOID).getString(ArryListNews.get(position).getItemPrice1());
            holder.LB2.setText(optListTemp.getString(Integer.parseInt(shAddOnOneOptID)));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Listeners are reattached on every bind so that a recycled button reports the row now
        // shown. The first argument is the row's getItemPrice1 parsed as an int, not the list
        // position.
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()), "optionLeft", "", v);
                }
            }
        });

        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()), "optionRight", "", v);
                }
            }
        });
        return convertView;

    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    static class ViewHolder {

        public TextView LB1;
        public TextView LB1_2;

        public TextView LB2;
        public TextView LB2_2;

        public TextView LB3;
        public TextView LB3_2;

        public TextView LB4;
        public TextView LB4_2;

        public TextView LB5;
        public TextView LB5_2;

        public TextView LB6;
        public TextView LB6_2;

        public ImageButton button1;
        public ImageButton button12;

        public ImageButton button2;
        public ImageButton button22;

        public Button button13;
        public Button button23;


        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;

        public ConstraintLayout viewRight;
    }

    /**
     * Stays null until setCustomButtonListner is called; both click handlers check it first.
     */
    marketDetailaddOnOptionAdapter_cart.customButtonListener customListner;
    /**
     * Callback for the option buttons. The first argument carries the row's getItemPrice1 value,
     * value names the button ("optionLeft" or "optionRight"), and value2 is always empty from this
     * adapter.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value, String value2, View v);
    }

    public void setCustomButtonListner(marketDetailaddOnOptionAdapter_cart.customButtonListener listener) {
        this.customListner = listener;
    }
}
