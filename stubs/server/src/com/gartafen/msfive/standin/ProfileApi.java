package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for brands and sub-shops, the member's profile, referrals and the questionnaire. */
class ProfileApi implements Api {
    private final StandInServer server;

    ProfileApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
