/*
 * Binds the stamp slots of one card inside the card adapter's nested list, each entry being a
 * slot's JSON text. Each slot shows its "word" and, only when "get" is "yes", a stamp icon loaded
 * from the server. The row layout comes from layoutID, which the card adapter sets from the slot
 * count before attaching this adapter. Slot clicks reparse the entry and pass its "cellpostiion"
 * value to the registered listener.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class homeView2RecyclerAdapterStamp2 extends RecyclerView.Adapter<homeView2RecyclerAdapterStamp2.ViewHolder> {

    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mAnimals = Collections.emptyList();
    /**
     * Zero until the owner assigns a layout; onCreateViewHolder inflates this value as given, so
     * it must be set before the list lays out.
     */
    int layoutID = 0;

    private LayoutInflater mInflater;
    private homeView2RecyclerAdapterStamp2.ItemClickListener mClickListener;
    Context context;
    // data is passed into the constructor
    public homeView2RecyclerAdapterStamp2(Context context, List<Integer> holderColors, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = holderColors;
        this.mAnimals = data;
        this.context = context;
    }

    // inflates the row view from xml when needed
    @Override
    public homeView2RecyclerAdapterStamp2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layoutID, parent, false);
        return new homeView2RecyclerAdapterStamp2.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(homeView2RecyclerAdapterStamp2.ViewHolder holder, final int position) {

        try {
            // A JSONException from a missing key is only printed, so the icon may keep the
            // visibility a recycled row had.
            JSONObject itemDetail = new JSONObject(mAnimals.get(position));

            holder.myTextView.setText(itemDetail.getString("word"));
            String isOK = itemDetail.getString("get");
            // Only exactly "yes" shows the icon; "no", any other text or a different case hides
            // it.
            if (isOK.equals("yes")) {
                holder.myView.setVisibility(View.VISIBLE);
                SharedPreferences LoginSetting = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                String severLink = LoginSetting.getString("severLink", "");
                // Every collected slot uses the same icon URL; nothing in it depends on the slot.
                String url = severLink + "image/" + context.getResources().getString(R.string.appID) + "_stampicon_1.png";

                // A new LoadPhoto starts on every bind of a collected slot, with no heap check
                // unlike the card image.
                new LoadPhoto(holder.myView)
                        .execute(url);
            }else {
                // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
                holder.myView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mAnimals.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView myView;
        public TextView myTextView,priceNowLB, priceOrgLB,priceCurry,specialLB,discountLB;
        public ImageView shopImage;
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the icon and text are looked up; the other holder fields stay null in this
            // adapter.
            myView = (ImageView) itemView.findViewById(R.id.imageView87);
            myTextView = (TextView) itemView.findViewById(R.id.textView17);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            try {
                JSONObject jJsonObject = new JSONObject(mAnimals.get(getAdapterPosition()));
                int cellPositionInt = jJsonObject.getInt("cellpostiion");

                // In the card adapter, this listener is the card adapter itself, whose handler is
                // empty.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(),cellPositionInt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(homeView2RecyclerAdapterStamp2.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, int cellPosition);
    }
}
