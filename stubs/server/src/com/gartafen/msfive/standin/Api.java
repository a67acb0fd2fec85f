package com.gartafen.msfive.standin;

import org.json.JSONException;

import java.util.Map;

/** One part of the stand-in backend: answers the endpoints it serves, null for the others. */
interface Api {
    String route(String name, Map<String, String> p) throws JSONException;
}
