/*
 * Turns each News item into one inflated row whose single text view shows the item's key1.
 * Recycled rows keep their looked-up views in a ViewHolder stored in the row's tag.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Sub-category rows (row6) of marketList's category panel; each row shows the item's key1.
 * A tap goes to the ListView's OnItemClickListener.
 */
public class searchOptionAdapter2 extends ArrayAdapter<News> {
    private static final String TAG = "seachOptionAdapter2";
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;

    public searchOptionAdapter2(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi             = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null)  { //view is new
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.searchOption);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every call, new or recycled, so a reused row never keeps the previous
        // position's key1.
        holder.LB1.setText(ArryListNews.get(position).getKey1());

        return convertView;
    }

    /**
     * There is a single view type because every row comes from the same layout, so any recycled
     * row fits any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder {
        public TextView LB1;
    }
}
