// Replacement for ExoPlayer's extractors factory (shrunk name d.b.a.b.z.c_2): written from its callers, an empty placeholder.
package d.b.a.b.z;

public class c_2 {
}
