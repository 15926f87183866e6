/*
 * Owns two player objects, a main one for the track and one for ambience, built with the same
 * track selector and load control. A listener on the main player turns its numeric state into a
 * PlaybackState, posts a PlaybackStatusEvent on EventBus and stores an "is_playing" flag through
 * Prefs. A timer thread reads that state and posts a DurationEvent once a second while playing.
 * The ambience player has no listener, so state reflects the main player only.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.player.event.DurationEvent;
import app.player.event.PlaybackStatusEvent;

import d.b.a.b.c0.p;
import d.b.a.b.d_2;
import d.b.a.b.e0.g;
import d.b.a.b.e_2;
import d.b.a.b.f0.i;
import d.b.a.b.f0.j;
import d.b.a.b.f_2;
import d.b.a.b.q;
import d.b.a.b.r;
import d.b.a.b.u;
import d.b.a.b.v;

import org.greenrobot.eventbus.EventBus;

import app.common.util.prefs.Prefs;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackManager {

    public Context context;
    public static final String TAG = "PlaybackManager";

    public enum PlaybackState {
        PLAYING,
        PAUSED,
        LOADING,
        IDLE,
        STOPPED,


    }
    public String ambienceUrl = "";
    public String trackUrl = "";

    /**
     * Written by the player listener and read on the timer thread and by
     * AmbienceController.togglePlayback.
     */
    public   PlaybackState state = PlaybackState.IDLE;
    public u ambiencePlayer;
    public f_2 player;
    /**
     * The Timer runs progressTask on its own background thread, not on the handler thread.
     */
    public Timer timer = new Timer();
    /**
     * Backed by the looper of its own HandlerThread; AmbienceController passes it to every source
     * it builds.
     */
    public Handler handler;


    public  TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Progress is posted only while PLAYING, so paused, loading or stopped playback sends
            // no DurationEvent from here.
            if (player != null && state == PlaybackState.PLAYING) {
                long currentPosition = player.g();
                long duration = player.i();
                DurationEvent durationUpdateEventBean = new DurationEvent(currentPosition, duration);
                EventBus.getDefault().post(durationUpdateEventBean);
                Log.e(TAG, "durationUpdateEventBean " );
            }
        }
    };


    public PlaybackManager(final Context context) {

        this.context = context;
        HandlerThread handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        j bandwidthMeter = new j();
        d.b.a.b.e0.a.a_2 trackSelectionFactory = new d.b.a.b.e0.a.a_2(bandwidthMeter);

        d.b.a.b.e0.c_2 trackSelector = new d.b.a.b.e0.c_2(trackSelectionFactory);
        d.b.a.b.c_2 loadControl = new d.b.a.b.c_2(
                new i(true, 65536),
                30000,
                45000,
                1500L,
                5000L);
        d_2 renderersFactory = new d_2(context);
        player = new u(renderersFactory, trackSelector, loadControl);
        d_2 ambienceRenderersFactory = new d_2(context);
        // Both players share the same trackSelector and loadControl instances.
        ambiencePlayer = new u(ambienceRenderersFactory, trackSelector, loadControl);
        ambiencePlayer.b.b(1);
        player.d(new r.a() {
            public void a(boolean playWhenReady, int playbackState) {
                // 1 = idle, 2 = buffering, 3 = ready, 4 = ended
                switch (playbackState) {
                    case 1:
                        state = PlaybackState.IDLE;
                        break;
                    case 2:
                        state = PlaybackState.LOADING;
                         break;
                    case 3:
                        // A ready player counts as PLAYING only when playWhenReady is true;
                        // otherwise it is PAUSED.
                        state = playWhenReady ? PlaybackState.PLAYING : PlaybackState.PAUSED;

                        break;
                    case 4:
                        state = PlaybackState.STOPPED;
                        // At the end, stopPlayback also stops the ambience and posts one final
                        // DurationEvent.
                        stopPlayback();
                        break;
                    default:
                        // Any state code outside 1 to 4 is treated as IDLE.
                        state = PlaybackState.IDLE;

                }
                // An event is posted on every callback, even when state has not changed.
                EventBus.getDefault().post(new PlaybackStatusEvent(state));
                if (state == PlaybackState.PLAYING) {
                    Prefs.putBoolean(context,"is_playing", true);
                } else {
                    Prefs.putBoolean(context,"is_playing", false);
                }
            }
            public void b(boolean isLoading) {
            }

            public void c(int playbackState) {
            }

            public void d(p trackGroups, g trackSelections) {
            }

            public void e(q timeline) {
            }

            public void f(int arg0) {
            }


            // Errors are only printed; state and listeners are not updated here.
            public void g(e_2 error) {
                error.printStackTrace();
            }

            public void i(v trackGroupArray, Object manifest) {
            }
            public void h() {
            }


        });

        // The first tick runs after 1000 ms and then repeats every 1000 ms.
        timer.scheduleAtFixedRate(progressTask, 1000, 1000);
    }


    /**
     * Passes 0 to the main player, passes false to both players, then posts the current values
     * once. The timer posts only while PLAYING, so without this post the progress display would
     * keep its last value.
     */
    public void stopPlayback() {
        player.h(0);
        ambiencePlayer.b.c(false);
        player.c(false);
        long currentPosition = player.g();
        long duration = player.i();
        DurationEvent durationUpdateEventBean = new DurationEvent(currentPosition, duration);
        EventBus.getDefault().post(durationUpdateEventBean);
    }

}
