/*
 * Drives MainActivitySP through Robolectric and checks where its buttons and menu lead, how
 * opening it from a reminder treats posted notifications, and when the rate prompt appears. The
 * rate test steers the prompt by rewriting the launch count, the first launch time and FULL_STATUS
 * between launches.
 */
package com.elritor.sacredsleep;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.common.util.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivitySPTest extends AppTest {

    MainActivitySP home(Intent intent) {
        return Robolectric.buildActivity(MainActivitySP.class, intent).setup().get();
    }

    Intent next(MainActivitySP home) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeOpensTracksPagesAndSettings() {
        String[] tracks = {"track1", "track2", "track3"};
        for (int i = 0; i < 3; i++) {
            // A new screen is built for each track because each click finishes the screen it was
            // made on.
            MainActivitySP home = home(null);
            new android.widget.ImageButton[]{home.track1Button, home.track2Button, home.track3Button}[i].performClick();
            assertEquals(tracks[i], Prefs.getString(app, "TRACK_ID", ""));
            assertEquals(MediaPlayActivitySP.class.getName(), next(home).getComponent().getClassName());
            assertTrue(home.isFinishing());
        }

        MainActivitySP home = home(null);
        home.guideButton.performClick();
        Intent guide = next(home);
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("guide", guide.getStringExtra("PAGE_TYPE"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.notice));
        assertEquals("about", next(home).getStringExtra("PAGE_TYPE"));

        // The settings button has no field of its own, so the loop clicks every ImageButton child
        // of homeToolbar, and the next started activity is expected to be SettingsActivity.
        for (int i = 0; i < home.homeToolbar.getChildCount(); i++) {
            if (home.homeToolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                home.homeToolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());

        home = home(null);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void openingFromTheReminderClearsNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification with id 0 is posted first, so the two launches show which from_noti
        // value clears it.
        Notification reminder = new Notification();
        manager.notify(0, reminder);
        // from_noti 5 leaves the posted notification in place, while 111, the value the reminder's
        // own intent carries, clears it.
        home(new Intent(app, MainActivitySP.class).putExtra("from_noti", 5));
        assertEquals(1, shadowOf(manager).size());
        home(new Intent(app, MainActivitySP.class).putExtra("from_noti", 111));
        assertEquals(0, shadowOf(manager).size());
    }

    // The rate prompt: counted on every launch, shown after 6 launches and 6 days with FULL_STATUS.
    @Test
    public void ratePromptFollowsLaunchesDaysAndFullStatus() {
        // Registers a store activity for the app's store page URL, so that view intent resolves on
        // the shadow package manager during these launches.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        // 7 × 86400000 ms puts the first launch seven days back, one day past the limit.
        long sevenDaysAgo = System.currentTimeMillis() - 7 * 86400000L;

        Prefs.putBoolean(app, "FULL_STATUS", true);
        rater.edit().putLong("launch_count", 4).putLong("first_launch_time", sevenDaysAgo).commit();
        // The launch moves the count from 4 to 5, still short of six, so no dialog appears.
        home(null);
        assertEquals(5, rater.getLong("launch_count", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Prefs.putBoolean(app, "FULL_STATUS", false);
        // The count is 6 now, but FULL_STATUS is off, so there is still no dialog.
        home(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rater.edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
        Prefs.putBoolean(app, "FULL_STATUS", true);
        // The count is 7 and FULL_STATUS is on, but the first launch is today, so the day limit
        // holds the prompt back.
        home(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rater.edit().putLong("first_launch_time", sevenDaysAgo).commit();
        // With the count at 8, seven days passed and FULL_STATUS on, every condition is met and
        // the dialog shows.
        home(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        // Later closes the dialog but leaves flag_dont_show false, so the prompt returns on the
        // next launch; idling the main looper lets the dismissal take effect.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(rater.getBoolean("flag_dont_show", false));

        // ShadowAlertDialog.reset clears the last recorded dialog, so a launch that shows none
        // reads as null rather than as the old dialog.
        ShadowAlertDialog.reset();
        home(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No thanks sets flag_dont_show, and after it the next launch shows nothing.
        assertTrue(rater.getBoolean("flag_dont_show", false));

        ShadowAlertDialog.reset();
        home(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
