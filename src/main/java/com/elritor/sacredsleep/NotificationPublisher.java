/*
 * Handles the reminder alarm broadcast. It works out the next daily fire time, then checks
 * ALARM_SET_STATUS. If it is set, it posts a high-priority notification that reopens
 * MainActivitySP with the from_noti marker, saves the new time, and schedules this same receiver
 * again through AlarmManager, so each delivery arms the next. If the screen is off, it briefly
 * holds wake locks. When the flag is false, nothing is posted or scheduled, and the chain of
 * alarms ends.
 */
package com.elritor.sacredsleep;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import app.common.util.prefs.Prefs;

import java.util.Calendar;
import java.util.Date;

public class NotificationPublisher extends WakefulBroadcastReceiver {

    public Calendar alarmCalendar;
    public int requestCode = 1;

    public Context context;
    public boolean alarmSet;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        // Now serves as the fallback when no ALARM_TIME was saved; the loop below then pushes it
        // one day ahead.
        alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTime(new Date());
        // The next alarm is the saved alarm time moved on by whole days past now, so the reminder
        // repeats each day at the chosen time, even when an alarm is delivered late, for as long
        // as ALARM_SET_STATUS stays true.
        alarmCalendar.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("ALARM_TIME", alarmCalendar.getTimeInMillis()));
        // Example: a saved time of 21:00 three days ago and a current time of 22:00 step through
        // each following day. 21:00 today is still not after now, so the result is 21:00 tomorrow.
        while (alarmCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
            alarmCalendar.add(Calendar.DATE, 1);
        }
        alarmSet = Prefs.getBoolean(context, "ALARM_SET_STATUS", false);

        if (alarmSet) {


            // notification center
            Intent mainIntent = new Intent(context, MainActivitySP.class);

            // MainActivitySP looks for this value to cancel the posted notifications when the
            // reminder is tapped.
            mainIntent.putExtra("from_noti", 111);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri audioSrc = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            // The task stack puts the parents declared for MainActivitySP behind it.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivitySP.class);
            stackBuilder.addNextIntent(mainIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The builder starts without a channel; setChannelId below must match the id of the
            // channel created for Android O and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
            builder.setContentTitle("YOGA NIDRA");
            builder.setContentText("Please get ready for yoga nidra.");
            builder.setTicker("Yoga nidra Alert!");
            int icon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.notification_icon : R.drawable.ic_launcher;
            builder.setSmallIcon(icon);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            String channelId = "notification_channel";
            builder.setChannelId(channelId);

            Uri alarmSound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.notification);

            builder.setSound(alarmSound);

            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // The legacy sound field is set for versions before channels; from Android O on, the
            // channel's sound is used.
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The channel is created on every delivery. The system keeps the sound and
                // importance from the first creation of the same id.
                NotificationChannel mChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), importance);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setSound(audioSrc, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
            }
            // A fixed id makes each reminder replace the previous one instead of stacking.
            int mNotificationId = 0;
            notificationManager.notify(mNotificationId, notification);

            // alarm set status
            Prefs.putBoolean(this.context, "ALARM_SET_STATUS", true);
            // The saved time feeds the next onReceive, which moves it forward again.
            Prefs.putLong(this.context, "ALARM_TIME", alarmCalendar.getTimeInMillis());

            Intent alarmIntent = new Intent(this.context, NotificationPublisher.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this.context, this.requestCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            // To schedule for future time use AlarmManager
            AlarmManager scheduler = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP is wall-clock time that wakes the device. The fixed requestCode
            // makes each call replace the earlier pending alarm.
            scheduler.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), alarmPendingIntent);


            // keep awake
            PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            Log.e("screen on.", "" + isScreenOn);
            // The screen is woken only when it is off. Both locks carry a 10-second timeout, so
            // they release on their own, and ON_AFTER_RELEASE lets the screen stay lit briefly
            // afterwards.
            if (!isScreenOn)
            {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wakeLock.acquire(10000);
                PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                cpuWakeLock.acquire(10000);
            }

        } else {
            Log.e("NotificationPublisher", "onReceive: " + alarmSet);
        }
    }
}
