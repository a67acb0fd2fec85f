/*
 * Binds category rows in a RecyclerView, each built from one JSON object held as a string.
 * onBindViewHolder sets the category name and first puts a placeholder image in place. It then
 * picks an image: a category image when havecatimage is "yes", otherwise a product image when
 * photoid is a positive number, otherwise the built-in salon drawable. Remote images are handed to
 * LoadPhoto only when the heap limit is above 30 MB. The layoutID field has to be set before rows
 * are inflated, and row taps go to ItemClickListener with the adapter position.
 */
package com.gartafen.msfive;

import static android.content.Context.MODE_PRIVATE;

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

public class marketlistTypeRecycler extends RecyclerView.Adapter<marketlistTypeRecycler.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mAnimals = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;

    /**
     * Layout resource inflated for every row; it stays 0 until the owner sets it.
     */
    int layoutID = 0;

    // data is passed into the constructor
    public marketlistTypeRecycler(Context context, List<Integer> viewColors, List<String> animals) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = viewColors;
        this.mAnimals = animals;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public marketlistTypeRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(layoutID, parent, false);
            return new marketlistTypeRecycler.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

            try {
                // If the text does not parse, or itemType or catID is missing, the outer catch
                // ends binding, and the row keeps whatever it showed before.
                final JSONObject itemJson = new JSONObject(mAnimals.get(position));

                holder.myTextView.setText(itemJson.getString("itemType"));



                long maxMemory = Runtime.getRuntime().maxMemory();
                long totalmMm = maxMemory/(1024l*1024l);
                // The placeholder covers the row while a remote image loads, and it stays in place
                // when the heap is too small to request one.
                holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

                boolean havecatimage = false;
                // A missing havecatimage key throws inside this try, so the flag stays false and
                // the photoid path is used instead.
                try {
                    if (itemJson.getString("havecatimage").equals("yes")) {
                        havecatimage = true;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Stays 0 when photoid is missing or does not parse, which falls through to the
                // default drawable.
                int photoID = 0;
                try {

                    photoID = Integer.parseInt(itemJson.getString("photoid"));


                } catch (NumberFormatException | JSONException NFE) {


                }

                if(havecatimage == true)
                {

                    SharedPreferences loginSP = context.getSharedPreferences("Login", MODE_PRIVATE);
                    // Category image path: severLink, then image/catimage_, the catID and .png.
                    // For example, catID 7 gives image/catimage_7.png.
                    final String imageUrl = loginSP.getString("severLink", "") +"image/" + "catimage_" + itemJson.getString("catID") + ".png";

                    if(totalmMm > 30l) {
                        new LoadPhoto(holder.shopImage).execute(imageUrl);
                    }

                }
                else
                {
                    // Any positive photoid is used as the item number in the path, with the photo
                    // index forced to 1. For example, photoid "57" gives image/ followed by the
                    // appID string and _shopitem_57_1.png.
                    if(photoID > 0) {
                        //def photo is 1
                        photoID = 1;
                        SharedPreferences loginSP = context.getSharedPreferences("Login", MODE_PRIVATE);
                        final String defaultFolder = "image";
                        final String imageString = defaultFolder + "/" + context.getResources().getString(R.string.appID)+ "_" + "shopitem_" + itemJson.getString("photoid") + "_" + Integer.toString(photoID) + ".png";
                        final String imageUrl = loginSP.getString("severLink", "") + imageString;

                        if(totalmMm > 30l) {
                            new LoadPhoto(holder.shopImage).execute(imageUrl);
                        }

                    }
                    else
                    {
                        // A photoid of 0 or below shows the salon drawable, so no remote request
                        // is made for that row.
                        holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.salon));
                    }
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
        public ImageView shopImage ;

        public TextView myTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            shopImage = itemView.findViewById(R.id.headicon33);
            myTextView = itemView.findViewById(R.id.tvAnimalName3);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position at tap time, with a fixed 0 as viewColor.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(), 0);
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        // Returns the row's raw JSON text, not a parsed object.
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, int viewColor);

    }




}
