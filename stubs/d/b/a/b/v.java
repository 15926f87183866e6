// Replacement for ExoPlayer's track-group-array type (shrunk name d.b.a.b.v): written from its callers, only a parameter type, never used.
package d.b.a.b;

public class v {
}
