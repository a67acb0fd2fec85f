/*
 * Builds editable form rows for News items and keeps each row's current answer in ansArryList,
 * indexed by position alongside ArryListNews. getView chooses per item: a "picker" row offers two
 * image buttons that set the answer to getItemPrice1 or getItemPrice2, while any other row is a
 * text field whose edits are written back to ansArryList. Changes are reported through the
 * optional customButtonListener, with tag2 "shareimage1" for picker taps and "godetail" for text
 * rows. setNewArray replaces rows and answers together so the two lists keep the same length.
 */
package com.gartafen.msfive;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Objects;

public class profile_setting_Adapter extends ArrayAdapter<News> {



    private static final String TAG = "marketCartAdapter";
    Context context;
    int    Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    /**
     * A raw list of answers: picker rows store the price strings and text rows store the
     * EditText's Editable, so readers call toString on every entry.
     */
    ArrayList ansArryList;

    /**
     * position and tag1 identify the row. v is the tapped button for picker rows and null for text
     * rows.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,String tag1,String tag2, View v);

    }


    customButtonListener customListner;
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


    public profile_setting_Adapter(Context context, int resource, ArrayList<News> object) {
        super(context, resource, object);
        ArryListNews = object;
        Resource = resource;
        this.context=context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // each row's answer starts from the item's second detail
        ansArryList = new ArrayList();
        for (int i = 0; i < ArryListNews.size(); i++) {
            ansArryList.add(ArryListNews.get(i).getItemDetail2());

        }

    }

    /**
     * Replaces the rows, in the ArrayAdapter superclass's list too, so getCount follows; each row's
     * answer starts again from the item's second detail.
     */
    public void setNewArray(ArrayList<News> object) {
        // The list is copied so that later changes to the caller's list do not shift rows out of
        // step with ansArryList.
        ArryListNews = new ArrayList<News>(object);
        ansArryList = new ArrayList();
        for (int i = 0; i < ArryListNews.size(); i++) {
            ansArryList.add(ArryListNews.get(i).getItemDetail2());
        }
        clear();
        addAll(ArryListNews);
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        final profile_setting_Adapter.ViewHolder holder;


        // A new view is inflated on every call and v is not reused. The listeners attached below
        // therefore never accumulate on a recycled row, and each closure's position matches its
        // own view.
        holder  = new profile_setting_Adapter.ViewHolder();
        v  = vi .inflate(Resource, null);
            holder.LB1 = v.findViewById(R.id.shipDetail1);

            holder.INputtext1 = v.findViewById(R.id.shipInput);



        holder.tfView = v.findViewById(R.id.tfViewPro);
        holder.pickerView = v.findViewById(R.id.pickerViewPro);
        holder.LB2= v.findViewById(R.id.textView25_pro);
        holder.LB3= v.findViewById(R.id.textView26_pro);
        holder.button1= (ImageButton)v.findViewById(R.id.imageButton5_pro);
        holder.button12= (ImageButton)v.findViewById(R.id.imageButton6_pro);

            v.setTag(holder);

        // The row kind comes from getItemDetail13: exactly "picker" shows pickerView, and anything
        // else shows tfView.
        if(ArryListNews.get(position).getItemDetail13().equals("picker")) {
            holder.tfView.setVisibility(View.GONE);
            holder.pickerView.setVisibility(View.VISIBLE);
            holder.LB2.setText(ArryListNews.get(position).getItemDetail22());
            holder.LB3.setText(ArryListNews.get(position).getItemDetail23());
            holder.INputtext1.setText(ansArryList.get(position).toString());
            // Selection is derived from the stored answer rather than kept separately. If the
            // answer equals getItemPrice1, button1 gets cirle_gray_2 and button12 gets
            // cirle_gray_1; otherwise the drawables swap. With prices "A" and "B" and answer "B",
            // button12 shows cirle_gray_2.
            if( ansArryList.get(position).toString().equals(ArryListNews.get(position).getItemPrice1())) {
                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
            } else{
                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
            }
            if (null != holder.button1) {
                holder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer update, the redraw and the callback all run only when a
                        // listener is registered.
                        if (customListner != null) {
                            ansArryList.set(position,ArryListNews.get(position).getItemPrice1());
                            String textP = ansArryList.get(position).toString();
                            holder.INputtext1.setText(textP);

                            if( textP.equals(ArryListNews.get(position).getItemPrice1())) {
                                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
                                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
                            } else{
                                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
                                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
                            }

                            customListner.onButtonClickListner(position,ArryListNews.get(position).getItemID1(),"shareimage1",v);
                        }
                    }
                });


            }
            if (null != holder.button12) {
                holder.button12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customListner != null) {
                            // Works like button1 but stores getItemPrice2. The equality test still
                            // compares against getItemPrice1, so if both prices are equal, button1
                            // stays marked.
                            ansArryList.set(position,ArryListNews.get(position).getItemPrice2());
                            String textP = ansArryList.get(position).toString();
                            holder.INputtext1.setText( textP);

                            if( textP.equals(ArryListNews.get(position).getItemPrice1())) {
                                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
                                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
                            } else{
                                holder.button1.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_1));
                                holder.button12.setImageDrawable(context.getDrawable(R.drawable.cirle_gray_2));
                            }

                            customListner.onButtonClickListner(position,ArryListNews.get(position).getItemID1(),"shareimage1",v);
                        }
                    }
                });


            }
        }
        else{
            holder.tfView.setVisibility(View.VISIBLE);
            holder.pickerView.setVisibility(View.GONE);
            holder.LB1.setText( ArryListNews.get(position).getItemDetail1());
            holder.INputtext1.setText(ansArryList.get(position).toString());
            holder.INputtext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus saves the typed text and notifies with getItemDetail12 and
                    // "godetail".
                    if (hasFocus == false) {
                        ansArryList.set(position,holder.INputtext1.getText());
                        if (customListner != null) {
                            customListner.onButtonClickListner(position,ArryListNews.get(position).getItemDetail12(),"godetail",null);
                        }


                    }
                }
            });
            holder.INputtext1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke stores the live Editable, so ansArryList follows the field
                    // without waiting for focus loss.
                    ansArryList.set(position,holder.INputtext1.getText());


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.INputtext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                    // Only the Done action is handled, and it is consumed by returning true. Other
                    // actions fall through to the default handling.
                    if(actionId == EditorInfo.IME_ACTION_DONE){

                        if (customListner != null) {
                            customListner.onButtonClickListner(position,ArryListNews.get(position).getItemDetail12(),"godetail",null);
                        }

                        ListView listView = (ListView)parent;
                        // Scrolls so that the next row is on screen before focus moves to it.
                        listView.smoothScrollToPosition(position+1);
                        // The last position (ansArryList.size()-1) only clears focus. For earlier
                        // rows, the 200 ms delay gives the scroll time, and the focusSearch result
                        // is used only when it is an EditText.
                        if(position == ansArryList.size()-1)
                        {
                            holder.INputtext1.clearFocus();
                        }
                        else
                        {
                            // move focus to the next row's input once the list has scrolled
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View v = holder.INputtext1.focusSearch(View.FOCUS_DOWN);
                                    if (v instanceof EditText) v.requestFocus();
                                }

                            },200);
                        }

                        ansArryList.set(position,holder.INputtext1.getText());


                        return true;

                    }
                    return false;
                }
            });
            // Positions 1, 2 and 3 are always read-only in Gray50. Other rows are editable in
            // Gray95 unless getItemPriceOrg1 equals "no". That check uses Objects.equals, so a
            // null value leaves the row editable.
            if(    position == 1 || position == 2|| position == 3) {
                holder.INputtext1.setEnabled(false);
                holder.INputtext1.setTextColor(getContext().getColor(R.color.Gray50));
            }
            else
            {
             holder.INputtext1.setEnabled(true);
             holder.INputtext1.setTextColor(getContext().getColor(R.color.Gray95));

             if(Objects.equals(ArryListNews.get(position).getItemPriceOrg1(),"no")) {
                 holder.INputtext1.setEnabled(false);
                 holder.INputtext1.setTextColor(getContext().getColor(R.color.Gray50));
             }

            }
        }

        return v;

    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageButton button12;
        public ConstraintLayout pickerView;
        public ConstraintLayout tfView;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
        public TextView LB5;
        public TextView LB6;
        public EditText INputtext1;
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button22;
        public Button button13;
        public Button button23;
        public ImageView imageview4;

    }


}
