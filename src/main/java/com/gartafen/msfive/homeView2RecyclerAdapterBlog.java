package com.gartafen.msfive;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//文章(blog): the card of homeView2RecyclerAdapterBook with its own title and image keys
public class homeView2RecyclerAdapterBlog extends homeView2RecyclerAdapterBook {

    public homeView2RecyclerAdapterBlog(Context context, List<Integer> holderColors, List<String> data) {
        super(context, holderColors, data);
    }

    @Override
    String title(JSONObject item) throws JSONException {
        return item.getString("blogName");
    }

    @Override
    String image(JSONObject item) throws JSONException {
        return context.getResources().getString(R.string.appID) + "_blog_"+ item.getString("blogID") + "_1.png";
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener extends homeView2RecyclerAdapterBook.ItemClickListener {
    }
}
