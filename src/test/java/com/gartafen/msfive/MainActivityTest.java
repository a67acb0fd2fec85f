/*
 * Robolectric test that builds MainActivity through setup() and checks that the next activity it
 * starts is member_Join, by class name from the shadow's queue of started intents.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensMemberJoin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(member_Join.class.getName(), next.getComponent().getClassName());
    }
}
