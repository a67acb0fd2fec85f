package com.gartafen.msfive.standin;

/** What tests do inside the stand-in where the app has no way in: a paid top-up's credit, an order paid elsewhere, a booking order's amount. */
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

    public static double bookingOrderAmount(StandInServer s, String orderID) {
        synchronized (s) {
            return s.bookings.orders.get(orderID).amount;
        }
    }
}
