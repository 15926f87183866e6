// Replacement for ExoPlayer's track selector (shrunk name d.b.a.b.e0.c_2): written from its callers, holds what it is given.
package d.b.a.b.e0;

public class c_2 {
    public final d.b.a.b.e0.a.a_2 factory;

    public c_2(d.b.a.b.e0.a.a_2 factory) {
        this.factory = factory;
    }
}
