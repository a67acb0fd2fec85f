/*
 * Shows a list of stamp cards, each built from a JSON string: a title and detail text, a card
 * image fetched from a server URL, and a nested, wrapping grid of stamp slots served by
 * homeView2RecyclerAdapterStamp2. Binding parses the card and sets up the inner RecyclerView with
 * a centred, wrapping FlexboxLayoutManager. It picks the inner row layout from the slot count, and
 * replaces the detail text with a completion string when no slot is marked "no". The nested list
 * gets a touch listener that stops parents intercepting drags, kept in the inner view's tag so
 * each rebind swaps it. Card clicks reach the registered ItemClickListener with the card's
 * "cellpostiion" value.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class homeView2RecyclerAdapterStamp extends RecyclerView.Adapter<homeView2RecyclerAdapterStamp.ViewHolder> implements homeView2RecyclerAdapterStamp2.ItemClickListener{

    private List<Integer> mViewColors = Collections.emptyList();
    private List<String> mAnimals = Collections.emptyList();
    /**
     * Row layout resource; it must hold a real layout before the RecyclerView creates its first
     * holder, since onCreateViewHolder inflates it as given.
     */
    int layoutID = 0;

    private LayoutInflater mInflater;
    private homeView2RecyclerAdapterStamp.ItemClickListener mClickListener;
    Context context;
    // data is passed into the constructor
    public homeView2RecyclerAdapterStamp(Context context, List<Integer> holderColors, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = holderColors;
        this.mAnimals = data;
        this.context = context;
    }

    // inflates the row view from xml when needed
    @Override
    public homeView2RecyclerAdapterStamp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layoutID, parent, false);
        return new homeView2RecyclerAdapterStamp.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(homeView2RecyclerAdapterStamp.ViewHolder holder, final int position) {
        try {
            // Each entry is JSON text parsed anew on every bind. A missing key throws
            // JSONException, which is only printed, so the row's later views keep whatever a
            // recycled row last set.
            JSONObject itemDetail = new JSONObject(mAnimals.get(position));

            holder.myTextView.setText(itemDetail.getString("stampDetail1"));

            holder.priceNowLB.setText(itemDetail.getString("stampDetail2"));

            // A fresh manager on each bind replaces whatever the recycled row's inner list had.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setJustifyContent(JustifyContent.CENTER);
            layoutManager.setAlignItems(AlignItems.CENTER);
            holder.recyclerView.setLayoutManager(layoutManager);
            // Tells parent layouts not to intercept touch events, so parent
            // scroll views do not interfere with the child RecyclerView scrolling.

            RecyclerView.OnItemTouchListener disableParentsOnItemTouch = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int action = e.getAction();

                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            // Only move events ask the parent to stop intercepting, so a tap
                            // without movement leaves parent handling unchanged.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                    }

                    // Returning false lets the gesture reach the inner list's own items instead of
                    // being consumed here.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            };

            holder.recyclerView.isNestedScrollingEnabled();
            // the listener of the card this row showed before goes, so a recycled row keeps one
            holder.recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) holder.recyclerView.getTag());
            // Storing the listener in the tag is what lets the removal above find it on this
            // holder's next bind.
            holder.recyclerView.setTag(disableParentsOnItemTouch);
            holder.recyclerView.addOnItemTouchListener(disableParentsOnItemTouch);


            JSONArray subMenuArry = itemDetail.getJSONArray("stampWording");

            ArrayList<String> menudatalist = new ArrayList<String>();
            for (int i = 0; i < subMenuArry.length();  i++){
                JSONObject itemDetail2 = subMenuArry.getJSONObject(i);
                // String.valueOf gives the object's JSON text, which the inner adapter parses back
                // for each slot.
                menudatalist.add(String.valueOf(itemDetail2));
            }

            // This empty list hides the field of the same name and only satisfies the inner
            // constructor.
            ArrayList<Integer> mViewColors = new ArrayList<>();

            // set up the RecyclerView
            homeView2RecyclerAdapterStamp2 adapter = new homeView2RecyclerAdapterStamp2(context, mViewColors, menudatalist);

            // The checks run in this order, so the first matching divisor wins. 10 or 30 pick
            // small2, and 12 picks small3 though it is also divisible by 4. 8 picks small, 7 falls
            // to small2, and 0 also picks small2 because 0 % 5 is 0.
            if (subMenuArry.length() % 5 == 0) {
                adapter.layoutID = R.layout.row_home2_stamp_small2;
            }else if (subMenuArry.length() % 6 == 0){
                adapter.layoutID = R.layout.row_home2_stamp_small3;
            }else if (subMenuArry.length() % 4 == 0){
                adapter.layoutID = R.layout.row_home2_stamp_small;
            }else{
                adapter.layoutID = R.layout.row_home2_stamp_small2;
            }

            // Inner slot clicks come back to this adapter, whose onItemClick is empty.
            adapter.setClickListener(this);
            holder.recyclerView.setAdapter(adapter);

            // maxMemory is in bytes, so dividing by 1048576 gives whole mebibytes; for example,
            // 268435456 becomes 256.
            long maxmemory = (Runtime.getRuntime().maxMemory() / 1048576);

            // stamp card image, only loaded when enough heap is available
            holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
            SharedPreferences LoginSetting = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            String severLink = LoginSetting.getString("severLink", "");
            // The URL is the server base + "image/" + app id + "_stamp_" + stampID + ".png", so
            // each card's image is keyed by its stampID.
            String url = severLink + "image/" + context.getResources().getString(R.string.appID) + "_stamp_" + itemDetail.getString("stampID") + ".png";
            // At 30 MiB or less, the placeholder set above stays.
            if (maxmemory > 30) {
                new LoadPhoto(holder.shopImage)
                        .execute(url);
            }

            // Stays true unless some slot's "get" is exactly "no". Any other value counts as
            // collected, and an empty stampWording array also counts as complete.
            boolean complete = true;
            for (int i = 0; i < subMenuArry.length();  i++) {
                JSONObject jJsonObj = subMenuArry.getJSONObject(i);
                String isGet = jJsonObj.getString("get");
                if (isGet.equals("no")) {
                    complete = false;
                }

            }

            if (complete) {
                // Overwrites the stampDetail2 text set earlier in this bind.
                holder.priceNowLB.setText(context.getText(R.string.stamp_2));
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
            // myView and shopImage both look up shopdetailmage, so they refer to the same
            // ImageView.
            myView = (ImageView) itemView.findViewById(R.id.shopdetailmage);
            myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
            priceNowLB = (TextView) itemView.findViewById(R.id.price1);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);

            shopImage= (ImageView) itemView.findViewById(R.id.shopdetailmage);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            try {
                // Re-reads the row's JSON at click time; a missing "cellpostiion" key is only
                // printed and no callback fires.
                JSONObject jJsonObject = new JSONObject(mAnimals.get(getAdapterPosition()));
                int cellPositionInt = jJsonObject.getInt("cellpostiion");

                // With no listener registered, the click is dropped.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(),cellPositionInt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        // Returns the card's raw JSON text, not a parsed object.
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(homeView2RecyclerAdapterStamp.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    // clicks on the inner stamp list are ignored
    @Override
    public void onItemClick(View view, int position, int cellPosition) {

    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position is the adapter position of the clicked row, and cellPosition is the
         * "cellpostiion" integer from its JSON.
         */
        void onItemClick(View view, int position, int cellPosition);
    }



}
