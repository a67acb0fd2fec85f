/*
 * Binds each News item to a row layout, showing its first two detail strings and loading its image
 * into the row's image view. Rows are reused through a ViewHolder kept in the view tag, so view
 * lookups happen only when a row is first inflated.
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

public class pickSubBrandAdapter extends ArrayAdapter<News> {

    private static final String TAG = "marketAdapter";
    ArrayList<News> ArryListNews;
    Context context;
    int Resource;
    LayoutInflater vi;

    /**
     * Set through setCustomButtonListner and null until then.
     */
    customButtonListener customListner;
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public pickSubBrandAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With a single view type, any recycled row can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null ) {
            // Inflated without a parent, so the root layout attributes are not resolved against
            // the list.
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.LB1 = (TextView)convertView.findViewById(R.id.smsplaceLB);
            holder.LB2 = (TextView)convertView.findViewById(R.id.tvName5);

            convertView.setTag(holder);
        }else{
            // For a recycled row, the holder from the tag already has its views, so only the
            // contents change below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());

        // only load images when the heap is larger than 30 MB
        if((Runtime.getRuntime().maxMemory()/1048576) > 30) {
            // A new load starts on every bind, recycled rows included.
            LoadPhoto task = new LoadPhoto(holder.imageview1);
            task.execute(ArryListNews.get(position).getItemImage1());
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public Button button1;

        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;

        public ImageView imageview3;
        public ImageView imageview4;
    }
}
