package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for the home screen's endpoints (getHomeType2.php). */
class HomeApi implements Api {
    private final StandInServer server;

    HomeApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
