/*
 * Plays track one through the bound MediaPlayService and its PlaybackManager, then checks the
 * service's life cycle against the player screen. openTrack1 installs the host bindings, stores
 * the chosen ambience, opens the track from the home screen and hands the started intent to
 * MediaPlayActivitySP. The tests then read the manager's fields, and idle runs queued main-looper
 * work so posted player callbacks reach the screen.
 */
package com.elritor.sacredsleep;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import app.common.util.prefs.Prefs;
import app.player.PlaybackManager;

import com.elritor.sacredsleep.audioPlayingModule.MediaPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    ActivityController<MediaPlayActivitySP> openTrack1(int ambience) {
        // host() must run before any screen binds, so the service binding is already in place.
        host();
        // The ambience index is stored as an int under the key 0; the tests expect ambience 6 at
        // volume 0.8 and ambience 2 at 0.2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("0", ambience).commit();
        MainActivitySP home = Robolectric.buildActivity(MainActivitySP.class).setup().get();
        home.track1Button.performClick();
        ActivityController<MediaPlayActivitySP> player =
                Robolectric.buildActivity(MediaPlayActivitySP.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        return player;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MediaPlayer mediaPlayer(Object player) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field named mp must be
        // declared there, not inherited.
        Field field = player.getClass().getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }

    int background(MediaPlayActivitySP activity) {
        return shadowOf(activity.play_button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playerPlaysTheChosenTrackWithItsAmbience() throws Exception {
        MediaPlayActivitySP activity = openTrack1(6).get();
        PlaybackManager manager = host.service.get().audioPlayer;
        // The timer is cancelled, and the test runs progressTask by hand further down instead.
        manager.timer.cancel();
        assertEquals("Gentle Relaxation", activity.trackNameView.getText().toString());
        assertEquals("asset:///gentle_relaxation.mp3", manager.trackUrl);
        assertEquals(60000, manager.player.i());
        assertEquals("asset:///ambience_06.mp3", manager.ambienceUrl);
        MediaPlayer ambience = mediaPlayer(manager.ambiencePlayer);
        assertTrue(ambience.isLooping());
        assertEquals(0.8f, shadowOf(ambience).getLeftVolume(), 0.001f);
        assertEquals(PlaybackManager.PlaybackState.PAUSED, manager.state);

        activity.play_button.performClick();
        idle();
        assertEquals(PlaybackManager.PlaybackState.PLAYING, manager.state);
        assertTrue(ambience.isPlaying());
        assertEquals(R.drawable.ic_pause, background(activity));
        // While the track plays, the petal animation runs with a 5000 ms duration and is_playing
        // is mirrored into the preferences.
        assertEquals(5000, activity.petalView.getAnimation().getDuration());
        assertTrue(Prefs.getBoolean(app, "is_playing", false));

        // The expected 00:54 matches 60000 − 5500 = 54500 ms, the duration Host gives every source
        // less the value passed to h, cut to whole seconds; the click switches the label to +
        // 00:05, which matches 5500 ms.
        manager.player.h(5500);
        manager.progressTask.run();
        idle();
        assertEquals("- 00:54", activity.durationButton.getText().toString());
        activity.durationButton.performClick();
        assertEquals("+ 00:05", activity.durationButton.getText().toString());

        activity.play_button.performClick();
        idle();
        assertEquals(PlaybackManager.PlaybackState.PAUSED, manager.state);
        assertFalse(ambience.isPlaying());
        assertEquals(R.drawable.ic_play, background(activity));
        // When paused, the animation is either removed or left with zero duration, and the test
        // accepts both.
        assertTrue(activity.petalView.getAnimation() == null || activity.petalView.getAnimation().getDuration() == 0);

        activity.play_button.performClick();
        idle();
        // Stop is pressed while the track plays; afterwards the state is PAUSED, not a separate
        // stopped state, and the label keeps its + form, now at 00:00.
        activity.stopButton.performClick();
        idle();
        assertEquals(0, manager.player.g());
        assertEquals(PlaybackManager.PlaybackState.PAUSED, manager.state);
        assertEquals("+ 00:00", activity.durationButton.getText().toString());

        int volume = activity.seekBarVolume.getProgress();
        // One volume-down key press is expected to lower the music stream one step below the seek
        // bar's reading, so the bar and the stream start out equal.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.homeButton.performClick();
        assertEquals(MainActivitySP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAmbienceIsQuietUnlessItIsTheSixth() throws Exception {
        openTrack1(2);
        PlaybackManager manager = host.service.get().audioPlayer;
        assertEquals(0.2f, shadowOf(mediaPlayer(manager.ambiencePlayer)).getLeftVolume(), 0.001f);
    }

    @Test
    public void serviceGoesToTheForegroundWhenUnboundAndStopsWithTheScreen() throws Exception {
        ActivityController<MediaPlayActivitySP> player = openTrack1(0);
        MediaPlayService service = host.service.get();
        ShadowService shadow = shadowOf(service);

        service.onConfigurationChanged(new Configuration());
        // Unbinding while the screen is still started brings no foreground notification; onRebind
        // follows as if the screen had come back.
        service.onUnbind(new Intent());
        assertNull(shadow.getLastForegroundNotification());
        service.onRebind(new Intent());

        // Stopping the screen unbinds it, and the unbind after that puts the service in the
        // foreground with an ongoing notification that reopens the player screen.
        player.pause().stop();
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        service.onUnbind(new Intent());
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MediaPlayActivitySP.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        player.destroy();
        assertEquals(MediaPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        PlaybackManager manager = service.audioPlayer;
        // is_playing is set true just before destroy, so the false read afterwards can only come
        // from the service's own teardown.
        Prefs.putBoolean(app, "is_playing", true);
        // The worker is the thread behind the service handler's looper; joining it for up to 5000
        // ms checks that destroy ends it.
        Thread worker = service.handler.getLooper().getThread();
        host.service.destroy();
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertNull(manager.player);
        assertNull(manager.ambiencePlayer);
        assertFalse(Prefs.getBoolean(app, "is_playing", true));
    }

    @Test
    public void serviceStopsFromItsNotificationOrWhenTheTaskIsRemoved() {
        MediaPlayService service = host().service.get();
        service.onStartCommand(new Intent(), 0, 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // A plain start keeps the service running, while a start with the
        // started_from_notification extra makes it stop itself.
        service.onStartCommand(new Intent().putExtra("com.elritor.sacredsleep.started_from_notification", true), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A separate service is built so that task removal is checked on a service that was never
        // stopped.
        MediaPlayService other = Robolectric.buildService(MediaPlayService.class).create().get();
        other.onTaskRemoved(new Intent());
        assertTrue(shadowOf(other).isStoppedBySelf());
    }
}
