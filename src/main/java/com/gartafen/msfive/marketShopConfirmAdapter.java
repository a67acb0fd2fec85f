/*
 * Fills the rows of a confirmation list from a list of News items. Each row layout is inflated
 * once per row view, and its child views are kept in a ViewHolder stored as the view's tag. Each
 * getView call writes three detail texts into the row. It shows or hides one section depending on
 * a detail string, and it shows a large image only for items marked as big photos. The constructor
 * keeps the caller's list and a layout inflater, and getView depends on both.
 */
package com.gartafen.msfive;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class marketShopConfirmAdapter extends ArrayAdapter<News> {


    /**
     * Same list object handed to the superclass, so the ArrayAdapter count and getView read the
     * same items by position.
     */
    ArrayList<News> ArryListNews;
    Context context ;
    int Resource;
    LayoutInflater vi;



    /**
     * Caches a row's child views so findViewById runs only once per inflated view. Only
     * bigImageview, LB1 to LB3 and conView1 are looked up in getView; the other fields stay null.
     */
    static class ViewHolder
    {
        public ImageView bigImageview;

        public TextView LB1 ;
        public TextView LB2 ;
        public TextView LB3 ;
        public TextView LB4 ;
        public TextView LB5 ;
        public TextView LB6 ;

        public TextView LB1_2 ;
        public TextView LB2_2 ;
        public TextView LB3_2 ;
        public TextView LB4_2 ;
        public TextView LB5_2 ;
        public TextView LB6_2 ;

        public ImageView imageview1 ;
        public ImageView imageview2 ;
        public ImageView imageview3 ;
        public ImageView imageview4 ;

        public ConstraintLayout conView1 ;

        public ImageButton button1;
        public ImageButton button2;

        public ImageButton button12;
        public ImageButton button22;

        public Button button13;
        public Button button23;


        public EditText INputtext1;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag, so child views are looked
            // up only right after a fresh inflation.
            if(convertView == null)
            {
                convertView = vi.inflate(Resource,null);
                holder = new ViewHolder();

                holder.bigImageview = convertView.findViewById(R.id.imageView97);
                holder.LB1 = convertView.findViewById(R.id.confirmDetail1);
                holder.LB2 = convertView.findViewById(R.id.confirmDetail2);
                holder.LB3 = convertView.findViewById(R.id.confirmDetail3);
                holder.conView1 = convertView.findViewById(R.id.constraintLayout13);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
            holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
            holder.LB3.setText(ArryListNews.get(position).getItemDetail12());

            // Only the exact string "show" displays conView1, and null or any other value hides
            // it. Every branch sets visibility because a recycled row may still hold the previous
            // item's setting.
            String thisString = ArryListNews.get(position).getItemDetail23();
            if(thisString !=null)
            {
                if(thisString.equals("show"))
                {
                    holder.conView1.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.conView1.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.conView1.setVisibility(View.GONE);
            }

            // Hidden first so a recycled row never keeps a big image from an earlier item. It
            // becomes visible only in the "isBigPhoto" case below.
            holder.bigImageview.setVisibility(View.GONE);

            String thisString2 = ArryListNews.get(position).getItemDetail22();
            if(thisString2 !=null)
            {
                if(thisString2.equals("isBigPhoto"))
                {

                    // Heap limit in whole megabytes; for example, a 256 MB limit gives 256. The
                    // photo is requested only above 30, but the image view is made visible either
                    // way.
                    long maxMemory = Runtime.getRuntime().maxMemory();
                    long totalmMm = maxMemory/(1024l*1024l);

                    if(totalmMm > 30l)
                    {
                        // Hands the item's getItemDetail13 value and this row's big image view to
                        // LoadPhoto.
                        new LoadPhoto(holder.bigImageview).execute(ArryListNews.get(position).getItemDetail13());
                    }

                    holder.bigImageview.setVisibility(View.VISIBLE);

                }
            }



            return convertView;
    }

    public marketShopConfirmAdapter(@NonNull Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        this.vi  = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With a single view type, any recycled convertView was built by this adapter and carries a
     * ViewHolder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface customButtonListener {
        public void onButtonClickListner(int positon,String value,String value2);
    }
    customButtonListener customListner;
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    private static final String TAG = "marketComfirmAdapter";



}
