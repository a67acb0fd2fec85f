/*
 * Binds product rows in a RecyclerView, where each row's data is one JSON object held as a string.
 * onBindViewHolder parses the string and fills in the name, current and original prices, discount
 * percentage, an extra detail line and a closed overlay. It also requests the product image when
 * the heap allows. The layoutID field decides which layout onCreateViewHolder inflates and which
 * optional views the ViewHolder looks up, so it has to be set before any row is created. Taps on a
 * whole row go to ItemClickListener, while the row buttons report an action name to
 * customButtonListener.
 */
package com.gartafen.msfive;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class marketlistItemRecycler extends RecyclerView.Adapter<marketlistItemRecycler.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    /**
     * Each entry is the text of one JSON object; getItemCount and getItem use this list directly.
     */
    private List<String> mAnimals = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;

    /**
     * Layout resource inflated for every row. It stays 0 until the owner sets it, and its value
     * also decides which optional views the ViewHolder looks up.
     */
    int layoutID = 0;

    // data is passed into the constructor
    public marketlistItemRecycler(Context context, List<Integer> viewColors, List<String> animals) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = viewColors;
        this.mAnimals = animals;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public marketlistItemRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached to it, so the RecyclerView can add the
            // row itself and the row still gets the parent's layout params.
            View view = mInflater.inflate(layoutID, parent, false);
            return new marketlistItemRecycler.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            // A parse failure or a missing key anywhere below jumps to the outer catch, leaving
            // the rest of the row as it was last bound.
            final JSONObject itemJson = new JSONObject(mAnimals.get(position));
            if(true)
            {

                try {

                    // shopPhotoFull holds JSON text. An empty or missing value makes the
                    // JSONObject constructor throw, and the inner catch absorbs that so binding
                    // continues. FIT_CENTER is applied only when varVar1 is "yes" and varStatus is
                    // "open"; otherwise the scale type is left unchanged.
                    SharedPreferences loginSP = context.getSharedPreferences("Login", MODE_PRIVATE);
                    JSONObject _shopPhotoFull = new JSONObject(loginSP.getString("shopPhotoFull",""));
                    if(_shopPhotoFull.length() >0)
                    {
                        if(_shopPhotoFull.getString("varVar1").equals("yes") && _shopPhotoFull.getString("varStatus").equals("open"))
                        {
                            holder.imageview1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String orgPrice = itemJson.getString("itemPriceOrg");
                String currentPrice = itemJson.getString("itemPrice");


                int offPrecentage = 0;


                // Discount as a rounded percentage of the original price. For example, itemPrice
                // "80" and itemPriceOrg "100" give (1 - 0.8) * 100 = 20. A price that does not
                // parse leaves the discount at 0.
                try {
                    float i = Float.parseFloat(currentPrice);
                    float j = Float.parseFloat(orgPrice);
                    float f= (1 - i/j)*(float)100.00;
                    offPrecentage = Math.round(f);
                } catch (NumberFormatException nFE) {

                }

                holder.LB6.setText(itemJson.getString("itemPriceCurr"));
                holder.LB1.setText(itemJson.getString("itemDetail1"));
                holder.LB2.setText(currentPrice);

                holder.LB3.setText(orgPrice);


                // The flag is ORed into the existing flags, so other paint flags are kept and
                // binding the row again changes nothing.
                holder.LB3.setPaintFlags(holder.LB3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.LB5.setText(itemJson.getString("itemDetail4"));

                // An empty itemDetail4 removes LB5 from the layout. Both branches set visibility
                // so recycled rows are reset.
                if(itemJson.getString("itemDetail4").equals("")) {

                        holder.LB5.setVisibility(View.GONE);

                }
                else{

                    holder.LB5.setVisibility(View.VISIBLE);


                }

                // With no discount, the original price is cleared and made INVISIBLE, so it keeps
                // its space, while the percentage label is GONE. Otherwise the number is followed
                // by the off_precentage string.
                if(offPrecentage == 0) {
                    holder.LB4.setText("");
                    holder.LB3.setText("");

                    holder.LB4.setVisibility(View.GONE);
                    holder.LB3.setVisibility(View.INVISIBLE);
                }
                else {

                    holder.LB4.setVisibility(View.VISIBLE);
                    holder.LB3.setVisibility(View.VISIBLE);
                    holder.LB4.setText(Integer.toString(offPrecentage)+ context.getResources().getString(R.string.off_precentage));
                }


                // 如果是MD頁面,還要把叫貨和第二行itemDetail2塞字進去
                if(layoutID == R.layout.recyclerview_marketlist_item_onelineone) {

                    // LB1_2 and LB1_soldout are looked up only for this same layout in the
                    // ViewHolder, so this block has to stay behind the identical check.
                    holder.LB1_2.setText(itemJson.getString("itemDetail2"));
                    holder.LB1_soldout.setText("");


                    // An inventory value that does not parse stays 0.0 and is treated like zero or
                    // negative stock. For example, "0", "-2" or "abc" all add the sold-out label.
                    float num = 0.0f;
                    try {
                        num = Float.parseFloat(itemJson.getString("inventory"));
                    } catch (NumberFormatException ne) {

                    }

                    if (num <= 0) {
                        holder.LB1_soldout.setText("["+ context.getString(R.string.soldout_word) + "]");
                    }
                }


                // Only the exact value "close" shows the closed overlay; any other value hides it
                // again.
                if(itemJson.getString("timeOpen").equals("close"))
                {
                    holder.imageviewClose1.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.imageviewClose1.setVisibility(View.GONE);
                }

                // Heap limit in whole megabytes; the image is requested only above 30. The
                // drawable is cleared first so a recycled row never shows the previous item's
                // picture, and it stays empty when no request is made.
                long maxMemory = Runtime.getRuntime().maxMemory();
                long totalmMm = maxMemory/(1024l*1024l);

                holder.imageview1.setImageDrawable(null);

                if(totalmMm > 30l) {
                    SharedPreferences loginSP = context.getSharedPreferences("Login", MODE_PRIVATE);
                    final String defaultFolder = "image";
                    // The path is image/, then the appID string, _shopitem_, the itemID and
                    // _1.png, placed after the severLink preference. For example, itemID 42 ends
                    // in _shopitem_42_1.png.
                    final String imageString = defaultFolder + "/" + context.getString(R.string.appID) + "_shopitem_" + itemJson.getString("itemID") + "_1.png";
                    final String imageUrl = loginSP.getString("severLink", "") + imageString;
                    new LoadPhoto(holder.imageview1).execute(imageUrl);
                }

                // Final so the anonymous handlers below can capture it. Each bind installs new
                // handlers, so they carry the current row's item ID and position.
                final String itemIDThis = itemJson.getString("itemID");

                if(holder.button1 !=null)
                {
                    // Each button passes the bound position, the item ID, an action name
                    // ("addcart", "shareimage1" or "godetail"), the clicked view and "1" to
                    // customListner. It does nothing when no listener has been set.
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(customListner != null)
                            {
                                customListner.onButtonClickListner2(position,itemIDThis,"addcart",v,"1");
                            }
                        }
                    });
                }

                if(holder.button12 !=null)
                {
                    holder.button12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(customListner != null)
                            {
                                customListner.onButtonClickListner2(position,itemIDThis,"shareimage1",v,"1");
                            }
                        }
                    });
                }




                // Unlike the two buttons above, button13 gets its handler without a null check, so
                // every row layout used here needs an addToCart3 view.
                holder.button13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(customListner != null)
                        {
                            customListner.onButtonClickListner2(position,itemIDThis,"godetail",v,"1");
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mAnimals.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageview1 ;

        public TextView LB1 ;
        public TextView LB2 ;
        public TextView LB3 ;
        public TextView LB4 ;
        public TextView LB5 ;
        public TextView LB6 ;

        public TextView LB1_2;
        public TextView LB1_soldout;

        public ImageView imageviewClose1 ;

        public ImageButton button1;
        public ImageButton button12;
        public Button button13;



        public ViewHolder(View itemView) {
            super(itemView);

            imageview1 = itemView.findViewById(R.id.itemImage1);
            LB1 = itemView.findViewById(R.id.itemDetail1);


            LB2 = itemView.findViewById(R.id.price1);
            LB3 = itemView.findViewById(R.id.priceOrg1);
            LB4 = itemView.findViewById(R.id.itemDetail2);

            LB5 = itemView.findViewById(R.id.itemDetail3);
            LB6 = itemView.findViewById(R.id.itemCurr);

            button13 = itemView.findViewById(R.id.addToCart3);

            imageviewClose1 = itemView.findViewById(R.id.closeBackImage1);

            // These views exist only in the onelineone layout. With any other layoutID they stay
            // null, and onBindViewHolder skips them through the same check.
            if(layoutID == R.layout.recyclerview_marketlist_item_onelineone) {

                LB1_2 = itemView.findViewById(R.id.itemDetail1_2);
                LB1_soldout = itemView.findViewById(R.id.itemDetail1_soldout);
            }


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position at the moment of the tap, with a fixed 0 in place of a
            // colour.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(), 0);
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        // Returns the row's raw JSON text, not a parsed object.
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, int viewColor);
        void onButtonClickListner2(int position,String value,String value2,View v,String value3);

    }


    public interface customButtonListener {
        public void onButtonClickListner2(int positon,String value,String value2,View v,String value3);
    }
    customButtonListener customListner;
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


}
