package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for orders and their payment, and the member's order records. */
class OrderApi implements Api {
    private final StandInServer server;

    OrderApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
