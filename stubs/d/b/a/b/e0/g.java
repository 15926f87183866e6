// Replacement for ExoPlayer's track selections type (shrunk name d.b.a.b.e0.g): written from its callers, only a parameter type, never used.
package d.b.a.b.e0;

public class g {
}
