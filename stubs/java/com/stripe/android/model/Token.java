/*
 * Stand-in for the old token API of the Stripe Android SDK (Stripe is a billing service; that
 * API is no longer served). Own code, only what the app calls. It charges nothing: no token is
 * ever made, so every payment through it ends unpaid.
 */
package com.stripe.android.model;

/** A card token; the stand-in never makes one. */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
