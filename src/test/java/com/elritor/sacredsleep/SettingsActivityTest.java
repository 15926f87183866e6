/*
 * Robolectric tests of SettingsActivity: picking a sound row (preview playback, selection marker,
 * saved index), picking a reminder time, and the alarm it schedules and saves. They also cover
 * toggling the reminder switch on later opens, and the buttons that start share, store, mail,
 * web-page and home intents. Each open() builds a new activity, so a later open in the same test
 * sees only what earlier ones saved in preferences.
 */
package com.elritor.sacredsleep;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import app.common.util.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

    /**
     * Calls host() before building, then setup() creates, starts and resumes the activity. Idling
     * the main looper runs work the activity posted, so assertions see its finished state.
     */
    private SettingsActivity open() {
        host();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Each call removes one intent from the application's record of started activities, so the
     * assertions read intents in the order the clicks started them.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingSoundRowPlaysPreviewMarksRowAndSavesIt() {
        SettingsActivity a = open();
        // The list holds 15 rows, which the loop below walks, and row 3 plays the file at index 3
        // of soundFiles.
        a.soundList.getChildAt(3).performClick();
        assertEquals("ambience_03.mp3", a.soundFiles[3]);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
        // Only the tapped row shows its selector; the other 14 must be GONE.
        for (int n = 0; n < 15; n++) {
            assertEquals(n == 3 ? View.VISIBLE : View.GONE,
                    a.soundList.getChildAt(n).findViewById(R.id.track_selector).getVisibility());
        }
        // The chosen index is saved as an int under key "0". The -1 default makes a missing save
        // fail instead of matching.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("0", -1));

        // Row 0 must be marked and saved like any other row but must leave the player not playing.
        a.soundList.getChildAt(0).performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.soundList.getChildAt(0).findViewById(R.id.track_selector).getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("0", -1));

        // a row bound again for another sound shows that sound and marks it when tapped
        SettingsActivity.SoundAdapter adapter = (SettingsActivity.SoundAdapter) a.soundList.getAdapter();
        // Binding position 0 and then passing that view as convertView for position 3 copies how a
        // ListView recycles rows. Selection is now 0, so the rebound row must hide its selector
        // and show the ic_sound icon.
        View row = adapter.getView(3, adapter.getView(0, null, a.soundList), a.soundList);
        assertEquals(View.GONE, row.findViewById(R.id.track_selector).getVisibility());
        assertEquals(R.drawable.ic_sound, shadowOf(((ImageView) row.findViewById(R.id.sound)).getDrawable()).getCreatedFromResId());
        row.performClick();
        // Binding the same view again after the tap shows the selector, so the marker follows the
        // saved choice each time a row is bound.
        assertEquals(View.VISIBLE, adapter.getView(3, row, a.soundList).findViewById(R.id.track_selector).getVisibility());
    }

    /**
     * Calls the listener directly with a null picker instead of driving the dialog. The expected
     * trigger is today plus days, at h:m with zero seconds and milliseconds. The test then checks
     * the label, the RTC_WAKEUP alarm, its immutable PendingIntent to NotificationPublisher, and
     * the saved millis and label.
     */
    private void pick(SettingsActivity a, int h, int m, int days, String label) {
        Calendar want = Calendar.getInstance();
        a.timeSetListener.onTimeSet(null, h, m);
        // The caller passes 0 when h:m is still ahead today and 1 when it has already passed.
        want.add(Calendar.DATE, days);
        want.set(Calendar.HOUR_OF_DAY, h);
        want.set(Calendar.MINUTE, m);
        want.set(Calendar.SECOND, 0);
        want.set(Calendar.MILLISECOND, 0);
        assertEquals(label, a.showTimeText.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(want.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(shadowOf(alarm.operation).isImmutable());
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(want.getTimeInMillis(), PreferenceManager.getDefaultSharedPreferences(app).getLong("ALARM_TIME", 0));
        assertEquals(label, Prefs.getString(app, "ALRM_DISPLAY_TIME", ""));
    }

    @Test
    public void reminderTimeIsPickedScheduledSavedAndRestored() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about noon, so 19:05 is later today and 7:05 earlier
        long utcMillisOfDay = System.currentTimeMillis() % 86400000L;
        // The offset is 12 h minus the UTC time of day, which gives a local time of about noon.
        // For example, at 03:00 UTC the offset is +9 h, and at 20:00 UTC it is −8 h. The offset
        // always stays between −12 h and +12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - utcMillisOfDay), "NOON"));
        try {
            SettingsActivity a = open();
            // Before any pick, the label defaults to "8:00 AM" and the switch is off.
            assertEquals("8:00 AM", a.showTimeText.getText().toString());
            assertFalse(a.alarmSwitch.isChecked());
            a.alarmTimeLayout.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

            // 19:05 is still ahead at noon, so it stays on today. 0:05 and 7:05 have passed, so
            // they move to tomorrow, and midnight is shown as "12:05 AM".
            pick(a, 19, 5, 0, "7:05 PM");
            pick(a, 0, 5, 1, "12:05 AM");
            pick(a, 7, 5, 1, "7:05 AM");
            assertTrue(a.alarmSwitch.isChecked());

            // A new activity restores the switch and label from preferences.
            SettingsActivity b = open();
            assertTrue(b.alarmSwitch.isChecked());
            assertEquals("7:05 AM", b.showTimeText.getText().toString());
            // Switching off must leave no alarm scheduled and save false. The true default makes a
            // missing save fail.
            b.alarmSwitch.performClick();
            assertNull(shadowOf(b.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
            assertFalse(Prefs.getBoolean(app, "ALARM_SET_STATUS", true));

            SettingsActivity c = open();
            assertFalse(c.alarmSwitch.isChecked());
            assertEquals("7:05 AM", c.showTimeText.getText().toString());
        } finally {
            // Restoring the zone keeps the changed default from leaking into other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void switchingOnASavedReminderDaysOldSchedulesItsNextTime() {
        // The saved time is three days ago plus one hour. The expected trigger keeps that time of
        // day but lands three days later, one hour from now. For example, at Monday 10:00 the
        // saved time is Friday 11:00 and the expected trigger is Monday 11:00.
        Calendar saved = Calendar.getInstance();
        saved.add(Calendar.DATE, -3);
        saved.add(Calendar.HOUR_OF_DAY, 1);
        Calendar want = (Calendar) saved.clone();
        want.add(Calendar.DATE, 3);
        // When the saved state is off, one click turns the switch on. When it is on, the first
        // click turns it off and the second back on. Both paths must schedule the same next time.
        for (boolean on : new boolean[]{false, true}) {
            Prefs.putLong(app, "ALARM_TIME", saved.getTimeInMillis());
            Prefs.putString(app, "ALRM_DISPLAY_TIME", "9:00 AM");
            Prefs.putBoolean(app, "ALARM_SET_STATUS", on);
            SettingsActivity a = open();
            if (on) {
                a.alarmSwitch.performClick();
            }
            a.alarmSwitch.performClick();
            assertEquals(want.getTimeInMillis(),
                    shadowOf(a.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime);
        }
    }

    @Test
    public void linksStartTheirIntents() {
        SettingsActivity a = open();
        a.shareButton.performClick();
        // The started intent carries the send intent in EXTRA_INTENT, the shape
        // Intent.createChooser produces.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.elritor.sacredsleep"));

        a.reviewButton.performClick();
        assertEquals(Uri.parse("market://details?id=com.elritor.sacredsleep"), next().getData());

        a.emailAuthorButton.performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent's selector has a mailto Uri, which limits the choice to mail apps.
        assertEquals("mailto", mail.getSelector().getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Query"));
        a.reportProblemButton.performClick();
        assertTrue(next().getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Problem"));

        a.rightsButton.performClick();
        Intent rights = next();
        assertEquals(WebViewActivity.class.getName(), rights.getComponent().getClassName());
        assertEquals("rights", rights.getStringExtra("PAGE_TYPE"));

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.elritor.sacredsleep");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. Only the web store Uri is registered, so the market link fails and the
        // click must start the web link instead.
        shadowOf(app).checkActivities(true);
        a.reviewButton.performClick();
        assertEquals(web, next().getData());
        // Turned off again so the later clicks, which have no registered handler, still record
        // their intents.
        shadowOf(app).checkActivities(false);

        // The done button and a back press must both start the home activity and finish the
        // settings screen.
        a.doneButton.performClick();
        assertEquals(MainActivitySP.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        SettingsActivity b = open();
        b.onBackPressed();
        assertEquals(MainActivitySP.class.getName(), next().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }
}
