/*
 * Binds News items to comment rows showing three texts and a head icon, plus a button shown only
 * when getItemPrice1 is "yes". Tapping that button reports "delcomment" with the item's
 * getItemDetail1 through customButtonListener. Row views are recycled, and their child views are
 * cached in a ViewHolder kept in each view's tag.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class feedsCommentAdapter extends ArrayAdapter<News> {

    private static final String TAG = "feedsAdapter";

    /**
     * Null until setCustomButtonListner is called; the delete handler does nothing while it is
     * null.
     */
    customButtonListener customListner;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<News>  ArryListNews = new ArrayList<News>();
    Context context;
    int Resource;
    LayoutInflater vi;
    Boolean firstload = true;
    ArrayList likeList =new ArrayList();

    /**
     * Callback with the row position, the tapped view, an id, an action code and an extra string,
     * which this adapter always passes as "".
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,View view,String id,String code, String other);
    }


    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Keeps the given list itself, not a copy, so changes made to it show on the next getView.
     */
    public feedsCommentAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects ;
        likeList =new ArrayList();
        Resource = resource;
        this.context = context;
        mSparseBooleanArray = new SparseBooleanArray();
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * One view type for all rows, so any row view can be recycled for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button3;
        public ImageButton button4;

    }

    /**
     * Collects, in list order, the items whose position is marked true in mSparseBooleanArray;
     * returns an empty list when none are.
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

    /**
     * Reuses the tagged ViewHolder or inflates Resource, then binds LB1 from getItemDetail2, LB2
     * from getItemPriceOrg2 and LB3 from getItemPriceOrg1.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;

        if(convertView==null)
        {

            convertView = vi.inflate(Resource, null);
            viewholder = new ViewHolder();
            viewholder.imageview1 =  (ImageView) convertView.findViewById(R.id.blogheadicon);

             viewholder.LB1 = (TextView)convertView.findViewById(R.id.headText1);
            viewholder.LB2 = (TextView)convertView.findViewById(R.id.headText2);
            viewholder.LB3 = (TextView)convertView.findViewById(R.id.headText3);
            viewholder.button1 = (ImageButton) convertView.findViewById(R.id.imageButton4);

            convertView.setTag(viewholder);

        }
        else {
            viewholder=(ViewHolder)convertView.getTag();
        }


        viewholder.LB1.setText(ArryListNews.get(position).getItemDetail2());
        viewholder.LB2.setText(ArryListNews.get(position).getItemPriceOrg2());
        viewholder.LB3.setText(ArryListNews.get(position).getItemPriceOrg1());

        // Shown only for exactly "yes"; any other value hides it, and a null value throws.
        if(ArryListNews.get(position).getItemPrice1().equals("yes")) {
            viewholder.button1.setVisibility(View.VISIBLE);
        }else
        {
            viewholder.button1.setVisibility(View.GONE);

        }

        // position is final and captured, so the handler reports the row bound by this getView
        // call.
        viewholder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemDetail1() ,"delcomment" , "");
                }
            }
        });
        // Max heap in MB; images are only loaded above 30 MB
        long memory = Runtime.getRuntime().maxMemory() / 1048576L;
        // Cleared first, so a recycled row shows no old icon and stays empty when the heap check
        // fails.
        viewholder.imageview1.setImageDrawable(null);

        // Example: a 64 MB maximum heap loads getItemImage1 into the head icon; a 16 MB heap
        // leaves it empty.
        if (memory > 30L ){
            final LoadPhoto loadPhoto2 = new LoadPhoto(viewholder.imageview1);
            loadPhoto2.execute(ArryListNews.get(position).getItemImage1());

        }
        return convertView;
    }
}
