// Replacement for ExoPlayer's player interface (shrunk name d.b.a.b.f_2): written from its callers, implemented by d.b.a.b.u.
package d.b.a.b;

public interface f_2 {
    void j(d.b.a.b.c0.g source);   // prepare a source
    void c(boolean playWhenReady); // play or pause
    void h(long positionMs);       // seek
    long g();                      // position in ms
    long i();                      // duration in ms
    void b(int repeatMode);        // 1 = loop
    void d(r.a listener);          // add a listener
    void a();                      // release
}
