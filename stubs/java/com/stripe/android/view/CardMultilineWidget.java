/*
 * Stand-in for the old token API of the Stripe Android SDK (Stripe is a billing service; that
 * API is no longer served). Own code, only what the app calls. It charges nothing: no token is
 * ever made, so every payment through it ends unpaid.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

/** Three fields: card number, expiry MM/YY and CVC. */
public class CardMultilineWidget extends LinearLayout {
    private final EditText numberText;
    private final EditText expiryText;
    private final EditText cvcText;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberText = addField(context, "Card number");
        expiryText = addField(context, "MM/YY");
        cvcText = addField(context, "CVC");
        expiryText.setInputType(InputType.TYPE_CLASS_DATETIME);
    }

    private EditText addField(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** The card in the fields, or null unless they hold a number, an MM/YY expiry and a CVC. */
    public Card getCard() {
        String number = numberText.getText().toString().replace(" ", "");
        String expiry = expiryText.getText().toString().trim();
        String cvc = cvcText.getText().toString().trim();
        if (!number.matches("[0-9]+") || !expiry.matches("[0-9]{2}/[0-9]{2}") || !cvc.matches("[0-9]+")) {
            return null;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        if (month < 1 || month > 12) {
            return null;
        }
        return new Card(number, month, 2000 + Integer.parseInt(expiry.substring(3)), cvc);
    }
}
