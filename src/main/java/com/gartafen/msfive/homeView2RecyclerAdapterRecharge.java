/*
 * Shows rows of JSON text in a RecyclerView, with the row layout chosen by the package-private
 * layoutID among two supported ones. onCreateViewHolder inflates that layout, and each ViewHolder
 * finds only the views it holds. onBindViewHolder fills title and, in the full layout, the var2
 * and var3 texts, sets a placeholder image and, if the heap allows, requests the row photo. Clicks
 * reparse the row and report position plus cellpostiion to one listener. layoutID must be set
 * before rows are first created.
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

//商品列表適用
public class homeView2RecyclerAdapterRecharge extends RecyclerView.Adapter<homeView2RecyclerAdapterRecharge.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    /**
     * One JSON object string per row, read by position in binding and in clicks. Its size is the
     * row count.
     */
    private List<String> mAnimals     = Collections.emptyList();
    private LayoutInflater mInflater;
    /**
     * Must name one of the two mypackage layouts for rows to be filled. Other ids inflate but bind
     * nothing.
     */
    int layoutID = 0;
    private ItemClickListener mClickListener;
    Context context;

    // data is passed into the constructor
    public homeView2RecyclerAdapterRecharge(Context context, List<Integer> holderColors, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = holderColors;
        this.mAnimals = data;
        this.context = context;

    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layoutID, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(layoutID == R.layout.recyclerview_home2_mypackage){
            try {
                // A JSONException from any missing key skips the rest of this row, including the
                // photo request.
                JSONObject jsonObject = new JSONObject(mAnimals.get(position));
                //標題
                holder.myTextView.setText(jsonObject.getString("var1"));
                holder.specialLB.setText(jsonObject.getString("var3"));
                holder.priceNowLB.setText(jsonObject.getString("var2"));
                //最大可使用多少記憶體
                long maxM = Runtime.getRuntime().maxMemory() / 1048576;
                //默認圖片
                holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

                //尋找圖檔
                SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                // The photo path joins the saved severLink prefix, image/ and var5. For var5
                // "r.png" that gives prefix + image/r.png, or image/r.png when no prefix is saved.
                String imageURL = sharedPreferences.getString("severLink","")+"image/" + jsonObject.getString("var5");
                //使用圖檔
                if(maxM>30){
                    // maxMemory divided by 1048576 gives megabytes, so a 192 MB limit gives 192
                    // and allows the load. At 30 or less the placeholder stays.
                    new LoadPhoto(holder.shopImage).execute(imageURL);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        if(layoutID == R.layout.recyclerview_home2_mypackagesmall){
            try {
                // The small layout reads only var1 for text and var5 for the picture.
                JSONObject jsonObject = new JSONObject(mAnimals.get(position));
                //標題
                holder.myTextView.setText(jsonObject.getString("var1"));
                //最大可使用多少記憶體
                long maxM = Runtime.getRuntime().maxMemory() / 1048576;
                //默認圖片
                holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

                //尋找圖檔
                SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                String imageURL = sharedPreferences.getString("severLink","")+"image/" + jsonObject.getString("var5");
                //使用圖檔
                if(maxM>30){
                    new LoadPhoto(holder.shopImage).execute(imageURL);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mAnimals.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView myView;
        public TextView myTextView;
        public ImageView shopImage;
        public TextView priceNowLB;
        public TextView priceOrgLB;
        public TextView discountLB;
        public TextView specialLB;
        public TextView priceCurry;

        public ViewHolder(View itemView) {
            super(itemView);

            // Lookups follow layoutID when the holder is built. Views the layout lacks stay null
            // and are not used by its bind branch.
            if(layoutID == R.layout.recyclerview_home2_mypackage){
                myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
                priceNowLB = (TextView) itemView.findViewById(R.id.price1);
                specialLB = (TextView) itemView.findViewById(R.id.tvAnimalName3);
                shopImage = (ImageView) itemView.findViewById(R.id.shopdetailmage);

            }

            if(layoutID == R.layout.recyclerview_home2_mypackagesmall){
                myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
                shopImage = (ImageView) itemView.findViewById(R.id.shopdetailmage);

            }

            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            try {
                // The row's JSON must hold an integer cellpostiion. Otherwise the catch swallows
                // the error and no callback runs.
                JSONObject jsonObject = new JSONObject(mAnimals.get(getAdapterPosition()));

                int cellIndex = jsonObject.getInt("cellpostiion");

                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(),cellIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        // Returns the unparsed JSON text at that position.
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener, and null disables callbacks.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position,int cellIndex);
    }


}
