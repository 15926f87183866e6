/*
 * Checks the splash screen's title text and typeface, and that its thread opens the home activity
 * no sooner than 1.4 s after the build and finishes the splash. Also checks that a default
 * EventBus was installed before the test runs.
 */
package com.elritor.sacredsleep;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashShowsItsTitleAndOpensHomeAfterItsDelay() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(" Yoga Nidra: Sacred Sleep ", splash.splashText.getText().toString());
        assertSame(splash.zapfinoFont, splash.splashText.getTypeface());

        // Joining the thread makes the elapsed-time and started-activity checks run after the
        // hand-over is done.
        splash.splashThread.join();
        assertTrue(System.currentTimeMillis() - start >= 1400);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivitySP.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appInstallsTheDefaultEventBusOnlyOnce() {
        EventBus installed = EventBus.getDefault();
        try {
            // EventBus throws EventBusException when a default bus already exists. The catch then
            // checks the existing default is unchanged.
            EventBus.builder().installDefaultEventBus();
            fail("a second default bus was installed");
        } catch (EventBusException expected) {
            assertSame(installed, EventBus.getDefault());
        }
    }
}
