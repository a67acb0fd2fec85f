/*
 * Binds coupon rows in a list: each row shows a coupon's topic, its usage-limit text and a
 * combined line, loads the coupon's picture from the server in the background, and offers two
 * buttons. Row views are recycled through a ViewHolder kept in each view's tag, so every bind must
 * overwrite the texts, the image and the listeners left by the previous row. Button presses are
 * not handled here; they go to the registered customButtonListener with the row position, the
 * coupon ID and a tag of "qr" or "detail".
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.ArrayList;

public class couponAddAdapter extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    private static final String TAG = "marketCartAdapter";
    customButtonListener customListner;

    /**
     * Callback for row button presses; what names the button that was hit, and value carries the
     * coupon's ItemID1.
     */
    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String what, View view);

    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * The list passed in is kept as ArryListNews and also handed to ArrayAdapter, so getView and
     * the adapter's item count read the same list until setNewArray replaces the field.
     */
    public couponAddAdapter(@NonNull Context context, int PresentResource, ArrayList<News> objects) {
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

            holder.imageview1 = convertView.findViewById(R.id.itemImage1);
            holder.LB1 = convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = convertView.findViewById(R.id.itemDetail2);
            holder.LB3 = convertView.findViewById(R.id.itemDetail3);
            holder.button13 = convertView.findViewById(R.id.button12);
            holder.button23 = convertView.findViewById(R.id.button13);

            // This replaces the view found under itemImage1 above, so the coupon picture is drawn
            // into imageView74.
            holder.imageview1 = convertView.findViewById(R.id.imageView74);

            convertView.setTag(holder);
        } else {
            //if it is previously inflated just use the same view but update the variable.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail12());
        // The third label joins ItemDetail2 and ItemDetail13 with a space, so when ItemDetail2 is
        // empty the line starts with a single space.
        holder.LB3.setText(ArryListNews.get(position).getItemDetail2()+" "+ArryListNews.get(position).getItemDetail13());

        //Clear the old image first, since the recycled view may still show another row's image
        //while the new one loads
        holder.imageview1.setImageDrawable(null);

        //This line determines whether we should actually be loading an image
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);

        // maxMemory above is the heap limit in megabytes, e.g. 268435456 bytes / 1048576 = 256,
        // which passes the > 30 check below; at 30 or less no picture is requested and the cleared
        // image stays empty.
        SharedPreferences sharedPref = getContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String severLink = sharedPref.getString("severLink","");
        // For a coupon with ItemID1 "12", the URL is severLink followed by "image/", the app ID
        // and "_cp_12.png".
        String imageURL = severLink+"image/"+getContext().getString(R.string.appID)+"_"+"cp"+"_"+ArryListNews.get(position).getItemID1()+".png";


        //Load the image in an asynchronous way
        if (maxMemory > 30)
            new LoadPhoto(holder.imageview1).execute(imageURL);

        // Listeners are set again on every bind so that a recycled view reports this row's
        // position and ID, not those of the row it showed before.
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getItemID1(),"qr",v);
                }
            }
        });
        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getItemID1(),"detail",v);
                }
            }
        });
        return convertView;

    }

    /**
     * Copies pubs before clear() because clear() empties the adapter's own list, which may be pubs
     * itself; addAll then refills it from the copy, and getView reads the copy through the field.
     */
    public void setNewArray(ArrayList<News> pubs){
        ArryListNews=new ArrayList<News>(pubs);
        clear();
        addAll(ArryListNews);
    }

    /**
     * Returning 0 for every position puts all rows in one layout type, so any recycled view can be
     * reused for any row.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById; this
     * adapter fills only imageview1, LB1 to LB3, button13 and button23.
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
