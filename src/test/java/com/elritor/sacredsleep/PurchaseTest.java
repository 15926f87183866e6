/*
 * Checks how the player and settings screens handle the paid content against the Host's playStore,
 * which owns nothing until a test calls own or pay. The helpers build each screen after the host
 * bindings exist. await polls for results that billing worker threads post to the main thread, and
 * wentHome and unlockShown read the outcomes. Two further tests drive d_2 and the screens' e
 * method directly.
 */
package com.elritor.sacredsleep;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import app.common.util.prefs.Prefs;
import app.player.PlaybackManager;

import d.a.a.a.a;
import d.a.a.a.d_2;
import d.a.a.a.g;
import d.a.a.a.s;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTest {

    private MediaPlayActivitySP player(String track) {
        host();
        // TRACK_ID must be in place before the build, because that is where the screen is expected
        // to find its track.
        Prefs.putString(app, "TRACK_ID", track);
        MediaPlayActivitySP activity = Robolectric.buildActivity(MediaPlayActivitySP.class).setup().get();
        idle();
        return activity;
    }

    private SettingsActivity settings() {
        host();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread posts until the condition holds, for the billing worker threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 200 rounds of a 10 ms sleep and a main-looper idle, about two
        // seconds, and then the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean wentHome(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each check sees only the starts
        // made since the last one.
        return activity.isFinishing() && next != null
                && next.getComponent().getClassName().equals(MainActivitySP.class.getName());
    }

    private static boolean unlockShown(SettingsActivity activity) {
        return activity.unlockLayout.getVisibility() == View.VISIBLE && activity.unlockView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void unpaidTrackGoesThroughPurchaseFlowToCancelledAndHome() throws Exception {
        MediaPlayActivitySP activity = player("track2");
        // With nothing owned, track2 ends in the cancel toast and a return home while the progress
        // dialog is still showing.
        await(() -> "Purchase Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.progressDialog.isShowing());
        assertTrue(wentHome(activity));
    }

    @Test
    public void freeTrackAsksForNoPurchase() {
        MediaPlayActivitySP activity = player("track1");
        // track1 is free, so no dialog, toast or navigation follows.
        assertFalse(activity.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedTrackPlaysWithoutPurchaseFlow() {
        // Owning all.tracks beforehand lets track2 play, and the ownership is recorded under
        // item_bought.
        host().playStore.own("all.tracks");
        MediaPlayActivitySP activity = player("track2");
        assertEquals("all.tracks", Prefs.getString(app, "item_bought", ""));
        assertEquals("Deep Relaxation", activity.trackNameView.getText().toString());
        activity.play_button.performClick();
        idle();
        assertEquals(PlaybackManager.PlaybackState.PLAYING, host.service.get().audioPlayer.state);
        assertFalse(activity.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowUnlockOnlyWhenNotOwned() {
        assertTrue(unlockShown(settings()));
        host().playStore.own("all.tracks");
        SettingsActivity owned = settings();
        assertEquals(View.GONE, owned.unlockLayout.getVisibility());
        assertEquals(View.GONE, owned.unlockView.getVisibility());
    }

    @Test
    public void unlockButtonBuysAndPaidPurchaseIsAcknowledged() throws Exception {
        SettingsActivity activity = settings();
        activity.unlockButton.performClick();
        await(() -> "Purchase Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unlockShown(activity));

        // The first click found nothing paid and ended cancelled with the unlock still shown.
        // After pay, the second click leads to exactly one acknowledged token ending in all.tracks
        // and hides the unlock.
        host().playStore.pay("all.tracks");
        activity.unlockButton.performClick();
        await(() -> host().playStore.acknowledged.size() == 1);
        assertTrue(host().playStore.acknowledged.get(0).endsWith("all.tracks"));
        assertFalse(unlockShown(activity));
    }

    @Test
    public void acknowledgeThatNeverAnswersTimesOut() {
        final CountDownLatch never = new CountDownLatch(1);
        // The latch keeps Silent's j blocked, and the main looper's clock is moved past
        // client.timeoutMs before the latch is released. The one result recorded, expected to be
        // s.m, therefore arrives while j is still waiting.
        d_2 client = new d_2(null, app, (result, purchases) -> { });
        client.f = new Silent(never);
        final List<g> results = new ArrayList<g>();
        a params = new a();
        params.a = "token";
        client.a(params, results::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(client.timeoutMs + 100));
        // Releasing the latch frees the thread held in j so it does not outlive the test.
        never.countDown();
        assertSame(s.m, results.get(0));
    }

    @Test
    public void resultCodesReachTheirAnswers() {
        String[] messages = {
                "Requested feature is not supported by Play Store on the current device.",
                "Play Store service is not connected now - potentially transient state.",
                "Network connection is down",
                "Billing API version is not supported for the type requested ",
                "Requested product is not available for purchase",
                "DEVELOPER_ERROR",
                "Fatal error during the API action",
                "Failure to consume since item is not owned"};
        // codes and messages are read in pairs: each code is expected to give its message and send
        // both screens home.
        int[] codes = {-2, -1, 2, 3, 4, 5, 6, 8};
        MediaPlayActivitySP player = player("track1");
        SettingsActivity settings = settings();
        for (int i = 0; i < codes.length; i++) {
            player.e(new g(codes[i], "m"), null);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(wentHome(player));
            settings.e(new g(codes[i], "m"), null);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(wentHome(settings));
        }
        // Code 1 gives the cancel toast on both screens, but only the player goes home. Code 12
        // has no message of its own, so it falls to the Error code text without navigation.
        player.e(new g(1, "m"), null);
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(wentHome(player));
        settings.e(new g(1, "m"), null);
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        player.e(new g(12, "m"), null);
        assertEquals("Error code : 12", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        // Code 7 records all.tracks under item_bought with no navigation. item_bought is cleared
        // before the settings call, which shows that the settings screen's restore writes the
        // value itself.
        player.e(new g(7, "m"), null);
        assertEquals("all.tracks", Prefs.getString(app, "item_bought", ""));
        assertNull(shadowOf(player).getNextStartedActivity());
        Prefs.putString(app, "item_bought", "");
        settings.e(new g(7, "m"), null);
        assertEquals("The Item is already owned. Restored successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("all.tracks", Prefs.getString(app, "item_bought", ""));
    }

    /** A billing service whose acknowledge never answers until released. */
    private static class Silent extends Binder implements d.b.a.c.e.d.d_2 {
        private final CountDownLatch release;

        Silent(CountDownLatch release) {
            this.release = release;
        }

        /**
         * Blocks on the latch until the test counts it down, restores the interrupt flag if woken
         * early, and returns null.
         */
        @Override
        public Bundle j(int apiVersion, String packageName, String purchaseToken, Bundle extras) {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        }

        /**
         * The other three calls return null at once; only j is made to wait.
         */
        @Override
        public Bundle o(String packageName, String type) {
            return null;
        }

        @Override
        public Bundle s(String packageName, String type, List<String> productIds) {
            return null;
        }

        @Override
        public Bundle p(String packageName, String productId, String type) {
            return null;
        }
    }
}
