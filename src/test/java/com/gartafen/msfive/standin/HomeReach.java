package com.gartafen.msfive.standin;

import org.json.JSONException;

/** What the home tests do inside the stand-in where the app has no way in: pick the post the home's ad shows. */
public class HomeReach {

    public static void ad(StandInServer s, String blogID) throws JSONException {
        synchronized (s) {
            s.home.data.getJSONObject("ad").put("blogID", blogID);
        }
    }
}
