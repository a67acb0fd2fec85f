package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter for feedsList's post-type strip; each list entry must be a JSON object
 * text holding at least name, the label feedsList filters by.
 */
public class feedlistTypeRecycler extends RecyclerView.Adapter<feedlistTypeRecycler.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mAnimals = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;

    /**
     * Must be set to a layout resource before the first row is created.
     */
    int layoutID = 0;

    // data is passed into the constructor
    public feedlistTypeRecycler(Context context, List<Integer> viewColors, List<String> animals) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = viewColors;
        this.mAnimals = animals;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public feedlistTypeRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(layoutID, parent, false);
            return new feedlistTypeRecycler.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

            try {
                final JSONObject itemJson = new JSONObject(mAnimals.get(position));

                holder.myTextView.setText(itemJson.getString("name"));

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
        public TextView myTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tvAnimalName3);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(), 0);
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
        void onItemClick(View view, int position, int viewColor);

    }




}
