/*
 * Adapts News items into time-slot rows for a schedule list. Each item's detail1 is a time string
 * whose last two characters are minutes. On-the-hour rows get a large dark label and a thick
 * divider, and other rows get a small grey "hour:minute" label. A status marker is red when the
 * same date and time appear in the picked list supplied through getPicked; otherwise its colour
 * depends on the item's detail2 status.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class scheduleAdapter extends ArrayAdapter<News> {
    private static final String TAG = "serviceAdapter";
    Context context;
    LayoutInflater vi;
    int Resource;
    /**
     * Raw list whose elements are turned into JSON text via String.valueOf; replaced wholesale by
     * getPicked.
     */
    ArrayList pickedItem;
    ArrayList<News> ArryListNews;
    /**
     * Position-to-checked flags read by getCheckedItems; positions never set count as false.
     */
    SparseBooleanArray mSparseBooleanArray;

    public void setCustomButtonListner(scheduleAdapter.customButtonListener listener) {
        this.customListner = listener;
    }
    public interface customButtonListener {
        public void onButtonClickListner(int position,String value);
    }
    customButtonListener customListner;

    public scheduleAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        mSparseBooleanArray = new SparseBooleanArray();
        vi             = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pickedItem = new ArrayList();
    }


    /**
     * Returns, in list order, the items whose position is flagged true in mSparseBooleanArray; an
     * empty map gives an empty list.
     */
    public ArrayList<News> getCheckedItems() {
        ArrayList<News> mTempArry = new ArrayList<News>();

        for(int i=0;i<ArryListNews.size();i++) {
            if(mSparseBooleanArray.get(i)) {
                mTempArry.add(ArryListNews.get(i));
            }
        }

        return mTempArry;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, so each branch below must reset every
        // style it changes.
        if (convertView == null)  { //view is new
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.imageview2 = (ImageView) convertView.findViewById(R.id.bottonline);
            holder.imageview3 = (ImageView) convertView.findViewById(R.id.notView);

            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);
            holder.LB2 = (TextView) convertView.findViewById(R.id.tvName2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String meetTimeRaw = ArryListNews.get(position).getItemDetail1();
        // The time string needs at least two characters. For "0930" the minutes are "30" and the
        // label becomes "09:30"; for "1000" the minutes are "00" and the label is just "10".
        String meetTimeMin = meetTimeRaw.substring(meetTimeRaw.length() - 2);
        String meetTime = meetTimeRaw.substring(0,meetTimeRaw.length() - 2);
        if (meetTimeMin.equals("00")) {
            holder.LB1.setTextColor(Color.DKGRAY);
            holder.LB1.setTextSize(22);
            holder.imageview2.setBackgroundColor(Color.DKGRAY);
            ViewGroup.LayoutParams LLP = holder.imageview2.getLayoutParams();
            // Divider height in dp converted to pixels. At density 2.0 the hour line is 6 px tall,
            // while other rows get 2 px.
            LLP.height =(int) (3 * context.getResources().getDisplayMetrics().density);
            holder.imageview2.setLayoutParams(LLP);
        } else {
            holder.LB1.setTextSize(10);
            meetTime = meetTime + ":" + meetTimeMin;
            holder.LB1.setTextColor(Color.GRAY);
            holder.imageview2.setBackgroundColor(Color.GRAY);
            ViewGroup.LayoutParams LLP = holder.imageview2.getLayoutParams();
            LLP.height =(int) (1 * context.getResources().getDisplayMetrics().density);
            holder.imageview2.setLayoutParams(LLP);
        }
        holder.LB1.setText(meetTime);

        String status = ArryListNews.get(position).getItemDetail2();

        // mark the time red if it has already been picked on this day
        String pSelectedDate = ArryListNews.get(position).getItemPrice1();
        ArrayList pTimeAll = makethisDay(pSelectedDate);
        // The match is on the full raw time string, so "0930" in the picked list marks only the
        // "0930" row of the same date.
        if( pTimeAll.contains(meetTimeRaw) ){
            holder.imageview3.setBackgroundColor(context.getResources().getColor(R.color.red_50));
        }else{

            // The status match is exact and case-sensitive: "Yes" is transparent, "My" is green,
            // and anything else is light grey.
            if (status.equals("Yes")) {
                holder.imageview3.setBackgroundColor(Color.TRANSPARENT);
            } else if (status.equals("My")) {
                holder.imageview3.setBackgroundColor(context.getResources().getColor(R.color.greenFun));
            } else {
                holder.imageview3.setBackgroundColor(Color.LTGRAY);
            }
        }

        return convertView;
    }

    /**
     * Replaces the picked list by reference; rows show it the next time getView runs for them.
     */
    public void getPicked(ArrayList newPickeDate){
        pickedItem = newPickeDate;
    }

    /**
     * Collects the "time" of every picked entry whose "date" equals pDate. For example, entries
     * {"date":"d1","time":"0930"} and {"date":"d2","time":"1000"} with pDate "d1" give ["0930"].
     * Entries that do not parse or lack either key are skipped silently.
     */
    public ArrayList makethisDay(String pDate){
        String pT= "";

        ArrayList allTime = new ArrayList();
        for( int i = 0 ; i < pickedItem.size() ; i++ ) {
            try {
                JSONObject jso = new JSONObject(String.valueOf(pickedItem.get(i)));
                pT = jso.getString("date");
                if(pT.equals(pDate)){
                    allTime.add(jso.getString("time"));
                }
            } catch (JSONException e) {
            }
        }
        return  allTime;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public Button button1;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
    }
}
