package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for the feeds' endpoints: posts, likes and comments. */
class FeedApi implements Api {
    private final StandInServer server;

    FeedApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
