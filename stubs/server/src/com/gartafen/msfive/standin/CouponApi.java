package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for top-ups and stored balances, coupons and promotion codes. */
class CouponApi implements Api {
    private final StandInServer server;

    CouponApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
