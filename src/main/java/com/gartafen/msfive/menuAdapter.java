/*
 * Adapts a list of News items to rows inflated from the layout passed in, filling each row's
 * menuLB text with that item's itemDetail1. A new row stores a ViewHolder as its tag and a
 * recycled row reads it back, so the label is looked up once per row view.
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
 * List adapter for homeView2's side menu; each row shows the entry's name (itemDetail1).
 */
public class menuAdapter extends ArrayAdapter<News> {
    private static final String TAG = "menuAdapter";
    Context context;
    int    Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    public menuAdapter(Context context, int resource, ArrayList<News> object) {
        super(context, resource, object);
        ArryListNews = object;
        Resource = resource;
        this.context=context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A single view type, so any recycled row can serve any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        menuAdapter.ViewHolder holder;
        if (v == null) {
            holder = new menuAdapter.ViewHolder();
            v = vi.inflate(Resource, null);

            holder.LB1 = v.findViewById(R.id.menuLB);

            v.setTag(holder);
        }
        else
        {
            holder=(menuAdapter.ViewHolder)v.getTag();

        }

        // The label is set on both the new and the reused path, so a recycled row never keeps the
        // text of its previous item.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());

        return v;
    }

    static class ViewHolder {
        public TextView LB1;
    }

}
