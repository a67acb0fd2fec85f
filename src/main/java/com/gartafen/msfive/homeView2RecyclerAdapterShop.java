/*
 * Fills shop-item rows in a RecyclerView from JSON strings, one per row, in a full or small layout
 * chosen by the package-private layoutID. onCreateViewHolder inflates that layout, and the
 * ViewHolder constructor resolves the views it contains. onBindViewHolder sets the title and, in
 * the full layout, the currency, prices and a rounded discount percentage. It then picks the image
 * scale type from a saved shopPhotoFull setting. Each photo address is built from the saved
 * severLink prefix, the appID string and the row's itemID. Taps reparse the row JSON and pass the
 * adapter position and its cellpostiion number to the registered ItemClickListener.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//商品列表適用
public class homeView2RecyclerAdapterShop extends RecyclerView.Adapter<homeView2RecyclerAdapterShop.ViewHolder> {
    private List<Integer> mViewColors = Collections.emptyList();
    /**
     * Each entry is one item's JSON text, indexed by adapter position. Its size is the row count.
     */
    private List<String> mAnimals     = Collections.emptyList();
    private LayoutInflater mInflater;
    /**
     * Must name recyclerview_home2_shop or recyclerview_home2_shopsmall before rows are created.
     * Any other id leaves rows unbound and without a tap handler.
     */
    int layoutID = 0;
    private ItemClickListener mClickListener;
    Context context;

    // data is passed into the constructor
    public homeView2RecyclerAdapterShop(Context context, List<Integer> holderColors, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = holderColors;
        this.mAnimals = data;
        this.context = context;

    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layoutID, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(layoutID == R.layout.recyclerview_home2_shop){
            try {
                // The full layout reads itemDetail1, curr, itemDetail4, itemPriceOrg, itemPrice
                // and itemID. A missing one throws, and the outer catch ends this row's binding at
                // that point.
                JSONObject jsonObject = new JSONObject(mAnimals.get(position));
                //標題
                holder.myTextView.setText(jsonObject.getString("itemDetail1"));
                //貨幣
                holder.priceCurry.setText(jsonObject.getString("curr"));
                holder.specialLB.setText(jsonObject.getString("itemDetail4"));
                //原價
                String priceOrg = jsonObject.getString("itemPriceOrg");
                String price = jsonObject.getString("itemPrice");
                int priceInt = 0;
                //現價
                holder.priceNowLB.setText(price);
                holder.priceOrgLB.setText(priceOrg);
                // OR-ing in the strike-through flag keeps any paint flags already set. On a
                // recycled view that already has the flag, it changes nothing.
                holder.priceOrgLB.setPaintFlags(holder.priceOrgLB.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //折扣百分比
                float priceFlo = 0;
                float priceOrgFlo = 0;
                try {
                    float priceNowFlo = Float.parseFloat(price);
                    priceOrgFlo = Float.parseFloat(priceOrg);
                    // With price "75" and original "99", 75/99 is about 0.7576, giving about
                    // 24.24, which rounds to 24 below. If either string fails to parse, priceFlo
                    // stays 0.
                    priceFlo = 100*(1-(priceNowFlo/priceOrgFlo));
                }
                catch (NumberFormatException exception) {
                }
                //無論是幾位數取整數
                priceInt =  Math.round(priceFlo);
                // A zero result hides both the struck-through original price and the badge. This
                // covers equal prices, unparsable prices and cuts under half a percent: 99.6
                // against 100 gives 0.4, which rounds to 0. INVISIBLE keeps their space in the
                // row.
                if(priceInt==0){
                    holder.priceOrgLB.setVisibility(View.INVISIBLE);
                    holder.discountLB.setVisibility(View.INVISIBLE);
                }else{
                    holder.priceOrgLB.setVisibility(View.VISIBLE);
                    holder.discountLB.setVisibility(View.VISIBLE);
                    // The badge is the integer followed by the off_precentage string resource, so
                    // 24 shows as 24 and that suffix.
                    holder.discountLB.setText(Integer.toString(priceInt)+context.getResources().getString(R.string.off_precentage));
                }
                //最大可使用多少記憶體
                long maxM = Runtime.getRuntime().maxMemory() / 1048576;
                //默認圖片
                holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

                //尋找圖檔
                SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);

                // The file name is the appID string, then _shopitem_, the itemID and _1.png. For
                // itemID "42" it ends _shopitem_42_1.png under the severLink prefix plus image/.
                String imageURL = sharedPreferences.getString("severLink","")+"image/" + context.getResources().getString(R.string.appID) + "_shopitem_"+ jsonObject.getString("itemID") + "_1.png";
                //判斷是否完整顯示圖檔
                try {
                    SharedPreferences pref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                    String jsonObjectShop = pref.getString("shopPhotoFull","");
                    // With no saved shopPhotoFull, the empty default does not parse. The inner
                    // catch absorbs that, the scale type stays as it is and binding goes on to the
                    // photo load.
                    JSONObject jsonObject1 = new JSONObject(jsonObjectShop);
                    String photoFull = "";
                    String photoStatus = "";
                    // An empty object skips the check. Otherwise both varVar1 and varStatus must
                    // exist, or getString throws into the same inner catch.
                    if(jsonObject1.length()>0){
                        photoFull = jsonObject1.getString("varVar1");
                        photoStatus = jsonObject1.getString("varStatus");
                        // equals is case-sensitive, so only exactly yes and exactly open switch to
                        // FIT_CENTER.
                        if(photoFull.equals("yes") && photoStatus.equals("open")){
                            //完整顯示
                            holder.shopImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.shopImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }


                //使用圖檔
                if(maxM>30){
                    // Heap limit in megabytes, bytes divided by 1048576. Above 30 the photo is
                    // requested, otherwise the placeholder set earlier remains.
                    new LoadPhoto(holder.shopImage).execute(imageURL);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(layoutID == R.layout.recyclerview_home2_shopsmall){
            try {
                JSONObject jsonObject = new JSONObject(mAnimals.get(position));
                //標題
                holder.myTextView.setText(jsonObject.getString("itemDetail1"));
                //最大可使用多少記憶體
                long maxM = Runtime.getRuntime().maxMemory() / 1048576;
                //默認圖片
                holder.shopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));

                //尋找圖檔
                SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                // The small layout shows only the itemDetail1 title and the same itemID-based
                // picture. Prices, discount and scale-type checks are skipped.
                String imageURL = sharedPreferences.getString("severLink","")+"image/" + context.getResources().getString(R.string.appID) + "_shopitem_"+ jsonObject.getString("itemID") + "_1.png";

                //使用圖檔

                if(maxM>30){
                    new LoadPhoto(holder.shopImage).execute(imageURL);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mAnimals.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView myView;
        public TextView myTextView;
        public ImageView shopImage;
        public TextView priceNowLB;
        public TextView priceOrgLB;
        public TextView discountLB;
        public TextView specialLB;
        public TextView priceCurry;

        public ViewHolder(View itemView) {
            super(itemView);


            // Views are resolved for the layout in effect when the holder is built, and the rest
            // stay null. The click listener is attached only inside these two branches.
            if(layoutID == R.layout.recyclerview_home2_shop){
                myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
                priceCurry = (TextView) itemView.findViewById(R.id.itemCurr);
                priceNowLB = (TextView) itemView.findViewById(R.id.price1);
                priceOrgLB = (TextView) itemView.findViewById(R.id.priceOrg1);
                discountLB = (TextView) itemView.findViewById(R.id.tvAnimalName2);
                specialLB = (TextView) itemView.findViewById(R.id.tvAnimalName3);
                shopImage = (ImageView) itemView.findViewById(R.id.shopdetailmage);
                itemView.setOnClickListener(this);

            }

            if(layoutID == R.layout.recyclerview_home2_shopsmall){
                myTextView = (TextView) itemView.findViewById(R.id.tvAnimalName);
                shopImage = (ImageView) itemView.findViewById(R.id.shopdetailmage);
                itemView.setOnClickListener(this);

            }




        }

        @Override
        public void onClick(View view) {
            try {
                JSONObject jsonObject = new JSONObject(mAnimals.get(getAdapterPosition()));

                // A missing or non-integer cellpostiion is caught and logged, so the listener is
                // not called for that tap.
                int cellIndex = jsonObject.getInt("cellpostiion");

                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(),cellIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mAnimals.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Keeps one listener, replacing any earlier one, and null stops callbacks.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position,int cellIndex);
    }


}
