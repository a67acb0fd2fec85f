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

/**
 * Two-column list of title and value rows, taken from getItemDetail1 and getItemDetail2 of each
 * item.
 */
public class maketPaymentAdapter_sublist extends ArrayAdapter<News> {
    //Used to set a tag for debugging with Log statements
    private static final String TAG = "maketPaymentAdapter_subList";
    maketPaymentAdapter_sublist.customButtonListener customListner;
    //The News ArrayList to hold the news items, Context which will be using this Object
    //The layout Resource we will use to inflate our views form
    ArrayList<News> ArryListNews;
    Context context;
    int Resource;
    LayoutInflater vi;

    public interface customButtonListener {
        //A method which is defined in the implementing activity
        public void onButtonClickListner(int position, String NewsText, String IDText, View view);
    }

    public void setCustomButtonListner(maketPaymentAdapter_sublist.customButtonListener listener) {
        this.customListner = listener;
    }

    public maketPaymentAdapter_sublist(Context context, int resource, ArrayList<News> NewsLinkedList) {
        super(context, resource, NewsLinkedList);
        this.ArryListNews = NewsLinkedList;
        Resource = resource;
        this.context = context;
        //Sets up our Inflater in order to inflate our layout
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //This is where the View is created
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        maketPaymentAdapter_sublist.ViewHolder holder;
        if (convertView == null) {
            // With a null parent, layout parameters from the row root are not applied.
            convertView = vi.inflate(Resource, null);

            holder = new maketPaymentAdapter_sublist.ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.textView8_sub);
            holder.LB2 = (TextView) convertView.findViewById(R.id.textView9_sub);

            convertView.setTag(holder);
        } else {
            holder = (maketPaymentAdapter_sublist.ViewHolder) convertView.getTag();
        }

        String title = ArryListNews.get(position).getItemDetail1();
        String value = ArryListNews.get(position).getItemDetail2();
        // Both texts are set on every bind, so recycled rows never keep old values.
        holder.LB1.setText(title);
        holder.LB2.setText(value);

        return convertView;
    }

    //Replaces the backing list
    public void setNewArray(ArrayList<News> newList) {
        // Only the field changes; getCount and getItem below read it, not the list held by ArrayAdapter.
        this.ArryListNews = newList;
    }

    @Override
    public int getCount() { return ArryListNews.size(); }

    @Override
    public News getItem(int position) { return ArryListNews.get(position); }

    @Override
    //All rows use the same view type
    public int getItemViewType(int position) {

        // Single view type, so every recycled view carries this adapter's ViewHolder tag.
        return 0;

    }

    //The class that allows us to easily set and get information regarding the items of the News
    static class ViewHolder {
        public ImageButton button1,button2,button12,button22;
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
        public Button button13,button23;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
    }
}
