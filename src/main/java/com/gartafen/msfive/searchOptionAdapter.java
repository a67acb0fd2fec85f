/*
 * Lists option words (each item's key1) with an image button and remembers the last word picked.
 * Button opacity shows the state: the first row's button is fully transparent, the selected word's
 * button is opaque, and the rest are dimmed. A button click stores the word, makes that button
 * opaque and forwards position, word, the action "searchShow" and the clicked view to the
 * registered listener.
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
import java.util.Objects;

public class searchOptionAdapter extends ArrayAdapter<News> {
    private static final String TAG = "seachOptionAdapter";
    /**
     * Starts as null, so no row is highlighted until a button is clicked.
     */
    String selectedWord;
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;

    public void setCustomButtonListner(searchOptionAdapter.customButtonListener listener) {
        this.customListner = listener;
    }
    public interface customButtonListener {
        public void onButtonClickListner(int position, String word, String action, View pView);
    }
    customButtonListener customListner;

    public searchOptionAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi             = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)  { //view is new
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.searchOption);
            holder.button2 = (ImageButton) convertView.findViewById(R.id.imageButton9);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String optionWord = ArryListNews.get(position).getKey1();
        holder.LB1.setText(optionWord);

        // first row hides its button; the selected option is fully opaque
        if(position == 0){
            holder.button2.setAlpha(0);
        }else{
            // Objects.equals tolerates a null selectedWord or a null key.
            if (Objects.equals(selectedWord, optionWord)){
                holder.button2.setAlpha(1f);
            }else{
                holder.button2.setAlpha(0.3f);
            }
        }


        final ViewHolder finalHolder = holder;
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked button changes at once; a previously opaque row keeps its alpha
                // until the list redraws it through getView.
                selectedWord = ArryListNews.get(position).getKey1();
                finalHolder.button2.setAlpha(1f);

                // Without a registered listener the click only updates the selection.
                if(customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getKey1(),"searchShow",v);
                }
            }
        });
        return convertView;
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
        public ImageButton button2;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
    }
}
