// Replacement for ExoPlayer's track selection factory (shrunk name d.b.a.b.e0.a.a_2): written from its callers, holds what it is given.
package d.b.a.b.e0.a;

public class a_2 {
    public final d.b.a.b.f0.j bandwidthMeter;

    public a_2(d.b.a.b.f0.j bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }
}
