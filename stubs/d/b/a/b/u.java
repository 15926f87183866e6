// Replacement for ExoPlayer's simple player (shrunk name d.b.a.b.u): written from its callers, plays through android.media.MediaPlayer.
package d.b.a.b;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one app asset through MediaPlayer, taking the source URI's path without its leading slash
 * as the asset name, whereas ExoPlayer loads any source through its data sources. Preparing blocks
 * the calling thread here, unlike ExoPlayer's asynchronous prepare.
 */
public class u implements f_2 {
    public final f_2 b = this; // the ambience is driven through this; it is the same player

    private final Context context;
    private final Handler handler = new Handler(Looper.myLooper()); // listeners hear on the creating thread
    private final List<r.a> listeners = new ArrayList<r.a>();
    private MediaPlayer mp;
    private boolean prepared, playWhenReady, looping;
    private float volume = 1f;
    private long seekPosition = -1; // answered by g() until the MediaPlayer has finished seeking

    /**
     * The track selector and load control are ignored here.
     */
    public u(d_2 renderersFactory, d.b.a.b.e0.c_2 trackSelector, c_2 loadControl) {
        context = renderersFactory.context;
    }

    public void l(float v) {
        volume = v;
        if (prepared) mp.setVolume(v, v);
    }

    public void j(d.b.a.b.c0.g source) {
        a();
        String path = source.uri.getPath();
        if (path == null || path.length() < 2) return; // no sound
        mp = new MediaPlayer();
        mp.setOnCompletionListener(m -> report(4));
        mp.setOnSeekCompleteListener(m -> seekPosition = -1);
        mp.setOnErrorListener((m, what, extra) -> {
            prepared = false;
            error(new e_2("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        report(2);
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(path.substring(1));
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mp.prepare();
        } catch (Exception e) {
            error(new e_2("Cannot open " + source.uri, e));
            return;
        }
        prepared = true;
        mp.setVolume(volume, volume);
        mp.setLooping(looping);
        if (playWhenReady) mp.start();
        report(3);
    }

    public void c(boolean play) {
        playWhenReady = play;
        if (!prepared) return;
        if (play) mp.start(); else mp.pause();
        report(3);
    }

    public void h(long positionMs) {
        if (prepared) {
            seekPosition = positionMs;
            mp.seekTo((int) positionMs);
        }
    }

    public long g() {
        if (!prepared) return 0;
        return seekPosition >= 0 ? seekPosition : mp.getCurrentPosition();
    }

    public long i() {
        return prepared ? mp.getDuration() : 0;
    }

    public void b(int repeatMode) {
        looping = repeatMode == 1;
        if (prepared) mp.setLooping(looping);
    }

    public void d(r.a listener) {
        listeners.add(listener);
    }

    public void a() {
        if (mp != null) mp.release();
        mp = null;
        prepared = false;
    }

    private void report(final int state) {
        final boolean play = playWhenReady;
        handler.post(() -> { for (r.a x : listeners) x.a(play, state); });
    }

    private void error(final e_2 e) {
        handler.post(() -> { for (r.a x : listeners) x.g(e); });
    }
}
