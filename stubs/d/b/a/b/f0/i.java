// Replacement for ExoPlayer's allocator (shrunk name d.b.a.b.f0.i): written from its callers, holds what it is given.
package d.b.a.b.f0;

public class i {
    public final boolean trimOnReset;
    public final int segmentSize;

    public i(boolean trimOnReset, int segmentSize) {
        this.trimOnReset = trimOnReset;
        this.segmentSize = segmentSize;
    }
}
