/*
 * Stand-in for the old token API of the Stripe Android SDK (Stripe is a billing service; that
 * API is no longer served). Own code, only what the app calls. It charges nothing: no token is
 * ever made, so every payment through it ends unpaid.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

/** The answer to Stripe.createToken. */
public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
