/*
 * Adapts a list of News records to cart rows that show several detail texts, an image and a count
 * taken from getItemPrice2. getView reuses rows through a ViewHolder kept as the view's tag, and
 * wires minus, plus and detail buttons to the customButtonListener set with
 * setCustomButtonListner. The count lives in the row's LB5 text: the minus and plus handlers read
 * it, change it and report the new value. setNewArray swaps in a new list for both the superclass
 * and getView.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class marketCartAdapter extends ArrayAdapter<News> {

    Context context;
    int Resource;
    /**
     * Null until set. The minus and detail handlers then do nothing, while the plus handler still
     * updates the shown count.
     */
    customButtonListener customListner;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    private static final String TAG = "marketCartAdapter";

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public marketCartAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // holder pattern
        final ViewHolder holder;
        if(convertView==null){

            convertView=vi.inflate(Resource, null);
            holder = new ViewHolder();

            holder.imageview1 = (ImageView)convertView.findViewById(R.id.itemImage1);
            holder.LB1 =(TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 =(TextView) convertView.findViewById(R.id.itemDetail2);
            holder.LB3 =(TextView) convertView.findViewById(R.id.itemDetail3);
            holder.LB4 =(TextView) convertView.findViewById(R.id.itemDetail4);
            holder.LB5 =(TextView) convertView.findViewById(R.id.itemDetail5);

            holder.button1 = (ImageButton) convertView.findViewById(R.id.postToMap);
            holder.button12 = (ImageButton) convertView.findViewById(R.id.backToMap);
            holder.button13 = (Button) convertView.findViewById(R.id.addToCart3);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        //=============================frontSide=============================
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());

        String temp2 = ArryListNews.get(position).getItemDetail12();

        // An empty style detail falls back to the standard_style string; both branches prefix the
        // text with "- ".
        if(temp2.length()==0){
            holder.LB2.setText("- " + holder.LB2.getResources().getString(R.string.standard_style));
        }else{
            holder.LB2.setText("- " + temp2);
        }

        holder.LB3.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB4.setText(ArryListNews.get(position).getItemDetail13() + ArryListNews.get(position).getItemDetail22());
        // Both quantity handlers parse this text with Integer.parseInt, so it must stay plain
        // integer text.
        holder.LB5.setText(ArryListNews.get(position).getItemPrice2());

        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    // Example: LB5 "3" gives 2, which is shown and reported. At "1" the result 0
                    // is not shown and the display stays "1", but 0 is still reported with "less".
                    // The first argument is getItemPrice1 parsed as an int, not the row position.
                    int minusQty = Integer.parseInt(String.valueOf(holder.LB5.getText())) - 1;

                    if(minusQty>0){
                        holder.LB5.setText(String.valueOf(minusQty));
                    }

                    customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),String.valueOf(minusQty),"less",v);
                }
            }
        });

        holder.button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments and shows the new count even without a listener: "2" becomes "3",
                // which is then reported with "add".
                int addQty = Integer.parseInt(String.valueOf(holder.LB5.getText())) + 1;

                holder.LB5.setText(String.valueOf(addQty));

                if (customListner != null) {
                    customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()),String.valueOf(addQty),"add",v);
                }
            }
        });

        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    // Only this handler passes the real row position, together with getItemID1 and
                    // "godetail".
                    customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(),"godetail", v);
                }
            }
        });

        // Same rule as the market list: the image is requested only when the heap limit in MiB is
        // above 30.
        long heapSize = Runtime.getRuntime().maxMemory();
        long heapSizeMB = heapSize / 1048576L;

        if(heapSizeMB>30) {
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
        }
        return convertView;
    }

    /** Replaces the rows, in the ArrayAdapter superclass's list too, so getCount follows. */
    public void setNewArray(ArrayList<News> objects) {
        clear();
        addAll(objects);
        ArryListNews=objects;
    }

    /**
     * getView fills only imageview1, LB1 to LB5 and the three buttons.
     */
    static class ViewHolder{
        public ImageView imageview1,imageview2,imageview3,imageview4;
        public TextView LB1,LB1_2,LB2,LB2_2,LB3,LB3_2,LB4,LB4_2,LB5,LB5_2,LB6,LB6_2;
        public ImageButton button1 , button12, button2, button22;
        public Button button13,button23;
    }
    /**
     * Receives all three actions. The int is the getItemPrice1 value for "less" and "add", but the
     * row position for "godetail"; value is the new count or the item ID.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value, String name, View v);
    }
}
