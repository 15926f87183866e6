// Replacement for ExoPlayer's player-event holder (shrunk name d.b.a.b.r): written from its callers, only the listener interface.
package d.b.a.b;

public class r {
    public interface a {
        void a(boolean playWhenReady, int playbackState); // 1 idle, 2 buffering, 3 ready, 4 ended
        void g(e_2 error);
    }
}
