// Stand-in for the billing library's fixed results: written from its callers in this app.
package d.a.a.a;

public final class s {
    /** The service took too long to answer. */
    public static final g m = new g(-3, "Timeout communicating with service.");
}
