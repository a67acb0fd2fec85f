package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for member_Join's row_smsplace rows; each row shows the item's key1.
 */
public class member_Join_loginType_Adapter extends ArrayAdapter<News> {
    private static final String TAG = "member_Join_loginType_Adapter";
    Context context;
    int    Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    public member_Join_loginType_Adapter(Context context, int resource, ArrayList<News> object) {
        super(context, resource, object);
        ArryListNews = object;
        Resource = resource;
        this.context=context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        member_Join_loginType_Adapter.ViewHolder holder;
        if (v == null) {
            holder = new member_Join_loginType_Adapter.ViewHolder();
            v = vi.inflate(Resource, null);

            holder.LB1 = v.findViewById(R.id.smsplaceLB);

            v.setTag(holder);
        }
        else
        {
            holder=(member_Join_loginType_Adapter.ViewHolder)v.getTag();

        }

        holder.LB1.setText(ArryListNews.get(position).getKey1());

        return v;
    }

    static class ViewHolder {
        public TextView LB1;
    }

}
