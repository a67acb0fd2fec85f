/*
 * Stand-in for the old token API of the Stripe Android SDK (Stripe is a billing service; that
 * API is no longer served). Own code, only what the app calls. It charges nothing: no token is
 * ever made, so every payment through it ends unpaid.
 */
package com.stripe.android.model;

/** The card details typed into CardMultilineWidget. */
public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
