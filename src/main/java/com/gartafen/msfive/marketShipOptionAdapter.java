/*
 * Adapter that shows each News entry as a row with two text lines, filled from getItemDetail1 and
 * getItemDetail2. Rows are recycled through a ViewHolder stored in the view's tag, so findViewById
 * runs only when a row is first inflated.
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

import java.util.ArrayList;

public class marketShipOptionAdapter extends ArrayAdapter<News> {


    Context context;
    int Resource;


    /**
     * getCount, getItem and getView read this list instead of the base adapter's own storage, so
     * setNewArray changes what is shown.
     */
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    private static final String TAG = "marketCartAdapter";
    //this is the interface Reference - can make public and change class name or make a custom file
    public interface customButtonListener {
        /**
         * Callback shape for reporting a row position, two values and the clicked view.
         */
        public void onButtonClickListner(int position, String value1 , String value2, View v);
        }

    //interface assignment
    customButtonListener customListner;

    //setting the interface
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


    public marketShipOptionAdapter(Context context,int resource, ArrayList<News> objects){
        super(context,resource,objects);

        ArryListNews = objects;
        Resource = resource;

        this.context = context;
        // Fetched once here and reused for every newly inflated row.
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
            // All rows share one layout, so any recycled view fits any position.
            return 0;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

                ViewHolder holder = null;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // two text views are cached in a holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView=vi.inflate(Resource, null);
            holder = new ViewHolder();

                holder.LB1 = (TextView)convertView.findViewById(R.id.shipDetail1);
                holder.LB2 = (TextView)convertView.findViewById(R.id.shipDetail2);

                convertView.setTag(holder);





            }
        else{
            holder =(ViewHolder)convertView.getTag();
        }

        // Text is set on every call, for new and recycled rows alike, so a reused row never keeps
        // the previous position's content.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());

               return convertView;
    }


    /**
     * Swaps the list read by getCount, getItem and getView; the list given to the constructor
     * stays in the base ArrayAdapter.
     */
    public void setNewArray(ArrayList<News> ArrList) {
        this.ArryListNews=ArrList;

    }

    @Override
    public int getCount() { return ArryListNews.size(); }

    @Override
    public News getItem(int position) { return ArryListNews.get(position); }

    /**
     * Caches a row's looked-up views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public TextView LB6;
        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button12;
        public ImageButton button22;
        public Button button13;
        public Button button23;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;

    }


}
