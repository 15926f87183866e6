// Replacement for ExoPlayer's track groups type (shrunk name d.b.a.b.c0.p): written from its callers, only a parameter type, never used.
package d.b.a.b.c0;

public class p {
}
