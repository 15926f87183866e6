/*
 * Binds to MediaPlayService and, on the first connection, picks a bundled track from the player
 * screen's trackId, shows its title and artwork, then loads that track and the chosen ambience
 * into the service's PlaybackManager. The static service reference is set only by the connection
 * callback. playTrackWithAmbience, togglePlayback and stopVocalTas all dereference it, so they
 * need a connection to have happened first. The expected order is startService or bindService,
 * then playback calls, then unbindService, stopSelf and finally release.
 */
package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.elritor.sacredsleep.MediaPlayActivitySP;
import com.elritor.sacredsleep.R;
import com.elritor.sacredsleep.audioPlayingModule.MediaPlayService;

import d.b.a.b.c0.g;
import d.b.a.b.f0.l;
import d.b.a.b.g0.r;
import d.b.a.b.z.c_2;

public class AmbienceController {
    public static AmbienceController instance;
    /**
     * Static, so every controller shares the last bound service; onServiceDisconnected resets only
     * bound and leaves this reference in place.
     */
    public static MediaPlayService service;
    public boolean bound = false;
    public interface PlayerCallback { }
    public Context context;
    public PlayerCallback callback;
    /**
     * Set to true by playTrackWithAmbience on the instance it is called on; while true here,
     * onServiceConnected loads nothing.
     */
    public boolean ambienceStarted = false;

    public  ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((MediaPlayService.LocalBinder) binder).service;
            bound = true;
            // The callback must be a PlayerCallbackHandler: any other PlayerCallback throws
            // ClassCastException here, and a null callback passes the cast but fails on the
            // activity access below.
            MediaPlayActivitySP.PlayerCallbackHandler playerCallback = (MediaPlayActivitySP.PlayerCallbackHandler) callback;
            // Start the track chosen on the player screen together with the selected ambience.
            if (!ambienceStarted) {
                AmbienceController controller;
                String ambienceUrl;
                String trackUrl;
                // Matching ignores case, so "TRACK1" and "Track1" both pick the first track.
                if (playerCallback.activity.trackId.equalsIgnoreCase("track1")) {
                    playerCallback.activity.showTrack("Gentle Relaxation", R.drawable.gentle_relaxation);
                    MediaPlayActivitySP activity = playerCallback.activity;
                    controller = activity.playerManager;
                    // ambienceIndex must lie within ambienceUrls or this throws
                    // ArrayIndexOutOfBoundsException.
                    ambienceUrl = activity.ambienceUrls[activity.ambienceIndex];
                    trackUrl = "asset:///gentle_relaxation.mp3";
                } else if (playerCallback.activity.trackId.equalsIgnoreCase("track2")) {
                    playerCallback.activity.showTrack("Deep Relaxation", R.drawable.deep_relaxation);
                    MediaPlayActivitySP activity = playerCallback.activity;
                    controller = activity.playerManager;
                    ambienceUrl = activity.ambienceUrls[activity.ambienceIndex];
                    trackUrl = "asset:///deep_relaxation.mp3";
                } else {
                    // An unrecognised trackId returns with nothing shown or played and
                    // ambienceStarted still false, so a later connection tries again.
                    if (!playerCallback.activity.trackId.equalsIgnoreCase("track3")) {
                        return;
                    }
                    playerCallback.activity.showTrack("Deep Healing and Energising", R.drawable.deep_healing_energising);
                    MediaPlayActivitySP activity = playerCallback.activity;
                    controller = activity.playerManager;
                    ambienceUrl = activity.ambienceUrls[activity.ambienceIndex];
                    trackUrl = "asset:///deep_healing_energising.mp3";
                }
                // Loading goes through the activity's playerManager, so the started flag is set on
                // that controller.
                controller.playTrackWithAmbience(trackUrl, ambienceUrl);
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };

    /**
     * Needs a connected service. It stores both URLs on the service's PlaybackManager and builds
     * one source per URL with the same agent string and the manager's handler thread. The main
     * source goes to player and the ambience source to ambiencePlayer.
     */
    public void playTrackWithAmbience(String trackUrl, String ambienceUrl) {
        PlaybackManager player= service.audioPlayer;

        player.trackUrl = trackUrl;
        Uri mp3Uri = Uri.parse(player.trackUrl);
        l mp3DataSourceFactory = new l(player.context, r.j(player.context, "yoga_exo_player_ambience"));
        c_2 mp3ExtractorsFactory = new c_2();
        g mp3AudioSource = new g(mp3Uri, mp3DataSourceFactory, mp3ExtractorsFactory, player.handler, null);
        player.player.j(mp3AudioSource);

        player.ambienceUrl = ambienceUrl;
        Uri ambienceUri = Uri.parse(player.ambienceUrl);
        float ambienceVolume = 0.2F;
        if (player.ambienceUrl.contains("ambience_06.mp3"))
            ambienceVolume = 0.8f;

        player.ambiencePlayer.l(ambienceVolume);

        l ambienceDataSourceFactory = new l(player.context, r.j(player.context, "yoga_exo_player_ambience"));
        c_2 ambienceExtractorsFactory = new c_2();

        g ambienceSource = new g(ambienceUri, ambienceDataSourceFactory, ambienceExtractorsFactory, player.handler, null);

        player.ambiencePlayer.b.j(ambienceSource);

        ambienceStarted = true;
    }

    public AmbienceController(Context context) {
        this.context = context;
        bound = false;

    }

    public void startService() {
        // A started service keeps running after unbinding until stopSelf stops it.
        context.startService(new Intent(context, MediaPlayService.class));
    }

    public void bindService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback
        // arrives later, not during this call.
        context.bindService(new Intent(context, MediaPlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // The guard skips unbinding a connection that is not bound, which Android rejects with
        // IllegalArgumentException.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    // The play button: pauses the track and the ambience while playing, plays both otherwise.
    public void togglePlayback() {
        PlaybackManager player = service.audioPlayer;
        // The decision follows PlaybackManager.state, which only the main player's listener
        // updates: PLAYING gives false, so both players pause, and PAUSED, LOADING, IDLE or
        // STOPPED gives true.
        boolean play = player.state != PlaybackManager.PlaybackState.PLAYING;
        player.player.c(play);
        player.ambiencePlayer.b.c(play);
    }

    public void stopVocalTas() {
        service.audioPlayer.stopPlayback();
    }

    public void stopSelf() {
        context.stopService(new Intent(context, MediaPlayService.class));
    }

    public void release() {
        // Call this after unbindService, since startService, bindService and stopSelf all need the
        // context.
        context = null;
        callback = null;
    }

}
