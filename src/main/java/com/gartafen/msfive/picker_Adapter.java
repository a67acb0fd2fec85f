/*
 * Fills list rows for News items. Each row is inflated from the given layout once and then reused,
 * with its views cached in a ViewHolder stored as the view's tag. Only the item's getItemDetail1
 * text is bound, into LB1. A host can register a customButtonListener through
 * setCustomButtonListner.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class picker_Adapter extends ArrayAdapter<News> {
    private static final String TAG = "menuHomeAdapter";
    Context context;
    int    Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    public interface customButtonListener {
        public void onButtonClickListner(int position,String value);
    }


    customButtonListener customListner;
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


    public picker_Adapter(Context context, int resource, ArrayList<News> object) {
        super(context, resource, object);
        ArryListNews = object;
        Resource = resource;
        this.context=context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * There is a single view type for every position, so any recycled row handed back to getView
     * carries a ViewHolder tag of this class and the cast below holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        picker_Adapter.ViewHolder holder;
        // A null v means there is no view to reuse, so the row is inflated without a parent and
        // its views are looked up once into the tag. Otherwise the cached lookups are taken back
        // from the tag.
        if (v == null) {
            holder = new picker_Adapter.ViewHolder();
            v = vi.inflate(Resource, null);

            holder.LB1 = v.findViewById(R.id.smsplaceLB);

            holder.imageview1 = v.findViewById(R.id.imageView98);

            v.setTag(holder);
        }
        else
        {
            holder=(picker_Adapter.ViewHolder)v.getTag();

        }

        // The text is rebound on every call, recycled or not, because a reused row still shows the
        // item it was last bound to.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());

        return v;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public Button button1;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public ImageView imageview4;

    }

}
