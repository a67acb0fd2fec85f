/*
 * Array adapter that renders News rows with one fixed layout, using a ViewHolder so that recycled
 * row views skip the view lookups.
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

public class pickSubTypeAdapter extends ArrayAdapter<News> {
    Context context;

    private static final String TAG = "marketAdapter";


    ArrayList<News> ArryListNews;
    /**
     * Listener stored by setCustomButtonListner.
     */
    customButtonListener customListner;

    LayoutInflater vi;
    int Resource;

    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public pickSubTypeAdapter(Context context, int resource, ArrayList<News> theArrayList) {
        super(context, resource, theArrayList);
        this.ArryListNews = theArrayList;
        Resource = resource;
        this.context = context; //set context
        // The inflater is fetched once here and reused for every new row.
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder holder = null;

        // Inflation and the findViewById lookups happen only when no recycled view is passed in.
        // The holder is kept in the view's tag for later reuse.
        if (v == null) {
            v = vi.inflate(Resource, null);

            holder = new ViewHolder();
            holder.imageview1 = (ImageView) v.findViewById(R.id.ivImage);
            holder.LB1 = (TextView) v.findViewById(R.id.smsplaceLB);
            holder.LB2 = (TextView) v.findViewById(R.id.tvName5);
            holder.LB3 = (TextView) v.findViewById(R.id.locationdistance);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // position indexes the same list that was passed to super, so it stays within the
        // adapter's count.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
            holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB3.setText(ArryListNews.get(position).getItemDetail13());

        // Every row gets the same red location icon, whatever the item is.
        holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.location_icon_red));

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, any recycled view carries a holder from this same layout.
        return 0;
    }

    static class ViewHolder {
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public Button button1;
    }
}
