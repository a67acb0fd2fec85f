package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Sort choices (row_sorting) of marketList; each row shows the item's key1, and the chosen one
 * (itemDetail2 "yes") shows its tick. A tap goes to the ListView's OnItemClickListener.
 */
public class sortingAdapter extends ArrayAdapter<News> {
    private static final String TAG = "sortingAdapter";
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;

    public sortingAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi             = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)  { //view is new
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.sortingLB);
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.sortingTick);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.LB1.setText(ArryListNews.get(position).getKey1());

        // the chosen sort is fully opaque, the others hide their tick
        if (Objects.equals(ArryListNews.get(position).getItemDetail2(), "yes")){
            holder.imageview1.setAlpha(1f);
        }else{
            holder.imageview1.setAlpha(0f);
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
    }
}
