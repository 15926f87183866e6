// Replacement for ExoPlayer's load control (shrunk name d.b.a.b.c_2): written from its callers, holds its arguments, unused by MediaPlayer.
package d.b.a.b;

public class c_2 {
    public final d.b.a.b.f0.i allocator;
    public final int minBufferMs, maxBufferMs;
    public final long playbackBufferMs, rebufferMs;

    public c_2(d.b.a.b.f0.i allocator, int minBufferMs, int maxBufferMs, long playbackBufferMs, long rebufferMs) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.playbackBufferMs = playbackBufferMs;
        this.rebufferMs = rebufferMs;
    }
}
