package com.gartafen.msfive;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Bare screen; the issue that owns it fills it in.
 */
public class memberReferList extends AppCompatActivity {
}
