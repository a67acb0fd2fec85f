/*
 * Binds list rows that each show two items side by side, each with a picture, a detail line, a
 * price and a button. The right half is hidden when the row has no second item, which is judged
 * from ItemDetail2. Views are recycled through a ViewHolder in the view's tag, so every bind
 * resets the texts, the visibility, the listeners and the images. Button presses go to the
 * registered customButtonListener with the tag "godetail" and the item's ItemDetail12 or
 * ItemDetail22 value. Pictures are fetched in the background from the URLs stored on the item.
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
import java.util.Objects;

public class couponListAdapter extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    private static final String TAG = "couponListAdapter";
    customButtonListener customListner;

    /**
     * Callback for row button presses; value carries the item's ItemDetail12 or ItemDetail22, and
     * what is always "godetail" here.
     */
    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String what, View view);

    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * The list passed in is kept as ArryListNews and also handed to ArrayAdapter, so getView reads
     * the same entries that the adapter counts.
     */
    public couponListAdapter(@NonNull Context context, int PresentResource, ArrayList<News> objects) {
        super(context, PresentResource, objects);
        this.ArryListNews = objects;
        this.Resource = PresentResource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            //if nothing is inflated previously create a new view holder and sets its variable.
            holder = new ViewHolder();

            // Lookups for the left half; the "_2" IDs below are the matching views of the right
            // half, and mother2View is the container that is hidden when there is no right item.
            holder.imageview1 = convertView.findViewById(R.id.itemImage1);
            holder.LB1 = convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = convertView.findViewById(R.id.price1);
            holder.LB3 = convertView.findViewById(R.id.priceOrg1);
            holder.LB6 = convertView.findViewById(R.id.itemCurr);
            holder.button13 = convertView.findViewById(R.id.addToCart3);

            holder.imageview2 = convertView.findViewById(R.id.itemImage1_2);
            holder.LB1_2 = convertView.findViewById(R.id.itemDetail1_2);
            holder.LB2_2 = convertView.findViewById(R.id.price1_2);
            holder.LB3_2 = convertView.findViewById(R.id.priceOrg1_2);
            holder.LB6_2 = convertView.findViewById(R.id.itemCurr_2);
            holder.button23 = convertView.findViewById(R.id.addToCart3_2);
            holder.viewRight = convertView.findViewById(R.id.mother2View);

            convertView.setTag(holder);
        } else {
            //if it is previously inflated just use the same view but update the variable.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemPrice1());

        holder.LB1_2.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB2_2.setText(ArryListNews.get(position).getItemPrice2());


        // The right half shows only when detail2 is non-empty and is not the literal text "null";
        // e.g. "" or "null" give GONE, and "Tea" gives VISIBLE. Both branches are needed because a
        // recycled view keeps the visibility set for its previous row.
        String detail2 = ArryListNews.get(position).getItemDetail2().toString();
        if(detail2.length()!=0 && !Objects.equals(detail2, "null")){
            holder.viewRight.setVisibility(View.VISIBLE);
        }
        else{
            holder.viewRight.setVisibility(View.GONE);
        }

        // Both buttons send the same "godetail" tag, so the listener tells them apart only by
        // value: ItemDetail12 for the left item, ItemDetail22 for the right.
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getItemDetail12(),"godetail",v);
                }
            }
        });
        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getItemDetail22(),"godetail",v);
                }
            }
        });

        //This line determines whether we should actually be loading an image
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        //Clear the old images first, since the recycled view may still show another row's images
        //while the new ones load
        holder.imageview1.setImageDrawable(null);
        holder.imageview2.setImageDrawable(null);

        //Load the image in an asynchronous way
        if (maxMemory > 30) {
            // Runs only when the heap limit is above 30 MB, e.g. a 256 MB limit loads both
            // pictures. Each item's image field is used as the full URL, and the right picture is
            // requested even when its half is hidden.
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
            new LoadPhoto(holder.imageview2).execute(ArryListNews.get(position).getItemImage2());
        }

        return convertView;

    }

    /**
     * A single view type lets any recycled row view be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Holds the looked-up child views of both halves of one row, plus the right-hand container, so
     * that recycled rows skip findViewById.
     */
    static class ViewHolder {

        public ImageView imageview1;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public TextView LB6;
        public ImageButton button1;
        public ImageButton button2;
        public ConstraintLayout viewRight;

        public ImageView imageview2;
        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
        public ImageButton button12;
        public ImageButton button22;

        public ImageView imageview3;
        public ImageView imageview4;

        public Button button13;
        public Button button23;



    }



}
