/*
 * Starts the app under Robolectric the way the launcher would and prints what the first real
 * screen shows. start installs the host bindings, builds SplashActivity, waits for its thread,
 * then passes the splash's next started intent to MainActivitySP; print walks that screen's view
 * tree depth first and writes one line for each visible text or described view.
 */
package com.elritor.sacredsleep;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the launcher opens SplashActivity, the splash passes, and the
 * screen it lands on is printed with its texts. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Host must exist before any activity is built, because it registers the service bindings
        // that the screens ask for.
        new Host(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + splash.splashText.getText());
        // Joining the splash thread makes sure the splash has started its next activity before
        // that intent is read.
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivitySP home = Robolectric.buildActivity(MainActivitySP.class, next).setup().get();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // An invisible view returns here before its children are visited, so a hidden group hides
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The same indent is passed down, so every line is indented alike whatever its
                // depth.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
