/*
 * A single test method finds the launcher activity through the package manager, drives it to a
 * visible, resumed state, then walks and draws its window.
 */
package com.branelio.myfriendtracker.gurtek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does (the README's start command): the stub API server on 127.0.0.1,
 * then the manifest's launcher activity under Robolectric, which plays the phone. Prints the texts
 * the first screen shows and saves it as target/start-screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + server.baseUrl());
        // The launch intent names the activity class; asSubclass fails at once if that class isn't
        // an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity; visible() attaches its window so the
        // views are measured and laid out.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs tasks posted to the main looper, such as work queued during onCreate, before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + "; the screen shows:");
        printTexts(root);
        // Sized to the decor view; the qualifiers give a screen of 360 by 640 dp, which is 720 by
        // 1280 pixels at xhdpi's factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist already.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE is skipped with its whole subtree, so hidden layouts print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
