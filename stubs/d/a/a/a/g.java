// Stand-in for the billing library's result: written from its callers in this app.
package d.a.a.a;

public class g {
    /** The response code. */
    public final int a;
    /** The debug message. */
    public final String b;

    public g(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }
}
