package com.gartafen.msfive.standin;

import java.util.Map;

/** The stand-in's part for events and bookings, staff, services, time slots and packages. */
class BookingApi implements Api {
    private final StandInServer server;

    BookingApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public String route(String name, Map<String, String> p) {
        return null;
    }
}
