/*
 * Builds SplashActivity under Robolectric, then polls in a loop. Each pass drains the main looper
 * and, if the current screen started an activity, builds that activity from its intent and makes
 * it the current screen. The loop stops at a deadline that starts 15 seconds out and moves to 3
 * seconds after each screen change. print then walks the final window's view tree.
 */
package com.mivavan.stranger.chat.rando;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivavan.stranger.chat.rando.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (kept out of the test run): launches the app as Android does, ChatApplication
 * and then SplashActivity, follows the screens it opens, and prints the screen reached and its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // For example, if a screen opens 2 seconds in, the deadline moves to 5 seconds after
        // start, and a screen that opens nothing ends the run there.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The intent's component names the class to build; asSubclass throws if that class
                // is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                end = System.currentTimeMillis() + 3000;
            }
            // The pause lets work on other threads post to the main looper before the next idle.
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false under a hidden parent, so returning here skips the hidden view's whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextInputLayout) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
