package com.gartafen.msfive;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//圓形圖示(cirle): the card of homeView2RecyclerAdapterBook with its own title and image keys
public class homeView2RecyclerAdapterCirle extends homeView2RecyclerAdapterBook {

    public homeView2RecyclerAdapterCirle(Context context, List<Integer> holderColors, List<String> data) {
        super(context, holderColors, data);
    }

    @Override
    String title(JSONObject item) throws JSONException {
        return item.getString("cirleName");
    }

    @Override
    String image(JSONObject item) throws JSONException {
        return item.getString("cirleImage");
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener extends homeView2RecyclerAdapterBook.ItemClickListener {
    }
}
