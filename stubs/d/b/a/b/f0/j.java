// Replacement for ExoPlayer's bandwidth meter (shrunk name d.b.a.b.f0.j): written from its callers, an empty placeholder.
package d.b.a.b.f0;

public class j {
}
