package com.gartafen.msfive;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//活動(event / eventsmall): the card of homeView2RecyclerAdapterBook with its own title and image keys
public class homeView2RecyclerAdapterEvent extends homeView2RecyclerAdapterBook {

    public homeView2RecyclerAdapterEvent(Context context, List<Integer> holderColors, List<String> data) {
        super(context, holderColors, data);
    }

    @Override
    String title(JSONObject item) throws JSONException {
        return item.getString("bkCat2Name");
    }

    @Override
    String image(JSONObject item) throws JSONException {
        return context.getResources().getString(R.string.appID) + "_bk_"+ item.getString("bkItemID") + ".png";
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener extends homeView2RecyclerAdapterBook.ItemClickListener {
    }
}
