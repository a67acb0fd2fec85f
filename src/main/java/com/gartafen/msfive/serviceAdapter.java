/*
 * Builds the service and package rows. Each getView fills a new or recycled row from the News at
 * that position. It shows or hides the package-count block, resets the image to a placeholder and,
 * when the heap is large enough, starts a LoadPhoto task for the item's image link. The row's
 * widgets are looked up once and kept in a ViewHolder on the row's tag.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Service and package rows (row_service): name (itemDetail1), price text (itemDetail2) and image
 * (itemImage1); a package also has its sub-name (itemDetail12), remaining (itemDetail13) and
 * booked (itemDetail23) counts, whose part of the row is hidden when itemDetail13 is empty.
 * A tap goes to the ListView's OnItemClickListener.
 */
public class serviceAdapter extends ArrayAdapter<News> {
    private static final String TAG = "serviceAdapter";
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;

    public serviceAdapter(Context context, int resource, ArrayList<News> objects) {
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
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.itemImage1);
            holder.LB1 = (TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = (TextView) convertView.findViewById(R.id.price1);
            holder.LB3 = (TextView) convertView.findViewById(R.id.itemDetail2);
            holder.LB4 = (TextView) convertView.findViewById(R.id.remainCountLB);
            holder.LB5 = (TextView) convertView.findViewById(R.id.bookedCountLB);
            holder.countView = convertView.findViewById(R.id.packageCountView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        // The holder fields are wired so that the price1 view gets itemDetail2, the price text,
        // and the itemDetail2 view gets itemDetail12, the sub-name.
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB3.setText(ArryListNews.get(position).getItemDetail12());

        // only packages carry the counts
        if (ArryListNews.get(position).getItemDetail13().length() > 0) {
            // Visibility is set in both branches because a recycled row may come from a package
            // row; without the GONE branch, a plain service would show stale counts.
            holder.countView.setVisibility(View.VISIBLE);
            holder.LB4.setText(ArryListNews.get(position).getItemDetail13());
            holder.LB5.setText(ArryListNews.get(position).getItemDetail23());
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // The placeholder goes in first so that a recycled row does not show the previous item's
        // photo while the new one loads.
        holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
        // Max heap in MB; images are only loaded above 30 MB
        long memory = Runtime.getRuntime().maxMemory() / 1048576L;
        // The integer division rounds down. For example, a 256 MB max heap gives 256 and the photo
        // loads; 24 MB gives 24, and so does exactly 30 MB, which fails the strict >, so the row
        // keeps the placeholder.
        if (memory > 30L ){
            // A new LoadPhoto task starts on every getView, including each re-bind of the same
            // position while scrolling.
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type lets any recycled row serve any position.
        return 0;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public View countView;
    }
}
