/*
 * Stand-in for the old token API of the Stripe Android SDK (Stripe is a billing service; that
 * API is no longer served). Own code, only what the app calls. It charges nothing: no token is
 * ever made, so every payment through it ends unpaid.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

/** The client that would turn a card into a token; here it always reports an error. */
public class Stripe {

    public Stripe(Context context, String publishableKey) {
    }

    /** Calls callback.onError on the main thread; never onSuccess. */
    public void createToken(Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Stripe is not available here"));
            }
        });
    }
}
