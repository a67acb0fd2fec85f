package com.gartafen.msfive.standin;

/** What tests do inside the stand-in where the app has no way in: a paid top-up's credit, an order paid elsewhere, a redemption code used at the shop, a booking order's amount, the shop's data. */
public class Reach {

    /** Credits the balance as the checkout part does when a top-up order is paid. */
    public static void credit(StandInServer s, String account, double amount, String what) {
        synchronized (s) {
            s.coupons.credit(s.member(account), amount, what);
        }
    }

    /** Marks an order paid, as the checkout part does when a payment service confirms it (the stand-in reaches none). */
    public static void paid(StandInServer s, String orderID) throws Exception {
        synchronized (s) {
            s.orders.paid(s.orders.find(orderID));
        }
    }

    /** The order's n-th redemption code (from 0) is redeemed at the shop (its own scanner, not this app), or runs out ("expired"). */
    public static void code(StandInServer s, String orderID, int n, String state) {
        synchronized (s) {
            OrderApi.Code c = s.orders.find(orderID).codes.get(n);
            c.redeemed = state.equals("redeemed");
            c.until = state.equals("expired") ? java.time.LocalDate.now().minusDays(1) : c.until;
        }
    }

    /** The shop's data (shop.json as loaded), to change for one test. */
    public static org.json.JSONObject shop(StandInServer s) {
        return s.shop.shop;
    }

    public static double bookingOrderAmount(StandInServer s, String orderID) {
        synchronized (s) {
            return s.bookings.orders.get(orderID).amount;
        }
    }
}
