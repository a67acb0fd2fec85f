package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for the shop's endpoints: catalogue, product pages and carts. */
class ShopApi implements Api {
    private final StandInServer server;

    ShopApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
