/*
 * Binds a list of News items to feed rows, each showing texts, like, comment and share buttons, an
 * optional video thumbnail and two images, and reports each button tap through one
 * customButtonListener. The constructor seeds likeList with the positions that start liked.
 * getView reads likeList for the heart icon, and the like handler updates it on each tap. Rows
 * with a non-empty getItemDetail12 show a YouTube thumbnail, initialized with a key joined from
 * four constants; other rows pass getItemImage1 to LoadPhoto. Row views are recycled, and their
 * child views are cached in a ViewHolder kept in each view's tag.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.Objects;

public class feedsAdapter extends ArrayAdapter<News> {

    private static final String TAG = "feedsAdapter";

    /**
     * The four parts are joined in this order into the key passed to the thumbnail view's
     * initialize call.
     */
    private static final String API_KEY_PART_1 = "YOUR_API_KEY_PART_1" ;
    private static final String API_KEY_PART_2 = "YOUR_API_KEY_PART_2" ;
    private static final String API_KEY_PART_3 = "YOUR_API_KEY_PART_3" ;
    private static final String API_KEY_PART_4 = "YOUR_API_KEY_PART_4" ;
    /**
     * Receives button taps; every click handler checks it for null, so taps report nothing until
     * setCustomButtonListner is called.
     */
    customButtonListener customListner;
    private String youtube_url;
    /**
     * Maps list positions to a checked flag read by getCheckedItems; a position with no entry
     * reads as false.
     */
    SparseBooleanArray mSparseBooleanArray;
    /**
     * The same list the ArrayAdapter was given, so its indexes match getView's position argument.
     */
    ArrayList<News>  ArryListNews = new ArrayList<News>();
    Context context;
    int Resource;
    LayoutInflater vi;
    Boolean firstload = true;
    /**
     * Holds the positions of liked rows as boxed Integers; getView uses contains to pick the heart
     * icon, and the like handler adds or removes positions.
     */
    ArrayList likeList =new ArrayList();

    /**
     * Callback for row buttons: id is the value the action needs (item ID, video link or bus ID),
     * code names the action, and other carries extra data only for "goView".
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,View view,String id,String code, String other);
    }


    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and scans it once so likeList starts with every
     * index whose getItemPriceOrg2 equals "yes"; a null getItemPriceOrg2 throws here.
     */
    public feedsAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects ;
        likeList =new ArrayList();
        Resource = resource;
        this.context = context;
        mSparseBooleanArray = new SparseBooleanArray();
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: items with getItemPriceOrg2 "yes", "no", "yes" leave likeList as [0, 2].
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).getItemPriceOrg2().equals("yes")) {
                likeList.add(i);
            }
        }

    }

    /**
     * Every row uses the same layout, so all rows share one view type and any row view can be
     * recycled for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById, and carries per-view state
     * that the thumbnail callbacks read later.
     */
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
        public ImageButton button5;
        public Button button6;
        public YouTubeThumbnailView youTubeView;
        /**
         * Per row view: cleared when its thumbnail initialization starts and set again on success
         * or failure; the initialization then loads the video of the row the view shows by then.
         */
        public boolean readyForLoadingYoutubeThumbnail = true;
        /**
         * The video ID of the row this view currently shows; rewritten on each getView so late
         * thumbnail callbacks see the current row's video.
         */
        public String videoLink;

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
     * Reuses convertView's ViewHolder or inflates a new row, then binds text, icons, visibility
     * and click handlers for position. Because views are recycled, each branch sets both states
     * (shown or gone, red or plain heart) so nothing from the previous row stays.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;

        if(convertView==null)
        {

            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(Resource, null);
            viewholder = new ViewHolder();
            viewholder.imageview1 =  (ImageView) convertView.findViewById(R.id.blogmainimage);
            viewholder.imageview2 = (ImageView) convertView.findViewById(R.id.blogheadicon);

            viewholder.LB1 = (TextView)convertView.findViewById(R.id.headText1);
            viewholder.LB2 = (TextView)convertView.findViewById(R.id.blogtext1);
            viewholder.LB3 = (TextView)convertView.findViewById(R.id.blogtext2);

            viewholder.button1 = (ImageButton) convertView.findViewById(R.id.blogbtn1);
            viewholder.button2 = (ImageButton) convertView.findViewById(R.id.blogbtn2);
            viewholder.button3 = (ImageButton) convertView.findViewById(R.id.blogbtn3);
            viewholder.button4 = (ImageButton) convertView.findViewById(R.id.blogbtn4);
            viewholder.button5 = (ImageButton) convertView.findViewById(R.id.imageButton8);
            viewholder.button6 = (Button) convertView.findViewById(R.id.button9);
            viewholder.youTubeView = convertView.findViewById(R.id.youtube_view);

            // Stored so the else branch can fetch this holder when the view comes back as
            // convertView.
            convertView.setTag(viewholder);

        }
        else {
            viewholder=(ViewHolder)convertView.getTag();
        }

        // An empty string means no video; a null value would throw at length().
        final  String vidioLInk = ArryListNews.get(position).getItemDetail12();
        viewholder.videoLink = vidioLInk;
        if(vidioLInk.length()>0)
        {
            viewholder.button5.setVisibility(View.VISIBLE);
            // Clears the previous row's thumbnail before any new one loads.
            viewholder.youTubeView.setImageDrawable(null);
            // Only one thumbnail initialization runs at a time in a view
            if (viewholder.readyForLoadingYoutubeThumbnail)
            {
                viewholder.readyForLoadingYoutubeThumbnail = false;
                // The listener holds this row's viewholder: if the view is recycled before it
                // fires, it loads the video of the row that now owns the view.
                viewholder.youTubeView.initialize( API_KEY_PART_1 + API_KEY_PART_2 + API_KEY_PART_3 + API_KEY_PART_4, new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                                                        final YouTubeThumbnailLoader youTubeThumbnailLoader) {

                        // The "" + concatenation passes the text "null" rather than a null
                        // reference when videoLink is null.
                        youTubeThumbnailLoader.setVideo("" + viewholder.videoLink);

                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {

                                // Shown only while the view's row still has this video.
                                if (Objects.equals(viewholder.videoLink, s)) {
                                    youTubeThumbnailView.setVisibility(View.VISIBLE);
                                    viewholder.youTubeView.setVisibility(View.VISIBLE);
                                }
                                // The loader is released after one result, loaded or failed, so
                                // each initialization serves a single video.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                youTubeThumbnailLoader.release();

                            }
                        });
                        // Multiplying by gray rgb(123, 123, 123) darkens each color channel to
                        // about 48% (123/255).
                        youTubeThumbnailView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
                        // Set again right after the loader is prepared, not after the thumbnail
                        // loads, so the view's next row may start while this one is still loading.
                        viewholder.readyForLoadingYoutubeThumbnail = true;

                    }
                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        // Reset on failure too, so a later getView for this view can start a new
                        // initialization.
                        viewholder.readyForLoadingYoutubeThumbnail = true;
                    }
                });

            }
        }
        else {
            // A row without a video hides both the play button and the thumbnail view.
            viewholder.button5.setVisibility(View.GONE);
            viewholder.youTubeView.setVisibility(View.GONE);

        }

        // LB1 to LB3 show getItemDetail1, getItemDetail2 and getItemPriceOrg1 of the item.
        viewholder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        viewholder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        viewholder.LB3.setText(ArryListNews.get(position).getItemPriceOrg1());

        // Objects.equals keeps a null bus ID from throwing; a bus ID of "newfeedview" hides the
        // goView button.
        if(Objects.equals(ArryListNews.get(position).getBusID(), "newfeedview"))
        {
            viewholder.button6.setVisibility(View.GONE);
        }else
        {
            viewholder.button6.setVisibility(View.VISIBLE);
        }
        viewholder.button6.setText(ArryListNews.get(position).getKey1());

                // The icon follows likeList rather than the item, so a tap's change survives
                // scrolling for as long as this adapter lives.
                if (likeList.contains(position)) {
                    viewholder.button1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.redhearticon_100));
                } else {
                    viewholder.button1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hearticon));
                }

        int comment = 0 ;

        // Example: getItemPrice1 "3" gives 3 and the filled comment icon; "0", "", "abc" or null
        // give 0 and the plain icon.
        try {
            comment = Integer.parseInt(ArryListNews.get(position).getItemPrice1());
        } catch (NumberFormatException nfe) {
            // Not a number: treat as no comments
        }

        if(comment>0) {
            viewholder.button2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.comenticon2));
        }else
        {
            viewholder.button2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.commenticon_100));

        }


        // button4 shows only when getItemPrice2 is exactly "no"; a null value throws here.
        if(ArryListNews.get(position).getItemPrice2().equals("no")) {
            viewholder.button4.setVisibility(View.VISIBLE);
        }else
        {
            viewholder.button4.setVisibility(View.GONE);

        }
        // Acts only when a listener is set and checklogIn(context) returns true; it updates
        // likeList and the icon at once, then reports "like" or "unlike" with the item's
        // getItemID1.
        viewholder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null && MainActivity.checklogIn(context)){
                    if (likeList.contains(position)) {
                        // remove(indexOf(position)) removes the found element by its index;
                        // remove(position) alone would take the int as an index and drop a
                        // different entry.
                        likeList.remove(likeList.indexOf(position));
                        viewholder.button1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.hearticon));
                        customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemID1() ,"unlike" ,"");
                    } else {
                        likeList.add(position);
                        viewholder.button1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.redhearticon_100));
                        customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemID1(),"like" ,"");
                    }
                }
            }
        });
        // Reports the item's getItemID1 with code "comment"; the share button below does the same
        // with "share".
        viewholder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemID1() ,"comment" ,"");
                }
            }
        });

        viewholder.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemID1(),"share" ,"");
                }
            }
        });

        // Reports the video link itself as id, with code "video".
        viewholder.button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(position, v,ArryListNews.get(position).getItemDetail12(),"video" ,"");
                }
            }
        });

        // Reports the bus ID as id and getBusDiver as the extra argument, with code "goView".
        viewholder.button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner != null){
                    customListner.onButtonClickListner(position, v,ArryListNews.get(position).getBusID(),"goView" ,ArryListNews.get(position).getBusDiver());
                }
            }
        });


        // Max heap in MB; images are only loaded above 30 MB
        long memory = Runtime.getRuntime().maxMemory() / 1048576L;


        // Example: a maximum heap of 268435456 bytes gives 256 and passes; 25165824 bytes gives 24
        // and skips every image load and visibility change below.
        if (memory > 30L ){
            // A video row shows the thumbnail in place of the main image.
            if(vidioLInk.length()>0) {
                viewholder.imageview1.setVisibility(View.GONE);
                viewholder.youTubeView.setVisibility(View.VISIBLE);
            }
            else
            {
                // The placeholder goes in before the load starts, so a recycled view does not show
                // the previous row's image while this one loads.
                final LoadPhoto loadPhoto = new LoadPhoto(viewholder.imageview1);
                viewholder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
                viewholder.youTubeView.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
                viewholder.imageview1.setVisibility(View.VISIBLE);
                viewholder.youTubeView.setVisibility(View.GONE);
                loadPhoto.execute(ArryListNews.get(position).getItemImage1());

            }
            // The head icon loads from getItemImage2 for every row, whether or not it has a video.
            viewholder.imageview2.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholderimage));
            final LoadPhoto loadPhoto2 = new LoadPhoto(viewholder.imageview2);
            loadPhoto2.execute(ArryListNews.get(position).getItemImage2());
        }
        return convertView;
    }
}
