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

//預約(book / booksmall)
public class homeView2RecyclerAdapterBook extends RecyclerView.Adapter<homeView2RecyclerAdapterBook.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mAnimals     = Collections.emptyList();
    private LayoutInflater mInflater;
    /**
     * Must be set to a layout resource before the first cell is created.
     */
    int layoutID = 0;
    private ItemClickListener mClickListener;
    Context context;

    // data is passed into the constructor
    public homeView2RecyclerAdapterBook(Context context, List<Integer> holderColors, List<String> data) {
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

    // binds the title and the image of each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject jsonObject = new JSONObject(mAnimals.get(position));
            //標題
            holder.myTextView.setText(title(jsonObject));
            //最大可使用多少記憶體
            long maxM = Runtime.getRuntime().maxMemory() / 1048576;
            //默認圖片
            holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

            //尋找圖檔
            SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            String imageURL = sharedPreferences.getString("severLink","")+"image/" + image(jsonObject);
            //使用圖檔
            if(maxM>30){
                new LoadPhoto(holder.shopImage).execute(imageURL);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // the card's title and image file name; the other home card adapters read their own keys
    String title(JSONObject item) throws JSONException {
        return item.getString("staffName");
    }

    String image(JSONObject item) throws JSONException {
        return context.getResources().getString(R.string.appID) + "_staff_" + item.getString("bkIndexID") + ".png";
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mAnimals.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView myTextView;
        public ImageView shopImage;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
            shopImage = (ImageView) itemView.findViewById(R.id.shopdetailmage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // "cellpostiion" is the outer list row, put into each item by homeView2Adapter.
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
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position,int cellIndex);
    }


}
