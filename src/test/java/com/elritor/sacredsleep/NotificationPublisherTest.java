/*
 * Calls NotificationPublisher.onReceive directly, as a fired alarm would, after setting
 * ALARM_SET_STATUS, then checks the reminder and the alarm it schedules. With the switch on,
 * notification 0 opens MainActivitySP with from_noti 111 and the next alarm points back at the
 * receiver; with the switch off, neither is made.
 */
package com.elritor.sacredsleep;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.common.util.prefs.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationPublisherTest extends AppTest {

    private void fire(boolean on) {
        Prefs.putBoolean(app, "ALARM_SET_STATUS", on);
        new NotificationPublisher().onReceive(app, new Intent(app, NotificationPublisher.class));
    }

    @Test
    public void firedAlarmPostsReminderAndSchedulesNextDay() {
        long before = System.currentTimeMillis();
        fire(true);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        Intent home = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivitySP.class.getName(), home.getComponent().getClassName());
        assertEquals(111, home.getIntExtra("from_noti", 0));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        assertTrue(shadowOf(next.operation).isImmutable());
        // 86400000 ms is one day, and the 60000 ms margin allows for the time between before and
        // the scheduling call, so the next reminder must fall one day later, within a minute.
        assertTrue(next.triggerAtTime - before >= 86400000L && next.triggerAtTime - before < 86460000L);
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void switchedOffAlarmDoesNothing() {
        fire(false);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
