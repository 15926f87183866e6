/*
 * Hosts a PlaybackManager in a bound service and turns the service into a foreground one when its
 * last client unbinds, so it keeps running without a bound UI. Binding or rebinding drops the
 * foreground state and removes its notification. onUnbind starts the service and calls
 * startForeground with a notification that opens MediaPlayActivitySP, unless a configuration
 * change arrived since the last bind. onDestroy clears the is_playing preference, quits the
 * handler thread, releases the player, ambience player and timer, and releases the wake lock if it
 * is still held.
 */
package com.elritor.sacredsleep.audioPlayingModule;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.common.util.prefs.Prefs;
import app.player.PlaybackManager;

import com.elritor.sacredsleep.MediaPlayActivitySP;
import com.elritor.sacredsleep.R;

public class MediaPlayService extends Service {
    public static final String TAG = MediaPlayService.class.getSimpleName();
    public NotificationManager notificationManager;

    public final IBinder binder = new LocalBinder();
    /**
     * Set by onConfigurationChanged and cleared on each bind or rebind. While it is true, onUnbind
     * skips going foreground.
     */
    public boolean configChanging = false;
    /**
     * Bound to the HandlerThread made in onCreate. onDestroy clears its queue and quits its
     * looper.
     */
    public Handler handler;
    public PlaybackManager audioPlayer;

    public PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. The id channel_01 must match the one
        // buildNotification passes to its builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_01";

            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        audioPlayer = new PlaybackManager(getApplicationContext());
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Yoga::audioplaywakelock");
        // The 1000 ms timeout makes the lock release itself after one second. onDestroy therefore
        // checks isHeld before releasing, because releasing a lock that is not held throws.
        wakeLock.acquire(1000);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");

        // The service stops only when this extra is true. Any other start command just keeps it in
        // the started state.
        if (intent.getBooleanExtra("com.elritor.sacredsleep.started_from_notification", false)) {
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Handed to clients from onBind. Its service field gives a client in the same process direct
     * access to this instance.
     */
    public class LocalBinder extends Binder {
        public final MediaPlayService service = MediaPlayService.this;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        configChanging = true;
    }

    @Override
    public IBinder onBind(Intent intent) {

        try {
            Log.e(TAG, "in onBind()");
            // true also removes the foreground notification, so a bound client sees no
            // notification.
            stopForeground(true);
            configChanging = false;
            return binder;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        try{
            Log.e(TAG, "in onRebind()");
            stopForeground(true);
            configChanging = false;
            super.onRebind(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            Log.e(TAG, "Last client unbound from service");
            if (!configChanging) {
                Log.e(TAG, "Starting foreground service");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Starting the service keeps it alive after unbinding; API level 26 and above use
                    // startForegroundService, which requires the startForeground call below.
                    getApplicationContext().startForegroundService(new Intent(MediaPlayService.this, MediaPlayService.class));
                } else {
                    startService(new Intent(MediaPlayService.this, MediaPlayService.class));
                }
                // The notification id is fixed, so each unbind replaces the same notification
                // instead of adding another.
                startForeground(12345678, buildNotification());
            }
            // Returning true makes the system call onRebind, not onBind, when a client binds
            // again.
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public final Notification buildNotification() {
        Intent intent = new Intent(this, MediaPlayActivitySP.class);
        // The fixed request code 450 together with FLAG_UPDATE_CURRENT makes repeated calls reuse
        // one PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 450, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_01");
        builder.setContentText("In progress");
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentIntent(pendingIntent);
        // Ongoing stops the user from swiping the notification away while it backs the foreground
        // state.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());

        return builder.build();
    }

    @Override
    public void onDestroy() {
        try {
            Prefs.putBoolean(getApplicationContext(), "is_playing", false);

            handler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the background thread started in onCreate.
            handler.getLooper().quit();

            // Each player is closed with a() and then nulled. The null checks cover players that
            // were never created.
            if (audioPlayer.player != null) {
                audioPlayer.player.a();
                audioPlayer.player = null;
            }
            if (audioPlayer.ambiencePlayer != null) {
                audioPlayer.ambiencePlayer.a();
                audioPlayer.ambiencePlayer = null;
            }
            if (audioPlayer.timer != null) {
                audioPlayer.timer.cancel();
                audioPlayer.timer = null;
            }

            audioPlayer = null;

            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            super.onDestroy();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // stopSelf ends the started state; onDestroy follows once no client is still bound.
        stopSelf();//stopping the service
    }

}
