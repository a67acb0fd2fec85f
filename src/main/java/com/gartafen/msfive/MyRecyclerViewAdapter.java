package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter for marketItemDetail's variant chips; each entry is the variant's label.
 * The chip tapped last is drawn as the chosen one.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mLabels = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    int selectedPos = -1;

    // data is passed into the constructor
    public MyRecyclerViewAdapter(Context context, List<Integer> viewColors, List<String> labels) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = viewColors;
        this.mLabels = labels;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the label to the chip; the chosen chip is red, the others grey
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(mLabels.get(position));
        if (position == selectedPos) {
            holder.myTextView.setTextColor(context.getResources().getColor(R.color.red_50));
        } else {
            holder.myTextView.setTextColor(context.getResources().getColor(R.color.Gray50));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mLabels.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView myTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tvAnimalName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            selectedPos = getAdapterPosition();
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int position) {
        return mLabels.get(position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
