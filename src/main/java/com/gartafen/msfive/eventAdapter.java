package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Event rows (row_event) of eventList: image, name, date and time, info and price. A tap on a
 * row reports (position, itemID1, "godetail", view).
 */
public class eventAdapter extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    private static final String TAG = "eventAdapter";
    customButtonListener customListner;

    public interface customButtonListener {
        void onButtonClickListner(int position, String value1, String value2, View v);

    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public eventAdapter(@NonNull Context context, int PresentResource, ArrayList<News> objects) {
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
            holder.LB4 = convertView.findViewById(R.id.price1);

            convertView.setTag(holder);
        } else {
            //if it is previously inflated just use the same view but update the variable.
            holder = (ViewHolder) convertView.getTag();
        }

        //name, date and time, info
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail12());
        holder.LB3.setText(ArryListNews.get(position).getItemDetail13());
        //currency and price
        holder.LB4.setText(ArryListNews.get(position).getItemPrice1() + " " + ArryListNews.get(position).getItemPriceOrg1());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getItemID1(),"godetail",v);
                }
            }
        });

        //This line determines whether we should actually be loading an image
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        //Show the placeholder first, since the recycled view may still show another row's image
        //while the new one loads
        holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

        //Load the image in an asynchronous way
        if (maxMemory > 30) {
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
        }

        return convertView;

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    static class ViewHolder {

        public ImageView imageview1;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;

    }



}
