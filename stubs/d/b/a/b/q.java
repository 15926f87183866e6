// Replacement for ExoPlayer's timeline type (shrunk name d.b.a.b.q): written from its callers, only a parameter type, never used.
package d.b.a.b;

public class q {
}
