package com.gartafen.msfive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's way to run the app. Starts it from MainActivity against the stand-in server,
 * follows each screen it opens, then prints the last screen's visible text and saves it as target/screen.png.
 * Run with: mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends App {

    @Test
    public void run() throws Exception {
        Activity screen = start(MainActivity.class);
        while (true) {
            Activity from = screen;
            Intent[] started = new Intent[1];
            try {
                waitFor("the next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
            } catch (AssertionError none) {
                break;
            }
            screen = start(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(screenText(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }
}
