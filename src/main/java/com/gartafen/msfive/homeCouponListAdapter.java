/*
 * Binds News items to coupon rows whose getItemDetail1 holds a JSON object with cpTopic, cpDetail,
 * detail3 and cpID. getView parses that JSON for each row, sets three texts and fixed decoration
 * images, and builds two image URLs from the stored server link, the appID string and cpID.
 * LoadPhoto loads both images when the heap allows. If the JSON fails to parse or a key is
 * missing, binding stops at that step and the row keeps what it had.
 */
package com.gartafen.msfive;

import android.content.Context;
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

public class homeCouponListAdapter extends ArrayAdapter<News> {

    private static final String TAG = "serviceAdapter";

    /**
     * Stored by setCustomButtonListner; getView here sets no click handlers that use it.
     */
    customButtonListener customListner;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<News>  ArryListNews = new ArrayList<News>();
    Context context;
    int Resource;
    LayoutInflater vi;

    /**
     * Callback with a row position and a string value.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }


    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    /**
     * Keeps the given list itself, not a copy, so positions in getView index straight into it.
     */
    public homeCouponListAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects ;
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
        public Button button1;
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
     * Reuses the tagged ViewHolder or inflates Resource, then fills the row from the item's coupon
     * JSON; the view is returned even when parsing fails.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;

        if(convertView==null)
        {

            convertView = vi.inflate(Resource, null);
            viewholder = new ViewHolder();
            viewholder.imageview1 =  (ImageView) convertView.findViewById(R.id.itemImage1);
            viewholder.imageview2 =  (ImageView) convertView.findViewById(R.id.imageView40);
            viewholder.imageview3 =  (ImageView) convertView.findViewById(R.id.imageView10);
            viewholder.imageview4 =  (ImageView) convertView.findViewById(R.id.imageView11);
            viewholder.LB1 = (TextView)convertView.findViewById(R.id.textView37);
            viewholder.LB2 = (TextView)convertView.findViewById(R.id.textView38);
            viewholder.LB3 = (TextView)convertView.findViewById(R.id.textView39);
            viewholder.LB4 = (TextView)convertView.findViewById(R.id.tvName4);


            convertView.setTag(viewholder);

        }
        else {
            viewholder=(ViewHolder)convertView.getTag();
        }

        // Any JSONException, from bad JSON or a missing key, stops binding at that step. Example:
        // JSON without "detail3" sets LB1 and LB2 but not LB3 or the images.
        try {
            JSONObject cpJSon = new JSONObject(ArryListNews.get(position).getItemDetail1());

            viewholder.LB1.setText(cpJSon.getString("cpTopic"));
            viewholder.LB2.setText(cpJSon.getString("cpDetail"));
            viewholder.LB3.setText(cpJSon.getString("detail3"));
            viewholder.imageview4.setImageDrawable(context.getResources().getDrawable(R.drawable.cuter));
            viewholder.imageview3.setImageDrawable(context.getResources().getDrawable(R.drawable.line_no));

            // A placeholder in the main image and an empty second image go in before the loads
            // start, so a recycled row does not show the previous coupon's pictures meanwhile.
            viewholder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
            viewholder.imageview2.setImageDrawable(null);

            // Example: server link "s/", appID "7" and cpID "12" give "s/image/7_cp_12.png"; the
            // second image adds "_2".
            String imageName = getContext().getSharedPreferences("Login",Context.MODE_PRIVATE).getString("severLink","")+ "image/"+getContext().getString(R.string.appID)+ "_cp_"+cpJSon.getString("cpID")+".png";
            String imageName2 = getContext().getSharedPreferences("Login",Context.MODE_PRIVATE).getString("severLink","")+ "image/"+getContext().getString(R.string.appID)+ "_cp_"+cpJSon.getString("cpID")+"_2.png";

            // Max heap in MB; images are only loaded above 30 MB
            long memory = Runtime.getRuntime().maxMemory() / 1048576L;
            // Example: a 128 MB maximum heap starts both loads; exactly 30 MB does not, since the
            // test is strictly greater.
            if (memory > 30L ){
                final LoadPhoto loadPhoto = new LoadPhoto(viewholder.imageview1);
                loadPhoto.execute(imageName);
                final LoadPhoto loadPhoto2 = new LoadPhoto(viewholder.imageview2);
                loadPhoto2.execute(imageName2);

            }




        } catch (JSONException e) {
            // Only prints the stack trace; the partly bound view is still returned.
            e.printStackTrace();
        }


        return convertView;
    }
}
