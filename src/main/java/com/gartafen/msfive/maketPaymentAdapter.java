package com.gartafen.msfive;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of payment methods; getItemDetail1 holds the method key that picks the icon, and
 * chargeRemind rows show a text notice instead.
 */
public class maketPaymentAdapter extends ArrayAdapter<News> {
    //Used to set a tag for debugging with Log statements
    private static final String TAG = "maketPaymentAdapter";
    maketPaymentAdapter.customButtonListener customListner;
    //The News ArrayList to hold the news items, Context which will be using this Object
    //The layout Resource we will use to inflate our views form
    ArrayList<News> ArryListNews;
    Context context;
    int Resource;
    LayoutInflater vi;

    public interface customButtonListener {
        //A method which is defined in the implementing activity
        public void onButtonClickListner(int position, String NewsText, String IDText, View view);
    }

    public void setCustomButtonListner(maketPaymentAdapter.customButtonListener listener) {
        this.customListner = listener;
    }

    public maketPaymentAdapter(Context context, int resource, ArrayList<News> NewsLinkedList) {
        super(context, resource, NewsLinkedList);
        this.ArryListNews = NewsLinkedList;
        Resource = resource;
        this.context = context;
        //Sets up our Inflater in order to inflate our layout
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //This is where the View is created
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            maketPaymentAdapter.ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters from the row root are not
                // applied.
                convertView = vi.inflate(Resource, null);

                holder = new maketPaymentAdapter.ViewHolder();
                holder.imageview1 = (ImageView) convertView.findViewById(R.id.imageView65);
                holder.LB1 = (TextView) convertView.findViewById(R.id.textView53);
                convertView.setTag(holder);
            } else {
                holder = (maketPaymentAdapter.ViewHolder) convertView.getTag();
            }

        // Icon and text are cleared first because convertView may be a recycled row still showing
        // another method.
        String paymethod = ArryListNews.get(position).getItemDetail1();
        holder.imageview1.setImageDrawable(null);
        holder.LB1.setText("");
        // Unknown method keys leave the icon blank; the checks are independent, so the first key
        // that matches sets the icon.
        if (paymethod.equals("stripe")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.stripe2));
        }
        if (paymethod.equals("paypal")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.paypal2));
        }
        if (paymethod.equals("alipayhk")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.alipayhkicon));
        }
        if (paymethod.equals("alipayprc")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.alipayicon));
        }
        if (paymethod.equals("wechatpay")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.wechatpayicon));
        }
        if (paymethod.equals("paymeqr")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.payme));
        }
        if (paymethod.equals("wechatqr")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.wechatpayicon));
        }
        if (paymethod.equals("alipayqr")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.alipayicon));
        }
        if (paymethod.equals("qfpay")){
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.qfpayicon));
        }


        //Charge reminder row shows a blank icon and the charge text
            if (paymethod.equals("chargeRemind")){
                try {
                    holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.paymentblank));
                    String topString1 = getContext().getString(R.string.charge_5);
                    String topString2 = getContext().getString(R.string.charge_2);
                    String topString = topString1 + "\n" + topString2 + ":" + ArryListNews.get(position).getItemDetail13() + ArryListNews.get(position).getItemDetail2();
                    holder.LB1.setText(topString);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }



        return convertView;
    }

    //Replaces the backing list
    public void setNewArray(ArrayList<News> newList) {
        // Only the field changes; getCount and getItem below read it, not the list held by ArrayAdapter.
        this.ArryListNews = newList;
    }

    @Override
    public int getCount() { return ArryListNews.size(); }

    @Override
    public News getItem(int position) { return ArryListNews.get(position); }

    @Override
    //All rows use the same view type
    public int getItemViewType(int position) {

            // Single view type, so any convertView handed back has the ViewHolder tag set above.
            return 0;

    }

    //The class that allows us to easily set and get information regarding the items of the News
    static class ViewHolder {
        public ImageButton button1,button2,button12,button22;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public TextView LB6;
        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
        public Button button13,button23;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
    }
}
