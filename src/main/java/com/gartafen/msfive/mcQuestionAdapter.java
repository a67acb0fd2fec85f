/*
 * Fills single-choice option rows from a list of News items. Each row shows the item's first
 * detail text and one of two circle drawables. The row whose position equals selected gets
 * cirle_red_2 and every other row gets cirle_red_1, so changing selected and redrawing the list
 * moves the mark. Child views are looked up once per inflated view and kept in a ViewHolder tag.
 */
package com.gartafen.msfive;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class mcQuestionAdapter extends ArrayAdapter<News> {


    ArrayList<News> ArryListNews;
    Context context ;
    int Resource;
    LayoutInflater vi;

    /**
     * -1 matches no position, since positions start at 0, so no row is marked until this is set.
     */
    int selected = -1;



    /**
     * Only imageview1 and LB1 are looked up in getView; the other fields stay null.
     */
    static class ViewHolder
    {
        public ImageView imageview1 ;
        public ImageView imageview2 ;
        public ImageView imageview3 ;
        public ImageView imageview4 ;

        public TextView LB1 ;
        public TextView LB2 ;
        public TextView LB3 ;
        public TextView LB4 ;

        public Button button1;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
            if(convertView == null)
            {
                convertView = vi.inflate(Resource,null);
                holder = new ViewHolder();

                holder.imageview1 = convertView.findViewById(R.id.imageView45);
                holder.LB1 = convertView.findViewById(R.id.smsplaceLB);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.LB1.setText(ArryListNews.get(position).getItemDetail1());

            // Both branches set a drawable, so a recycled row never keeps the mark from the
            // position it showed before.
            if(selected == position) {
                holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_2));
            }
            else
            {
                holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_1));
            }

            return convertView;
    }

    public mcQuestionAdapter(@NonNull Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        this.vi  = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With a single view type, every recycled convertView carries a ViewHolder tag from this
     * adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public interface customButtonListener {
        public void onButtonClickListner(int positon,String value);
    }
    customButtonListener customListner;
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    private static final String TAG = "marketAdapter";



}
