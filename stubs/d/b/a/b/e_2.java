// Replacement for ExoPlayer's playback error (shrunk name d.b.a.b.e_2): written from its callers, a plain exception.
package d.b.a.b;

public class e_2 extends Exception {
    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
