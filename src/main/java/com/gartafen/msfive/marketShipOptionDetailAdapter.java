/*
 * Binds a list of News rows to a form of shipping-option fields, where each row shows a label, an
 * EditText and a picker button. getView reuses row views through a ViewHolder and picks typed or
 * picker input from getItemDetail13. It fills the field from the static
 * marketShipOptionDetail.shippingFillReplay at the row's position, then wires focus, text,
 * editor-action and button callbacks. Every row event reaches the host through the one
 * customButtonListener given to setCustomButtonListner, carrying the row position, an event kind
 * and the current text.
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

public class marketShipOptionDetailAdapter extends ArrayAdapter<News> {

    private static final String TAG = "marketCartAdapter";
    int Resource;
    Context context;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;
    customButtonListener customListner;

    /**
     * Callers in getView pass the event kind ("tf" or "picker") as the second argument, the field
     * text (or an empty string for the picker) as the third, and null as the view.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value, String tf, View view);
    }

    /**
     * Every call site checks this field for null, so row events raised before a listener is set
     * are dropped.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    // Constructor
    public marketShipOptionDetailAdapter(Context context, int resource, ArrayList<News> objects, String requestType) {
        super(context, resource, objects);
        // Until setNewArray is called, this is the same list object the ArrayAdapter base holds,
        // so both see the same rows.
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // Replace the backing list; getCount and getItem read it
    public void setNewArray(ArrayList<News> arryList) { ArryListNews = arryList; }
    /**
     * Count and items come from ArryListNews, not from the base class's list, so a list given to
     * setNewArray takes effect here at once; the ListView re-reads these only when told the data
     * changed.
     */
    @Override public int getCount() { return ArryListNews.size(); }
    @Override public News getItem(int position) { return ArryListNews.get(position); }

    // Start view
    @Override public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the views are inflated and their
        // lookups cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {

            // Inflate the views
            convertView = vi.inflate(Resource, null);

            holder = new ViewHolder();
            // Get the ID
            holder.LB1 = (TextView) convertView.findViewById(R.id.shipDetail1);
            holder.INputtext1=(EditText) convertView.findViewById(R.id.shipInput);
            holder.button13 = (Button) convertView.findViewById(R.id.button44);
            convertView.setTag(holder);

        } else{

            holder = (ViewHolder) convertView.getTag();
        }

        // Show the label of this row
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        // Rows of type "MULTIPLE", "DATE", "TIME" or "DATETIME" get their value from the picker
        // button, so typing is disabled; any other string gives a free-text field. Both branches
        // set both properties because a recycled row may still carry the other state.
        String dataTypeFill = ArryListNews.get(position).getItemDetail13().toString();
        // If type is select one item then show button
        if (Objects.equals(dataTypeFill, "MULTIPLE") || Objects.equals(dataTypeFill, "DATE") || Objects.equals(dataTypeFill, "TIME") || Objects.equals(dataTypeFill, "DATETIME")) {
            holder.button13.setVisibility(View.VISIBLE);
            holder.INputtext1.setEnabled(false);
        } else {
            // Else textfield input
            holder.button13.setVisibility(View.GONE);
            holder.INputtext1.setEnabled(true);
        }

        // Required fields get a must-fill hint
        if (Objects.equals(ArryListNews.get(position).getItemDetail2(), "Yes")) {
            holder.INputtext1.setHint(holder.INputtext1.getResources().getString(R.string.must_fill));
        } else {
            holder.INputtext1.setHint(holder.INputtext1.getResources().getString(R.string.optional_fill));
        }

        // A recycled row's watcher belongs to the row it showed before
        holder.INputtext1.removeTextChangedListener(holder.watcher);
        // Show the value entered so far
        try {
            // This runs after the old watcher is removed and before the new one is added, so
            // filling the field does not report the stored value back as an edit. On JSONException
            // the field keeps whatever text it already held.
            holder.INputtext1.setText(marketShipOptionDetail.shippingFillReplay.get(position).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous listeners below need an effectively final reference to the holder; each
        // listener also captures this call's position, so it is replaced on every bind.
        final ViewHolder finalHolder = holder;
        // Record when focus change too
        holder.INputtext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field reports its final text, which also covers picker-disabled
                // fields that never raise key events.
                if (!hasFocus) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, "tf", String.valueOf(finalHolder.INputtext1.getText()),null);
                    }
                }
            }
        });

        // Button opens the picker
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker event carries no text; the host decides what to show for this
                // position.
                if (customListner != null) {
                    customListner.onButtonClickListner(position, "picker","",null);
                }
            }
        });

        // Change text from input
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke with the whole current text, not just the change, so
                // the host can overwrite its stored value each time.
                if (customListner != null) {
                    customListner.onButtonClickListner(position, "tf",String.valueOf(finalHolder.INputtext1.getText()),null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.INputtext1.addTextChangedListener(holder.watcher);

        // Record when the done key is pressed and move to the next input
        holder.INputtext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false for other actions leaves them
                // to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    // Create a smooth scroll effect for the ListView
                    ListView lv = (ListView) parent;
                    // The parent is cast to ListView, so this adapter expects to be shown in one.
                    // For example, at position 2 with five stored values, 2 differs from 4, so the
                    // list scrolls to row 3 and focus moves down after the delay.
                    lv.smoothScrollToPosition(position+1);
                    // Determine whether the last row of the list is reached.
                    if ((position) == (marketShipOptionDetail.shippingFillReplay.length()-1)) {
                        finalHolder.INputtext1.clearFocus();
                    } else {
                        // Delay to focus
                        lv.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    EditText nextUI = (EditText) finalHolder.INputtext1.focusSearch(View.FOCUS_DOWN);
                                    if (nextUI.isEnabled()) {nextUI.requestFocus(); }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        }, 200);
                    }
                    // Report the entered value
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, "tf", String.valueOf(finalHolder.INputtext1.getText()),null);
                    }
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * A single view type means any recycled row can be bound to any position.
     */
    @Override public int getItemViewType(int position) { return 0; }

    // Caches the row views
    static class ViewHolder {
        public TextView LB1, LB1_2, LB2, LB2_2, LB3, LB3_2, LB4, LB4_2, LB5, LB5_2, LB6, LB6_2;
        public EditText INputtext1;
        public TextWatcher watcher;
        public ImageView imageview1, imageview2,imageview3,imageview4;
        public ImageButton button1, button12, button2, button22;
        public Button button13, button23;
    }

}
