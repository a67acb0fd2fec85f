/*
 * Adapter that gives each question a row with a label, a must-fill or optional hint, and an
 * EditText prefilled from ansArryList. The constructor loads ansArryList from the "Login"
 * preferences, using the keys "bk_fill_<id>_<index>" that bookQuestionList.completeFill writes.
 * Answers are copied back into ansArryList when an input loses focus or Done is pressed, and Done
 * also scrolls on and moves focus to the next row.
 */
package com.gartafen.msfive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

public class bookQuestionListAdapter extends ArrayAdapter<News> {

    /**
     * getView fills only LB1, INputtext1 and button13; the other fields stay null.
     */
    static class ViewHolder {
        public TextView LB1,LB2,LB1_2,LB2_2,LB3,LB3_2,LB4,LB4_2,LB5,LB5_2,LB6,LB6_2;
        public ImageView imageview1,imageview2,imageview3, imageview4;
        public ImageButton button1,button2, button12, button22;
        public Button button13, button23;
        public EditText INputtext1;
    }

    private static final String TAG = "marketCartAdapter";
    ArrayList<News> ArryListNews;
    Context context;
    LayoutInflater vi;
    int Resource;
    customButtonListener customListner;
    /**
     * One answer per row position, holding either a String loaded from preferences or the input's
     * text; getView calls toString, so both kinds display the same way.
     */
    ArrayList ansArryList;

    public interface customButtonListener {
        public void onButtonClickListner(int position, String textClicked, String thePage, View rowView);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public bookQuestionListAdapter(Context context, int resource, ArrayList<News> objects, String selectedShippingType) {
        super(context, resource, objects);

        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ansArryList = new ArrayList<>();
        // Index i lines up with row position i; a missing or empty saved value becomes "".
        for (int i=0; i < ArryListNews.size(); i++ ) {

            String prefKey = "bk_fill_" + selectedShippingType + "_" + i ;
            SharedPreferences settings = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            String loadShipOption = settings.getString(prefKey, "");
            if (loadShipOption.length() >0) {
                ansArryList.add(loadShipOption);
            } else {
                ansArryList.add("");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        bookQuestionListAdapter.ViewHolder holder;
        // Recycled rows are re-bound below, and setting a listener replaces the earlier one, so a
        // reused input always writes to its current position.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new bookQuestionListAdapter.ViewHolder();
            holder.LB1 = convertView.findViewById(R.id.shipDetail1);
            holder.INputtext1 = convertView.findViewById(R.id.shipInput);
            holder.button13 = convertView.findViewById(R.id.button44);

            convertView.setTag(holder);
        } else
            holder = (bookQuestionListAdapter.ViewHolder) convertView.getTag();


        // Reset on every bind because a recycled row may carry settings from another position.
        holder.button13.setVisibility(View.GONE);
        holder.INputtext1.setEnabled(true);

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        if (Objects.equals(ArryListNews.get(position).getItemDetail2(), "Yes")) {
            holder.INputtext1.setHint(holder.INputtext1.getResources().getString(R.string.must_fill));
        } else {
            holder.INputtext1.setHint(holder.INputtext1.getResources().getString(R.string.optional_fill));
        }
        holder.INputtext1.setText(ansArryList.get(position).toString());
        // Final copies so the anonymous listeners below can use this bind's position and views.
        final int holderPosition = position;
        final ViewHolder holder1 = holder;

        holder.INputtext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    ansArryList.set(holderPosition,holder1.INputtext1.getText());
                }
            }
        });

        holder.INputtext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // The parent must be a ListView for this cast to work.
                    final ListView myListView = (ListView) parent;
                    myListView.smoothScrollToPosition(position + 1);

                    // The last row clears focus instead of moving it on.
                    if(holderPosition == ansArryList.size() - 1){
                        holder1.INputtext1.clearFocus();
                    } else {
                        // The 200 ms delay lets the smooth scroll bring the next row on screen
                        // before focus moves to it; focus moves only if the next focusable view
                        // down is an EditText.
                        myListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View nextEditText = holder1.INputtext1.focusSearch(View.FOCUS_DOWN);

                                if (nextEditText instanceof EditText) {
                                    nextEditText.requestFocus();
                                }
                            }
                        }, 200);
                    }
                    // Stores the answer right away; the delayed focus move runs later.
                    ansArryList.set(holderPosition,holder1.INputtext1.getText());
                    // Returning true consumes Done so the keyboard's default action does not also
                    // run; other actions return false and keep their default behaviour.
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Replaces the list of questions, in the ArrayAdapter superclass's list too, so getCount
     * follows; ansArryList keeps the answers by position and grows or shrinks to the new length.
     */
    public void setNewArray(ArrayList<News> getSearchResult){
        clear();
        addAll(getSearchResult);
        this.ArryListNews = getSearchResult;
        // For example, 5 stored answers and a new list of 3 drop the last two; going from 3 to 4
        // appends one "".
        while (ansArryList.size() > getSearchResult.size()) {
            ansArryList.remove(ansArryList.size() - 1);
        }
        while (ansArryList.size() < getSearchResult.size()) {
            ansArryList.add("");
        }
    }

}
